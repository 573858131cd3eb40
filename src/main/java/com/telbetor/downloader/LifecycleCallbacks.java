package com.telbetor.downloader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Coming back to the app after a while in the background shows the splash again (start type 1,
 * which only closes itself).
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /** How long the app must have been away before the splash shows again. */
    static final long SPLASH_AFTER_MS = 30 * 1000L;

    final ShuGeApplication application;

    LifecycleCallbacks(ShuGeApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The flag is cleared on the first resume, so one return to the app starts at most one
        // splash.
        if (application.inBackground) {
            application.inBackground = false;
            // Skipped when the splash itself resumes, so it never opens over itself. Example: away
            // 45 000 ms is more than 30 000, so the splash shows; away 20 000 ms, it does not.
            if (!(activity instanceof MainActivity)
                    && System.currentTimeMillis() - application.backgroundTime > SPLASH_AFTER_MS) {
                Intent intent = new Intent(activity, MainActivity.class);
                // Start type 1 makes the splash close itself when done instead of opening home.
                intent.putExtra("startType", 1);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

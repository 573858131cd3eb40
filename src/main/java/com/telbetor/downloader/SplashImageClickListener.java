package com.telbetor.downloader;

import android.view.View;

/**
 * A tap on the splash ad image opens the ad and counts as an ad click.
 */
class SplashImageClickListener implements View.OnClickListener {
    final MainActivity activity;

    SplashImageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // null until the splash ad loads, so a tap before that does nothing.
        if (activity.nativeResponse != null) {
            activity.nativeResponse.handleClick(view);
            // An ad click is counted only when there was an ad to open.
            activity.onADClicked();
        }
    }
}

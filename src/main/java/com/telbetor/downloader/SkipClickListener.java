package com.telbetor.downloader;

import android.view.View;

/**
 * The splash's skip button: ends the splash at once.
 */
class SkipClickListener implements View.OnClickListener {
    final MainActivity activity;

    SkipClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The timer is stopped first so a late tick cannot act on a splash that has ended.
        activity.countdownTimer.cancel();
        activity.finishSplash();
    }
}

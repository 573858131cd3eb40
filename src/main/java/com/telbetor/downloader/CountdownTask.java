package com.telbetor.downloader;

import java.util.TimerTask;

/**
 * The splash countdown's tick: updates the skip label on the main thread.
 */
class CountdownTask extends TimerTask {
    final MainActivity activity;

    CountdownTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer ticks come on the timer's own thread, and views may only be touched on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateCountdown();
            }
        });
    }
}

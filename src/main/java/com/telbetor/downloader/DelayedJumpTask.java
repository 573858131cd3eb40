package com.telbetor.downloader;

/**
 * Ends the splash after the wait that follows a failed ad load.
 */
class DelayedJumpTask implements Runnable {
    final MainActivity activity;

    DelayedJumpTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This is the same exit the countdown and the skip button use.
        activity.finishSplash();
    }
}

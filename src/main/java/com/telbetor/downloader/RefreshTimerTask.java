/*
 * Timer task that asks the book detail screen to reload its download count; a Timer runs it on its
 * own background thread, not the UI thread.
 */
package com.telbetor.downloader;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final ShugeBookDetailActivity activity;

    RefreshTimerTask(ShugeBookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDownloadCount();
    }
}

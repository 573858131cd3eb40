/*
 * Forwards any click to activity.onClick with the stored tv_directory view, so the activity's
 * handler sees that view whichever view was actually clicked.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

class DirectoryClickListener implements View.OnClickListener {
    final TxtShuGeBookBrowserActivity activity;
    private final View tv_directory;

    DirectoryClickListener(TxtShuGeBookBrowserActivity activity, View tv_directory) {
        this.activity = activity;
        this.tv_directory = tv_directory;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(tv_directory);
    }
}

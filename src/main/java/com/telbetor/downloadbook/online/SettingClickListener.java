/*
 * Forwards any click to activity.onClick with the stored tv_setting view, so the activity's
 * handler sees that view whichever view was clicked.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final TxtShuGeBookBrowserActivity activity;
    private final View tv_setting;

    SettingClickListener(TxtShuGeBookBrowserActivity activity, View tv_setting) {
        this.activity = activity;
        this.tv_setting = tv_setting;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(tv_setting);
    }
}

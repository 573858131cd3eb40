/*
 * Forwards any click to activity.onClick with the stored tv_dayornight view, so the activity's
 * handler sees that view whichever view was actually clicked.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

class DayNightClickListener implements View.OnClickListener {
    final TxtShuGeBookBrowserActivity activity;
    private final View tv_dayornight;

    DayNightClickListener(TxtShuGeBookBrowserActivity activity, View tv_dayornight) {
        this.activity = activity;
        this.tv_dayornight = tv_dayornight;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(tv_dayornight);
    }
}

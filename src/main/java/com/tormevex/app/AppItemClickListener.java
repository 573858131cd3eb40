/*
 * Handles a tap on the app list: it looks up the app at the tapped position in the activity's
 * adapter and, when one is found, asks the activity to confirm a download.
 */
package com.tormevex.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an app asks whether to download it.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {
    final TataAppActivity activity;

    AppItemClickListener(TataAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo info = activity.adapter.getAppAt(position);
        if (info != null) {
            activity.confirmDownload(info);
        }
    }
}

/*
 * Dialog callback bound to one chosen app. When the user confirms, handle builds an AppDData from
 * the app's url and name and starts it through AppDownload with the application context.
 */
package com.tormevex.app;

import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.base.view.SwDialog;

/**
 * A confirmed app download starts through the download manager.
 */
class DownloadConfirmListener implements SwDialog.DialogListener {
    final TataAppActivity activity;
    private final AppInfo info;

    DownloadConfirmListener(TataAppActivity activity, AppInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void handle() {
        new AppDownload(activity.getApplicationContext(), new AppDData(info.getUrl(), info.getName())).startDownload();
    }
}

/*
 * Receives the result of an update-check request and hands it to the home screen; failures are
 * dropped without any change.
 */
package com.telbetor.downloader;

import com.tormevex.appupdate.AppUpdate;
import com.tormevex.base.http.HttpModuleHandleListener;

class AppUpdateCallback implements HttpModuleHandleListener {

    final ShuGeHome home;

    AppUpdateCallback(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onFail(Object request, String err) {
    }

    @Override
    public void onComplete(Object request, Object response) {
        // The response must be an AppUpdate or the cast throws; it is stored on home before the
        // display call so home keeps the latest result.
        home.latestUpdate = (AppUpdate) response;
        home.showUpdateIfNeeded(home.latestUpdate);
    }
}

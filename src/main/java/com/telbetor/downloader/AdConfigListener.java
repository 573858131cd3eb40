package com.telbetor.downloader;

import com.tormevex.base.http.HttpModuleHandleListener;

/**
 * The splash's slot-config load; the config is stored by AdMgr, the splash goes on either way.
 */
class AdConfigListener implements HttpModuleHandleListener {
    final MainActivity activity;

    AdConfigListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing to do on failure: the splash carries on without the config.
     */
    @Override
    public void onFail(Object tag, String msg) {
    }

    @Override
    public void onComplete(Object tag, Object result) {
    }
}

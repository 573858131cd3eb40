/*
 * Receives the app list request's result on the main thread and stops the activity's refresh
 * spinner on both outcomes; on success the list is handed to showApps, and on failure the list
 * already shown stays.
 */
package com.tormevex.app;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

/**
 * The app list from the server replaces the one shown.
 */
class AppListLoadListener implements HttpModuleHandleListener {
    final TataAppActivity activity;

    AppListLoadListener(TataAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object tag, String msg) {
        activity.swipeContainer.setRefreshing(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(Object tag, Object result) {
        activity.swipeContainer.setRefreshing(false);
        // The cast holds because the request's converter returns a List<AppInfo>, and onComplete
        // is called only with a non-null result.
        activity.showApps((List<AppInfo>) result);
    }
}

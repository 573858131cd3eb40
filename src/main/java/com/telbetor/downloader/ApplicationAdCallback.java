/*
 * Implements the ad handler that AdManager calls: express ad loads and preloads go to
 * NativeExpressAdManager's static cache, and interstitials go to AdSlotHelper.
 */
package com.telbetor.downloader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.telbetor.downloadbook.ad.AdManager;

class ApplicationAdCallback implements AdManager.AdHandler {
    final ShuGeApplication application;

    ApplicationAdCallback(ShuGeApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void loadAdsIntoGroups(Context context, ViewGroup[] viewGroups, String appId, String posId, int width, int height) {
        // The AdHandler passes appId then posId, but NativeExpressAdManager takes posid then
        // appid.
        NativeExpressAdManager.loadAdsIntoGroups(context, viewGroups, posId, appId, width, height);
    }

    /**
     * Preloading only fills the manager's cache: a batch is requested when fewer than three views
     * are cached for these ids and this size, and nothing is shown.
     */
    @Override
    public void preloadAd(Context context, String appId, String posId, int width, int height) {
        NativeExpressAdManager.preloadAd(context, posId, appId, width, height);
    }

    @Override
    public void showInterstitialAd(Activity activity, String appId, String posId) {
        AdSlotHelper.showInterstitialAd(activity, appId, posId);
    }
}

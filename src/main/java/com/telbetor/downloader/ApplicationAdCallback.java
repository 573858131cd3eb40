package com.telbetor.downloader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.telbetor.downloadbook.ad.AdManager;

/**
 * Passes the ad manager's requests on to the express ad code.
 */
class ApplicationAdCallback implements AdManager.AdHandler {
    final ShuGeApplication application;

    ApplicationAdCallback(ShuGeApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void loadAdsIntoGroups(Context context, ViewGroup[] viewGroups, String adSlotId, String adPlatform, int width, int height) {
        // The AdHandler passes slot then platform, but NativeExpressAdManager takes posid then
        // appid, so adPlatform is passed as posid and adSlotId as appid.
        NativeExpressAdManager.loadAdsIntoGroups(context, viewGroups, adPlatform, adSlotId, width, height);
    }

    @Override
    public void preloadAd(Context context, String adSlotId, String adPlatform, int width, int height) {
        // Same order swap as in loadAdsIntoGroups.
        NativeExpressAdManager.preloadAd(context, adPlatform, adSlotId, width, height);
    }

    @Override
    public void showInterstitialAd(Activity activity, String adSlotId, String adPlatform) {
        AdSlotHelper.showInterstitialAd(activity, adSlotId, adPlatform);
    }
}

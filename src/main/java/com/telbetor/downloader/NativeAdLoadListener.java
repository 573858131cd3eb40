/*
 * Handles the home screen's native interstitial load. The response is stored on home, and if home
 * is still active and AdSlotHelper allows the slot at the response's depth, the response's
 * redirect extra picks the path. The value qq shows an SDK interstitial with the response's app
 * and position ids; any other value shows a NativeAdDialog wired to InterstitialClickCallback.
 * Both paths record an impression against home's shelf tab. Failure, impression and click
 * callbacks do nothing.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.ad.AdManager;
import com.telbetor.downloadbook.online.SlotConfig;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeAdLoadListener implements TataNative.TataNativeListener {
    final ShuGeHome home;

    NativeAdLoadListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onNativeLoad(NativeResponse nativeResponse) {
        home.adResponse = nativeResponse;
        if (home == null || home.isFinishing()){
            return;
        }

        String adDepth = (String) nativeResponse.getExtra("depth");
        if (AdSlotHelper.shouldShowAd(SlotConfig.INTERSTITIAL_SLOT_KEY, adDepth)) {
            String platform = (String) nativeResponse.getExtra("redirect");
            if ("qq".equalsIgnoreCase(platform)) {
                String appId = (String) nativeResponse.getExtra("appId");
                String posId = (String) nativeResponse.getExtra("posId");
                AdManager.showInterstitial(home, appId, posId);
                home.adResponse.recordImpression(home.shelfTab);
            } else {
                home.adResponse.recordImpression(home.shelfTab);
                NativeAdDialog dialog = new NativeAdDialog(home, nativeResponse);
                // Clicks in the dialog reach the response only through InterstitialClickCallback,
                // which rechecks that home is active.
                dialog.setAdClickListener(new InterstitialClickCallback(this, nativeResponse));
                dialog.show();
                
                // Tells AdSlotHelper this slot was shown once the dialog is open.
                AdSlotHelper.markAdShown(SlotConfig.INTERSTITIAL_SLOT_KEY);
            }
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
    }

    @Override
    public void onNativeImpression(View nativeAdView, NativeResponse nativeResponse) {
    }

    @Override
    public void onNativeClick(View nativeAdView, NativeResponse nativeResponse) {
    }
}

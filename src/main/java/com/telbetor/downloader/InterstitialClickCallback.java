package com.telbetor.downloader;

import com.tormevex.sdk.nativeads.NativeResponse;

/**
 * Passes a dialog ad tap to the response, but only while the home screen is alive and still holds
 * a response.
 */
class InterstitialClickCallback implements NativeAdDialog.NativeAdDialogListener {

    final NativeAdLoadListener outer;
    private final NativeResponse response;

    InterstitialClickCallback(NativeAdLoadListener ref, NativeResponse response) {
        super();
        this.outer = ref;
        this.response = response;
    }

    @Override
    public void onAdClick() {
        if (!outer.home.isFinishing() && outer.home.adResponse != null) {
            response.handleClick(outer.home.shelfTab);
        }
    }
}

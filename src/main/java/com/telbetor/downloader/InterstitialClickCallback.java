/*
 * Forwards a click in the native ad dialog to the ad response that filled it, and attributes the
 * click to home's shelf tab view.
 */
package com.telbetor.downloader;

import com.tormevex.sdk.nativeads.NativeResponse;

class InterstitialClickCallback implements NativeAdDialog.NativeAdDialogListener {

    final NativeAdLoadListener loadListener;
    private final NativeResponse response;

    InterstitialClickCallback(NativeAdLoadListener loadListener, NativeResponse response) {
        super();
        this.loadListener = loadListener;
        this.response = response;
    }

    /**
     * The click is dropped if home is finishing or no ad response is stored on it.
     */
    @Override
    public void onAdClick() {
        if (!loadListener.home.isFinishing() && loadListener.home.adResponse != null) {
            response.handleClick(loadListener.home.shelfTab);
        }
    }
}

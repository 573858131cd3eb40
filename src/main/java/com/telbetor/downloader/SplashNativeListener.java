package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

/**
 * The splash slot's answer: a "qq" redirect loads the QQ splash ad into the screen; any other ad
 * shows its image. Without an ad the countdown runs out as usual.
 */
class SplashNativeListener implements TataNative.TataNativeListener {
    final MainActivity activity;

    SplashNativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeLoad(NativeResponse response) {
        // Stored on both paths, so a tap on the image still reaches this response.
        activity.nativeResponse = response;
        // The redirect, appId and posId come in the ad's extras. A missing redirect is not "qq",
        // so the image path is used.
        if ("qq".equalsIgnoreCase((String) response.getExtra("redirect"))) {
            // The QQ ad fills the splash image's parent and takes the skip button.
            activity.loadSplashAd(activity, (android.view.ViewGroup) activity.splashImage.getParent(), activity.skipButton,
                    (String) response.getExtra("appId"), (String) response.getExtra("posId"), activity, 3000);
        } else {
            ImageManager.bindImage(activity.splashImage, response.getMainImageUrl());
            // The impression is recorded here only on the image path.
            response.recordImpression(activity.splashImage);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
    }

    @Override
    public void onNativeImpression(View view, NativeResponse response) {
    }

    @Override
    public void onNativeClick(View view, NativeResponse response) {
    }
}

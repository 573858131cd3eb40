/*
 * Receives the floating ad's load result: on success it stores the response on the fragment for
 * FloatImageClickListener, binds its main image, shows the three float views and records an
 * impression; on failure it hides the same views.
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

/**
 * The shelf's floating ad: shown with its image when one loads, hidden otherwise.
 */
class FloatNativeListener implements TataNative.TataNativeListener {
    final MyBookShelfFragment fragment;

    FloatNativeListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeLoad(NativeResponse response) {
        fragment.floatResponse = response;
        ImageManager.bindImage(fragment.floatImage, response.getMainImageUrl());
        fragment.floatButton.setVisibility(View.VISIBLE);
        fragment.closeFloatButton.setVisibility(View.VISIBLE);
        fragment.adFloatText.setVisibility(View.VISIBLE);
        // Recorded against the image view after it has been made visible.
        response.recordImpression(fragment.floatImage);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        fragment.floatButton.setVisibility(View.GONE);
        fragment.closeFloatButton.setVisibility(View.GONE);
        fragment.adFloatText.setVisibility(View.GONE);
    }

    /**
     * Left empty; onNativeLoad records the impression itself.
     */
    @Override
    public void onNativeImpression(View view, NativeResponse response) {
    }

    @Override
    public void onNativeClick(View view, NativeResponse response) {
    }
}

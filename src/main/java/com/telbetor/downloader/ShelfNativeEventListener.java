package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.UserConfig;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.HashMap;

/**
 * Counts the shelf ads' impressions and clicks.
 */
class ShelfNativeEventListener implements TataNative.TataNativeEventListener {
    final MyBookShelfFragment fragment;

    ShelfNativeEventListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeImpression(View view, NativeResponse response) {
        com.tormevex.stat.a.d.a(fragment.getActivity(), UserConfig.product + "-shelf-impress", response.getCreativeId() + "", new HashMap<String, String>());
    }

    @Override
    public void onNativeClick(View view, NativeResponse response) {
        com.tormevex.stat.a.d.a(fragment.getActivity(), UserConfig.product + "-shelf-click", response.getCreativeId() + "", new HashMap<String, String>());
    }
}

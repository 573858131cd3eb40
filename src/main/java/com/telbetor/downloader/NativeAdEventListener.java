package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.UserConfig;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.HashMap;

/**
 * Counts the search result ads' impressions and clicks.
 */
class NativeAdEventListener implements TataNative.TataNativeEventListener {
    final NovelQueryBookFragment fragment;

    NativeAdEventListener(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeImpression(View view, NativeResponse response) {
        com.tormevex.stat.a.d.a(fragment.getActivity(), UserConfig.product + "-query-impress", response.getCreativeId() + "", new HashMap<String, String>());
    }

    @Override
    public void onNativeClick(View view, NativeResponse response) {
        com.tormevex.stat.a.d.a(fragment.getActivity(), UserConfig.product + "-query-click", response.getCreativeId() + "", new HashMap<String, String>());
    }
}

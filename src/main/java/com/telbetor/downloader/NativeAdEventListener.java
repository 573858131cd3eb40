/*
 * Reports a native ad's impression and click as events named from UserConfig.product, a place word
 * and a suffix, with the creative id as the value; the one-argument constructor fixes the place to
 * "query".
 */
package com.telbetor.downloader;

import android.support.v4.app.Fragment;
import android.view.View;

import com.tormevex.base.UserConfig;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.HashMap;

/**
 * Counts the search result ads' impressions and clicks; other lists give their own event name.
 */
class NativeAdEventListener implements TataNative.TataNativeEventListener {
    final Fragment fragment;
    /**
     * Middle part of the event name, e.g. product "app" with place "shelf" gives
     * "app-shelf-click".
     */
    private final String place;

    NativeAdEventListener(NovelQueryBookFragment fragment) {
        this(fragment, "query");
    }

    NativeAdEventListener(Fragment fragment, String place) {
        this.fragment = fragment;
        this.place = place;
    }

    @Override
    public void onNativeImpression(View view, NativeResponse response) {
        // getActivity() is read at event time; the map passed along is a new empty one.
        com.tormevex.stat.a.d.a(fragment.getActivity(), UserConfig.product + "-" + place + "-impress", response.getCreativeId() + "", new HashMap<String, String>());
    }

    @Override
    public void onNativeClick(View view, NativeResponse response) {
        com.tormevex.stat.a.d.a(fragment.getActivity(), UserConfig.product + "-" + place + "-click", response.getCreativeId() + "", new HashMap<String, String>());
    }
}

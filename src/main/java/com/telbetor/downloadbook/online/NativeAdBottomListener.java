/*
 * Handles the bottom-slot native ad result like the other slot listeners, but also shows the outer
 * adContainer0 in both paths and hides it with the rest when isSpaceOnlyAd0 returns false. ad0 is
 * stored before the null and finishing checks, and the fail, impression and click callbacks are
 * empty.
 */
package com.telbetor.downloadbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.telbetor.downloadbook.ad.QqAdHelper;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeAdBottomListener implements TataNative.TataNativeListener {
    final TxtShuGeBookBrowserActivity activity;

    NativeAdBottomListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    //广告请求成功的回调
    @Override
    public void onNativeLoad(NativeResponse nativeResponse) {
        activity.ad0 = nativeResponse;
        if (activity.adImageView0 == null || activity.qqAdContainer0 == null || activity.isFinishing()) {
            return;
        }

        // A "qq" redirect, in any case, loads the container through QqAdHelper with the fixed last
        // argument 85; any other value, including none, binds the main image.
        boolean isQQ = "qq".equalsIgnoreCase((String) nativeResponse.getExtra("redirect"));
        if (isQQ) {
            String appid = (String) nativeResponse.getExtra("appId");
            String posId = (String) nativeResponse.getExtra("posId");
            activity.adImageView0.setVisibility(View.GONE);
            activity.adImageViewClose0.setVisibility(View.GONE);
            activity.qqAdContainer0.setVisibility(View.VISIBLE);
            activity.adContainer0.setVisibility(View.VISIBLE);
            QqAdHelper.load(activity, new ViewGroup[]{activity.qqAdContainer0}, appid, posId, 340, 85);
        } else {
            // The impression is recorded against qqAdContainer0, not adImageView0, and before the
            // image is bound.
            activity.ad0.recordImpression(activity.qqAdContainer0);
            ImageManager.bindImage(activity.adImageView0, nativeResponse.getMainImageUrl());

            activity.adImageView0.setVisibility(View.VISIBLE);
            activity.adImageViewClose0.setVisibility(View.VISIBLE);
            activity.qqAdContainer0.setVisibility(View.GONE);
            activity.adContainer0.setVisibility(View.VISIBLE);
        }

        // Applied after either branch, so it overrides the visibility just set; the load or
        // impression above is not undone.
        if (!activity.isSpaceOnlyAd0()) {
            activity.adImageView0.setVisibility(View.GONE);
            activity.adImageViewClose0.setVisibility(View.GONE);
            activity.qqAdContainer0.setVisibility(View.GONE);
            activity.adContainer0.setVisibility(View.GONE);
        }
    }

    //广告请求失败的回调，参数为失败原因
    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
    }

    //广告展现的回调
    @Override
    public void onNativeImpression(View view, NativeResponse nativeResponse) {
    }

    //广告展现点击的回调
    @Override
    public void onNativeClick(View view, NativeResponse nativeResponse) {
    }
}

/*
 * Handles the second-slot native ad result: it stores the response as ad2 and, if the views exist
 * and the activity is not finishing, shows either the "qq" container loaded through QqAdHelper or
 * the main image with its close button. When isSpaceAd2 returns false all three views are hidden
 * afterwards. The fail, impression and click callbacks are empty.
 */
package com.telbetor.downloadbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.telbetor.downloadbook.ad.QqAdHelper;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeAdSecondListener implements TataNative.TataNativeListener {
    final TxtShuGeBookBrowserActivity activity;

    NativeAdSecondListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    //广告请求成功的回调
    @Override
    public void onNativeLoad(NativeResponse nativeResponse) {
        activity.ad2 = nativeResponse;
        if (activity.adImageView2 == null || activity.qqAdContainer2 == null || activity.isFinishing()) {
            return;
        }

        // Case-insensitive match on the redirect extra; a null extra falls to the image path
        // because equalsIgnoreCase(null) is false.
        boolean isQQ = "qq".equalsIgnoreCase((String) nativeResponse.getExtra("redirect"));
        if (isQQ) {
            String appid = (String) nativeResponse.getExtra("appId");
            String posId = (String) nativeResponse.getExtra("posId");
            activity.adImageView2.setVisibility(View.GONE);
            activity.adImageViewClose2.setVisibility(View.GONE);
            activity.qqAdContainer2.setVisibility(View.VISIBLE);
            QqAdHelper.load(activity, new ViewGroup[]{activity.qqAdContainer2}, appid, posId, 340, 190);
        } else {
            // The impression is recorded on the image view before binding, whether or not
            // isSpaceAd2 later allows showing it.
            activity.ad2.recordImpression(activity.adImageView2);
            ImageManager.bindImage(activity.adImageView2, nativeResponse.getMainImageUrl());

            activity.adImageView2.setVisibility(View.VISIBLE);
            activity.adImageViewClose2.setVisibility(View.VISIBLE);
            activity.qqAdContainer2.setVisibility(View.GONE);
        }

        // Runs after either branch and overrides its visibility without undoing the load or
        // impression.
        if(!activity.isSpaceAd2()) {
            activity.adImageView2.setVisibility(View.GONE);
            activity.adImageViewClose2.setVisibility(View.GONE);
            activity.qqAdContainer2.setVisibility(View.GONE);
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

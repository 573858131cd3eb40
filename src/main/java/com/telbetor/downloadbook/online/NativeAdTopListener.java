/*
 * Handles the top-slot native ad result: it stores the response as ad and, when the views exist
 * and the activity is not finishing, shows either the "qq" container loaded through QqAdHelper or
 * the main image with its close button. Unlike the other slot listeners it nests the work under a
 * positive check instead of returning early, and its image path records an impression only when
 * isSpaceAd1 allows. The fail, impression and click callbacks are empty.
 */
package com.telbetor.downloadbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.telbetor.downloadbook.ad.QqAdHelper;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeAdTopListener implements TataNative.TataNativeListener {
    final TxtShuGeBookBrowserActivity activity;

    NativeAdTopListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    //广告请求成功的回调
    @Override
    public void onNativeLoad(NativeResponse nativeResponse) {
        activity.ad = nativeResponse;
        if (activity.adImageView != null && activity.qqAdContainer != null && !activity.isFinishing()) {
            // A missing redirect extra yields false from equalsIgnoreCase, so the image path is
            // taken.
            boolean isQQ = "qq".equalsIgnoreCase((String) nativeResponse.getExtra("redirect"));
            if (isQQ) {
                String appid = (String) nativeResponse.getExtra("appId");
                String posId = (String) nativeResponse.getExtra("posId");
                activity.adImageView.setVisibility(View.GONE);
                activity.adImageViewClose.setVisibility(View.GONE);
                activity.qqAdContainer.setVisibility(View.VISIBLE);
                // The container load is not gated by isSpaceAd1, so it runs even when the check
                // below then hides the container.
                QqAdHelper.load(activity, new ViewGroup[]{activity.qqAdContainer}, appid, posId, 340, 190);
            } else {
                // The impression is recorded on the image view before the image is bound, and only
                // when the top slot has room to show it.
                if (activity.isSpaceAd1()) {
                    activity.ad.recordImpression(activity.adImageView);
                }
                ImageManager.bindImage(activity.adImageView, nativeResponse.getMainImageUrl());

                activity.adImageView.setVisibility(View.VISIBLE);
                activity.adImageViewClose.setVisibility(View.VISIBLE);
                activity.qqAdContainer.setVisibility(View.GONE);
            }

            // Overrides the visibility set by either branch when isSpaceAd1 reports no room for
            // the top slot.
            if(!activity.isSpaceAd1()) {
                activity.adImageView.setVisibility(View.GONE);
                activity.adImageViewClose.setVisibility(View.GONE);
                activity.qqAdContainer.setVisibility(View.GONE);
            }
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

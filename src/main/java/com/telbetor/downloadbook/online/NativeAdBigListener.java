/*
 * Handles the big-slot native ad result: it stores the response on the activity, then shows either
 * the "qq" container loaded through QqAdHelper or the main image with its close button, and hides
 * all three views when isBigSpaceAd returns false. adBig is stored before the view and finishing
 * checks, so the activity keeps the response even when nothing is shown. The fail, impression and
 * click callbacks are empty.
 */
package com.telbetor.downloadbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.telbetor.downloadbook.ad.QqAdHelper;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeAdBigListener implements TataNative.TataNativeListener {
    final TxtShuGeBookBrowserActivity activity;

    NativeAdBigListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    //广告请求成功的回调
    @Override
    public void onNativeLoad(NativeResponse nativeResponse) {
        activity.adBig = nativeResponse;
        if (activity.adImageViewBig == null || activity.qqAdContainerBig == null || activity.isFinishing()) {
            return;
        }

        // A redirect extra matching "qq" in any case picks the container path; a missing extra
        // picks the image path, since equalsIgnoreCase(null) is false.
        boolean isQQ = "qq".equalsIgnoreCase((String) nativeResponse.getExtra("redirect"));
        if (isQQ) {
            String appid = (String) nativeResponse.getExtra("appId");
            String posId = (String) nativeResponse.getExtra("posId");
            activity.adImageViewBig.setVisibility(View.GONE);
            activity.adImageViewCloseBig.setVisibility(View.GONE);
            activity.qqAdContainerBig.setVisibility(View.VISIBLE);
            // The visible height is cut to whole pixels, converted with px2dip and passed as the
            // last load argument, where the other slots pass a fixed number.
            float h = (int) activity.txtBookController.getVisibleHeight();
            int height = DensityUtil.px2dip(activity, h);
            QqAdHelper.load(activity, new ViewGroup[]{activity.qqAdContainerBig}, appid, posId, 340, height);
        } else {
            activity.adBig.recordImpression(activity.adImageViewBig);
            ImageManager.bindImage(activity.adImageViewBig, nativeResponse.getMainImageUrl());

            activity.adImageViewBig.setVisibility(View.VISIBLE);
            activity.adImageViewCloseBig.setVisibility(View.VISIBLE);
            activity.qqAdContainerBig.setVisibility(View.GONE);
        }

        // This check runs after either branch and overrides its visibility, but the container load
        // or recorded impression has already happened.
        if (!activity.isBigSpaceAd()) {
            activity.adImageViewBig.setVisibility(View.GONE);
            activity.adImageViewCloseBig.setVisibility(View.GONE);
            activity.qqAdContainerBig.setVisibility(View.GONE);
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

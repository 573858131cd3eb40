/*
 * Carries the controller's ad show and hide events to the reading activity: showAd passes only the
 * top offset on, and hideAd sets every ad view of the four slots (plain, 2, Big and 0) to GONE.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

/**
 * 广告控件的显示与隐藏的事件监听器
 */
class AdEventListener implements TxtBookController.AdEvent {
    final TxtShuGeBookBrowserActivity activity;

    AdEventListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showAd(int type, float top) {
        // The type argument is ignored, so every ad kind goes through the same
        // activity.showAd(top).
        activity.showAd(top);
    }

    @Override
    public void hideAd() {
        activity.adImageView.setVisibility(View.GONE);
        activity.qqAdContainer.setVisibility(View.GONE);
        activity.adImageView2.setVisibility(View.GONE);
        activity.qqAdContainer2.setVisibility(View.GONE);
        activity.adImageViewClose2.setVisibility(View.GONE);
        activity.adImageViewClose.setVisibility(View.GONE);
        activity.adImageViewCloseBig.setVisibility(View.GONE);
        activity.qqAdContainerBig.setVisibility(View.GONE);
        activity.adImageViewBig.setVisibility(View.GONE);

        // The bottom slot also hides its outer adContainer0, a wrapper the other slots here have
        // no counterpart for.
        activity.adImageView0.setVisibility(View.GONE);
        activity.qqAdContainer0.setVisibility(View.GONE);
        activity.adImageViewClose0.setVisibility(View.GONE);
        activity.adContainer0.setVisibility(View.GONE);
    }
}

/*
 * Finishes hiding the reading menu once its animation ends: it hides the bottom bar, top bar,
 * settings layout and bookmark button, shows layoutControl and then hides the system UI. Start and
 * repeat do nothing.
 */
package com.telbetor.downloadbook.online;

import android.view.View;
import android.view.animation.Animation;

class ReadSettingAnimationListener implements Animation.AnimationListener {
    final TxtShuGeBookBrowserActivity activity;

    ReadSettingAnimationListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding waits until the end, so the panels stay on screen while they animate.
        activity.rl_bottom.setVisibility(View.GONE);
        activity.rl_read_top.setVisibility(View.GONE);
        activity.layoutSetting.setVisibility(View.GONE);
        activity.addBookMarkBtn.setVisibility(View.GONE);
        activity.layoutControl.setVisibility(View.VISIBLE);

        activity.hideSystemUI();
    }
}

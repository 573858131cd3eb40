/*
 * Applies choices from the reading settings panel: brightness goes to BrightnessUtil, while font
 * size and background type go straight to the controller.
 */
package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.local.ReadSettingPanel;
import com.telbetor.downloadbook.local.statusbar.BrightnessUtil;

/**
 * 点击阅读设置面板的监听器
 */
class ReadSettingListener implements ReadSettingPanel.SettingListener {
    final TxtShuGeBookBrowserActivity activity;

    ReadSettingListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void changeSystemBright(Boolean isAuto, float brightness) {
        // When auto is off the given value is applied; when on, the passed brightness is ignored
        // and the value read back from BrightnessUtil is applied instead.
        if (!isAuto) {
            BrightnessUtil.setBrightness(activity, brightness);
        } else {
            BrightnessUtil.setBrightness(activity, BrightnessUtil.getBrightness(activity));
        }
    }

    @Override
    public void changeFontSize(int fontSize) {
        activity.txtBookController.changeFontSize(fontSize);
    }

    @Override
    public void changeBookBg(int type) {
        activity.txtBookController.changeBookBg(type);
    }
}

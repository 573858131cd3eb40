/*
 * Closes the reading menu on any touch of the view it is set on. It returns false so the touch is
 * not consumed and normal handling continues.
 */
package com.telbetor.downloadbook.local;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final ReadSettingPopup settings;

    TouchDismissListener(ReadSettingPopup popup) {
        settings = popup;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (settings.isShowing()) {
            settings.hide();
        }
        return false;
    }
}

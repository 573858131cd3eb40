/*
 * Hides the three views that FloatNativeListener shows when the floating ad loads: the ad button,
 * its close button and its label.
 */
package com.telbetor.downloader;

import android.view.View;

/**
 * Closes the floating ad.
 */
class CloseFloatClickListener implements View.OnClickListener {
    final MyBookShelfFragment fragment;

    CloseFloatClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.floatButton.setVisibility(View.GONE);
        fragment.closeFloatButton.setVisibility(View.GONE);
        fragment.adFloatText.setVisibility(View.GONE);
    }
}

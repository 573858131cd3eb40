/*
 * Passes the tap to the floating ad's NativeResponse, which FloatNativeListener stores on the
 * fragment when an ad loads.
 */
package com.telbetor.downloader;

import android.view.View;

/**
 * A tap on the floating ad opens it.
 */
class FloatImageClickListener implements View.OnClickListener {
    final MyBookShelfFragment fragment;

    FloatImageClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // No ad loaded yet, so the tap does nothing.
        if (fragment.floatResponse != null) {
            fragment.floatResponse.handleClick(view);
        }
    }
}

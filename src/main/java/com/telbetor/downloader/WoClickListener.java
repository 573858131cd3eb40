package com.telbetor.downloader;

import android.view.View;

/**
 * The shelf's menu button: opens the home drawer through the registered callback.
 */
class WoClickListener implements View.OnClickListener {
    final MyBookShelfFragment fragment;

    WoClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The callback is static and may be unset; then the tap does nothing.
        if (MyBookShelfFragment.refreshCallback != null) {
            MyBookShelfFragment.refreshCallback.refresh();
        }
    }
}

/*
 * Opens the download screen through BookForwardHelper, with the fragment's current activity as the
 * starting context; it keeps no state of its own.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;

/**
 * The shelf's downloads button.
 */
class DownloadClickListener implements View.OnClickListener {
    final MyBookShelfFragment fragment;

    DownloadClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BookForwardHelper.toDownloadActivity(fragment.getActivity());
    }
}

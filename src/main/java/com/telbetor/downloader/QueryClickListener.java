/*
 * Opens the book search screen through BookForwardHelper, passing the fragment's current activity
 * as the starting context.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;

/**
 * The shelf's search button.
 */
class QueryClickListener implements View.OnClickListener {
    final MyBookShelfFragment fragment;

    QueryClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BookForwardHelper.toQueryBookActivity(fragment.getActivity());
    }
}

package com.telbetor.downloader;

import android.content.Intent;
import android.view.View;

import com.tormevex.app.TataAppActivity;

/**
 * The shelf's "more" button (shown when the index slot is configured): the app list.
 */
class MoreClickListener implements View.OnClickListener {
    final MyBookShelfFragment fragment;

    MoreClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Started through the fragment, so the app list opens over the shelf's host activity.
        fragment.startActivity(new Intent(fragment.getActivity(), TataAppActivity.class));
    }
}

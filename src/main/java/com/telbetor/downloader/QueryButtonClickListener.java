/*
 * Runs the fragment's startQuery, the same entry point that Enter, hot-word taps and suggestion
 * taps use.
 */
package com.telbetor.downloader;

import android.view.View;

/**
 * The search button.
 */
class QueryButtonClickListener implements View.OnClickListener {
    final NovelQueryBookFragment fragment;

    QueryButtonClickListener(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startQuery();
    }
}

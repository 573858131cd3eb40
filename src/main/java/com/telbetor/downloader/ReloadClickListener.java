/*
 * Click handler that makes the detail activity request its related-books list again through
 * loadRelevantBooks.
 */
package com.telbetor.downloader;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    ReloadClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.loadRelevantBooks();
    }
}

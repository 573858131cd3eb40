package com.telbetor.downloader;

import android.view.View;

/**
 * Reloads the related books list on the detail page.
 */
class ReloadClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    ReloadClickListener(ShugeBookDetailActivity shugeBookDetailActivity) {
        this.activity = shugeBookDetailActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.loadRelevantBooks();
    }
}

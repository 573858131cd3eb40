package com.telbetor.downloader;

import android.view.View;

/**
 * Click listener whose click does nothing.
 */
class PlaceholderClickListener2 implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    PlaceholderClickListener2(ShugeBookDetailActivity shugeBookDetailActivity) {
        this.activity = shugeBookDetailActivity;
    }

    @Override
    public void onClick(View view) {
    }
}

/*
 * Click handler for the detail activity whose onClick is empty, so a tap on its view triggers no
 * action.
 */
package com.telbetor.downloader;

import android.view.View;

class PlaceholderClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    PlaceholderClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}

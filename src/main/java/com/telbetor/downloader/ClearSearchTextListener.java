/*
 * Clear button for the search box: it empties the fragment's query field, and any text watcher on
 * that field then sees empty text.
 */
package com.telbetor.downloader;

import android.view.View;

class ClearSearchTextListener implements View.OnClickListener {
    final NovelQueryBookFragment fragment;

    ClearSearchTextListener(NovelQueryBookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.queryEdit.setText("");
    }
}

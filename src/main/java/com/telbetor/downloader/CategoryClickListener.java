/*
 * Puts the tapped hot word into the query box and starts the same search that the search button
 * runs.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookCategoryItem;

/**
 * A tap on a hot word searches for it.
 */
class CategoryClickListener implements View.OnClickListener {
    final NovelQueryBookFragment fragment;
    private final int index;

    CategoryClickListener(NovelQueryBookFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The item is looked up at tap time, so the stored index must still be within
        // hotwordCategories after any reload.
        BookCategoryItem item = fragment.hotwordCategories.get(index);
        fragment.queryEdit.setText(item.getCategory());
        fragment.queryEdit.setSelection(item.getCategory().length());
        fragment.startQuery();
    }
}

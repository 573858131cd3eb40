/*
 * Copies the tapped suggestion into the query box with the cursor at the end, hides the suggestion
 * grid and starts the search.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a suggestion searches for it.
 */
class RelativeWordClickListener implements AdapterView.OnItemClickListener {
    final NovelQueryBookFragment fragment;

    RelativeWordClickListener(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = fragment.relativeAdapter.getItem(position);
        // A null item at that position does nothing.
        if (word != null) {
            fragment.queryEdit.setText(word);
            fragment.queryEdit.setSelection(word.length());
            fragment.relativeGrid.setVisibility(View.GONE);
            fragment.startQuery();
        }
    }
}

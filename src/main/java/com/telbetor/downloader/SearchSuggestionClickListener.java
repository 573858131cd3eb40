/*
 * Runs a search from a tapped history entry. The entry's text goes into the query box with the
 * cursor at its end, the topic and hot-word panels are hidden, and the fragment's query starts;
 * null entries are ignored.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final NovelQueryBookFragment fragment;

    SearchSuggestionClickListener(NovelQueryBookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = fragment.historyAdapter.getItem(position);
        if (selectedItem != null) {
            fragment.queryEdit.setText(selectedItem);
            fragment.queryEdit.setSelection(selectedItem.length());
            fragment.topicLayout.setVisibility(View.GONE);
            fragment.hotwordPanel.setVisibility(View.GONE);
            fragment.startQuery();
        }
    }
}

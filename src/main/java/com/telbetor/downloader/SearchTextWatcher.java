/*
 * Switches the search screen between its typing view and its idle view after each edit of the
 * query text. Any change hides the result list. Non-empty text hides the hot words and topics,
 * shows the clear button and the related-word grid, and asks for related words for the current
 * text. Empty text does the reverse and refreshes the history list. The before and on callbacks do
 * nothing.
 */
package com.telbetor.downloader;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final NovelQueryBookFragment fragment;

    SearchTextWatcher(NovelQueryBookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.resultList.setVisibility(View.GONE);

        if (s.length() != 0) {
            fragment.hotwordPanel.setVisibility(View.GONE);
            fragment.closeButton.setVisibility(View.VISIBLE);
            fragment.topicLayout.setVisibility(View.GONE);
            fragment.queryRelativeWords(String.valueOf(s));
            fragment.relativeGrid.setVisibility(View.VISIBLE);
        } else {
            fragment.closeButton.setVisibility(View.GONE);
            fragment.relativeGrid.setVisibility(View.GONE);
            fragment.refreshHistory();
            fragment.hotwordPanel.setVisibility(View.VISIBLE);
            fragment.topicLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

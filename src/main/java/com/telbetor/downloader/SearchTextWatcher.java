package com.telbetor.downloader;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Switches the search screen between typing mode and idle mode on every edit.
 */
class SearchTextWatcher implements TextWatcher {
    final NovelQueryBookFragment ref;

    SearchTextWatcher(NovelQueryBookFragment ref) {
        super();
        this.ref = ref;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Old results are hidden on any change, so they never sit next to a query that no longer
        // matches them.
        ref.resultList.setVisibility(View.GONE);

        // Non-empty text shows the clear button and related-word suggestions, and hides hot words
        // and topics.
        if (s.length() != 0) {
            ref.hotwordPanel.setVisibility(View.GONE);
            ref.closeButton.setVisibility(View.VISIBLE);
            ref.topicLayout.setVisibility(View.GONE);
            ref.queryRelativeWords(String.valueOf(s));
            ref.relativeGrid.setVisibility(View.VISIBLE);
        } else {
            ref.closeButton.setVisibility(View.GONE);
            ref.relativeGrid.setVisibility(View.GONE);
            ref.refreshHistory();
            ref.hotwordPanel.setVisibility(View.VISIBLE);
            ref.topicLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

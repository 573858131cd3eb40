/*
 * Starts a book search with the current text of the given search field when the button is tapped,
 * opening the query screen from the fragment's activity.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookForwardHelper;

class SearchButtonClickListener implements View.OnClickListener {
    final TxtNovelBookCategoryFragment fragment;
    private final TextView textView;

    SearchButtonClickListener(TxtNovelBookCategoryFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    public void onClick(View view) {
        BookForwardHelper.toQueryBookActivity(this.fragment.getActivity(), this.textView.getText().toString());
    }
}

package com.telbetor.downloader;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookForwardHelper;

/**
 * Starts a search when the Enter key is pressed in the text field.
 */
class SearchKeyListener implements View.OnKeyListener {
    final TxtNovelBookCategoryFragment fragment;
    private final TextView textView;

    SearchKeyListener(TxtNovelBookCategoryFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // 66 is the Enter key
        if (i == 66 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            BookForwardHelper.toQueryBookActivity(this.fragment.getActivity(), this.textView.getText().toString());
        }
        // Returns false, so the event also goes to other handlers; only the key down searches.
        return false;
    }
}

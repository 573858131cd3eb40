/*
 * Searches on Enter's key-down only, so the key-up of that press does not search again.
 */
package com.telbetor.downloader;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the query box searches, once a key press.
 */
class QueryKeyListener implements View.OnKeyListener {
    final NovelQueryBookFragment fragment;

    QueryKeyListener(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.startQuery();
            // Consumed, so the text box does not also act on Enter.
            return true;
        }
        return false;
    }
}

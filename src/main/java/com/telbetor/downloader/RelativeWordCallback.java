package com.telbetor.downloader;

import com.telbetor.downloadbook.online.RelativeKeywords;
import com.tormevex.base.http.HttpModuleHandleListener;

/**
 * Type-ahead suggestions for the typed word: the word itself, then the server's; a reply for a
 * word no longer in the box is dropped.
 */
class RelativeWordCallback implements HttpModuleHandleListener {
    final NovelQueryBookFragment fragment;
    private final String word;

    RelativeWordCallback(NovelQueryBookFragment fragment, String word) {
        this.fragment = fragment;
        this.word = word;
    }

    @Override
    public void onFail(Object tag, String msg) {
    }

    @Override
    public void onComplete(Object tag, Object result) {
        // Replies can arrive out of order; only the one that matches the box text now is shown.
        if (!word.equals(fragment.queryEdit.getText().toString())) {
            return;
        }
        RelativeKeywords keywords = (RelativeKeywords) result;
        fragment.relativeWords.clear();
        // The typed word always comes first. With null server data it is the only entry.
        fragment.relativeWords.add(word);
        if (keywords.getDatas() != null) {
            for (String w : keywords.getDatas()) {
                // The server's copy of the typed word is skipped, so the word appears only once.
                if (!w.equals(word)) {
                    fragment.relativeWords.add(w);
                }
            }
        }
        fragment.relativeAdapter.notifyDataSetChanged();
    }
}

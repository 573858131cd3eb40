/*
 * Clears the stored search keyword history through HistoryDataMan, then asks the query fragment to
 * refresh its history view.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.data.HistoryDataMan;

class ClearHistoryClickListener implements View.OnClickListener {
    final NovelQueryBookFragment fragment;

    ClearHistoryClickListener(NovelQueryBookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();
        fragment.refreshHistory();
    }
}

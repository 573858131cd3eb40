/*
 * Resolves the tapped row to a NovelBook and opens it: an online book goes to
 * TxtShuGeBookBrowserActivity by its book id unless BlackDataMan lists it, and a local one goes to
 * ShuGeTxtLocalBookBrowserActivity with its local record.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.local.browser.ShuGeTxtLocalBookBrowserActivity;
import com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity;
import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.novelreader.NovelBook;
import com.tormevex.base.util.ToastUtils;

/**
 * Opens a shelf book in its reader; a book the server no longer offers is refused.
 */
class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final MyBookShelfFragment fragment;

    ShelfItemClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the search list, no header offset is applied; the position goes straight to
        // adAdapter.getOriginalPosition.
        NovelBook book = fragment.adapter.getItem(fragment.adAdapter.getOriginalPosition(position));
        if (book == null) {
            return;
        }
        if (book.isOnline()) {
            // Checked on each tap, so a book listed after being shelved stays on the shelf but
            // shows a toast instead of opening.
            if (BlackDataMan.getBlackDataMan().isBlack(book.getId())) {
                ToastUtils.show("该书不存在或已下架");
            } else {
                TxtShuGeBookBrowserActivity.openByBookId(book.getBook().getId(), fragment.getActivity());
            }
        } else {
            ShuGeTxtLocalBookBrowserActivity.openLocalBook(book.getLocalBook(), fragment.getActivity());
        }
    }
}

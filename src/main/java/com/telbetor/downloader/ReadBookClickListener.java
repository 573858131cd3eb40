/*
 * Opens the reader for the current book, positioned at its last chapter.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity;
import com.telbetor.downloadbook.online.data.BookDataMan;

class ReadBookClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    ReadBookClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a book or with zero chapters; getChapterNum must be non-null
        // here.
        if (this.activity.book == null || this.activity.book.getChapterNum().intValue() <= 0) {
            return;
        }
        String bookId = String.valueOf(this.activity.book.getId());
        // The position is marked before the reader opens; a book of 120 chapters is marked at 119
        // with offset 0.
        BookDataMan.getBookDataMan().markBookPosition(bookId, this.activity.book.getChapterNum().intValue() - 1, 0);
        TxtShuGeBookBrowserActivity.openByBookId(this.activity.book.getId(), this.activity);
    }
}

/*
 * Opens the book detail screen when a book is chosen, passing the book's id and title along with
 * the book itself; the book must be non-null.
 */
package com.telbetor.downloader;

import android.content.Context;

import com.telbetor.downloadbook.online.ShuGeBkDetailActivity;
import com.telbetor.downloadbook.online.data.Book;

class BookDetailOpenHandler implements ShuGeBkDetailActivity.BookDetailOpenListener {
    final ShuGeHome home;

    BookDetailOpenHandler(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void open(Context context, Book book) {
        ShugeBookDetailActivity.start(context, book.getId(), book.getTitle(), book);
    }
}

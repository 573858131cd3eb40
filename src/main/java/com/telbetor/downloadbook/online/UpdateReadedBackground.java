/*
 * Marks a book as read in the database from a background task; the Book is captured at
 * construction and only its id is used when background() runs.
 */
package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.http.ThreadHelper;

class UpdateReadedBackground implements ThreadHelper.BackThreadListener {

    private final Book book;

    UpdateReadedBackground(Book book) {
        this.book = book;
    }

    @Override
    public void background() {
        BookHSQLDataMan.getDbDataManager().updateBookReaded(book.getId());
    }
}

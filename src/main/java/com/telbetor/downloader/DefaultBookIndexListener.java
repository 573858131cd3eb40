/*
 * Handles the default-books reply by marking the first-run index, storing each returned book as a
 * favorite, then redrawing the shelf if the fragment is still attached.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

/**
 * First run: the server's default books go on the shelf, once.
 */
class DefaultBookIndexListener implements HttpModuleHandleListener {
    final MyBookShelfFragment fragment;

    DefaultBookIndexListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(Object tag, Object result) {
        // Set only on success; onFail leaves the flag as it was.
        BookDataMan.getBookDataMan().setFirstDefaultBookIndex(1);
        for (Book book : (List<Book>) result) {
            BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
        }
        // A detached fragment has no activity to redraw into, but the books are already saved.
        if (fragment.getActivity() != null) {
            fragment.refreshShelf();
        }
    }
}

/*
 * On a long press it resolves the row to a NovelBook and shows a one-item list dialog; choosing
 * that item deletes the book from the store that holds it, favorites for online books or local
 * books otherwise, and then redraws the shelf.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.local.data.HSQLDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloadbook.online.novelreader.NovelBook;
import com.tormevex.base.view.SwListDialog;

import java.util.Collections;

/**
 * A long press on a shelf book offers to take it off the shelf.
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyBookShelfFragment fragment;

    ShelfItemLongClickListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Final so the dialog's callback can still use it after this method returns.
        final NovelBook book = fragment.adapter.getItem(fragment.adAdapter.getOriginalPosition(position));
        if (book == null) {
            // Leaves the press unconsumed when no book is found, so no dialog shows.
            return false;
        }
        SwListDialog dialog = new SwListDialog(fragment.getActivity(), Collections.singletonList("从书架移除"));
        dialog.setItemListener(new SwListDialog.ItemListener() {
            @Override
            public void click(int index, String text) {
                if (book.isOnline()) {
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book.getBook());
                } else {
                    HSQLDataMan.getDbDataManager().deleteLocalBook(book.getLocalBook());
                }
                fragment.refreshShelf();
            }
        });
        dialog.show();
        // True consumes the long press, so the list does not also fire a normal item click.
        return true;
    }
}

/*
 * Saves the activity's current book as a favorite in the database; the book is read through the
 * owner listener when background() runs, not at construction.
 */
package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.http.ThreadHelper;

class SaveFavoriteTask implements ThreadHelper.BackThreadListener {
    final AddFavoriteDialogListener owner;

    SaveFavoriteTask(AddFavoriteDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void background() {
        BookHSQLDataMan.getDbDataManager().saveFavoriteBook(owner.activity.book);
    }
}

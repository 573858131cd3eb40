/*
 * Confirming the dialog opens the catalog for the stored book, reaching the activity through the
 * CatalogClickListener owner's own owner field.
 */
package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.data.Book;
import com.tormevex.base.view.SwDialog;

class CatalogConfirmListener implements SwDialog.DialogListener {
    final CatalogClickListener owner;
    private final Book book;

    CatalogConfirmListener(CatalogClickListener owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void handle() {
        BookForwardHelper.toBookCatalogActivity(owner.owner.activity, book);
    }
}

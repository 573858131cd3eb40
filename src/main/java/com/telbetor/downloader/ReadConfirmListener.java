/*
 * OK action of the read-confirmation dialog built by BookDetailReadClickListener: it opens the
 * detail screen's book in the text browser by its id, using that screen as the context.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity;
import com.tormevex.base.view.SwDialog;

class ReadConfirmListener implements SwDialog.DialogListener {
    final BookDetailReadClickListener readClickListener;

    ReadConfirmListener(BookDetailReadClickListener readClickListener) {
        super();
        this.readClickListener = readClickListener;
    }

    @Override
    public void handle() {
        TxtShuGeBookBrowserActivity.openByBookId(readClickListener.activity.book.getId(), readClickListener.activity);
    }
}

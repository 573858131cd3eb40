package com.telbetor.downloader;

import com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity;
import com.tormevex.base.view.SwDialog;

/**
 * Opens the reader for the detail page's book once the notice is confirmed.
 */
class ReadConfirmListener implements SwDialog.DialogListener {
    final BookDetailReadClickListener ref;

    ReadConfirmListener(BookDetailReadClickListener ref) {
        super();
        this.ref = ref;
    }

    @Override
    public void handle() {
        TxtShuGeBookBrowserActivity.openByBookId(ref.activity.book.getId(), ref.activity);
    }
}

/*
 * Handles the read button on the book detail screen. It either opens the book straight in the text
 * browser, or first shows a confirmation dialog whose OK button opens the same browser through
 * ReadConfirmListener.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity;
import com.tormevex.base.AdMgr;
import com.tormevex.base.view.SwDialog;

class BookDetailReadClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    BookDetailReadClickListener(ShugeBookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog appears only when the ad manager has at least one source key and the book is
        // not a system book; otherwise reading starts at once.
        if (AdMgr.getAdMgr().getSourceKey().size() > 0 && !activity.book.sysBook()) {
            SwDialog dialog = new SwDialog(activity, "\u8f6c\u7801",
                    "\u60a8\u5c06\u67e5\u770b\u7684\u672c\u5c0f\u8bf4\u5185\u5bb9\u7531\u7b2c\u4e09\u65b9\u7f51\u7ad9\u63d0\u4f9b\uff0c\u672c\u8f6f\u4ef6\u4ec5\u63d0\u4f9b\u6280\u672f\u8f6c\u7801\u670d\u52a1\uff0c\u4ee5\u4fbf\u7ed9\u60a8\u66f4\u597d\u7684\u9605\u8bfb\u4f53\u9a8c\uff0c\u60a8\u4e5f\u53ef\u6839\u636e\u9875\u9762\u6307\u5f15\u76f4\u63a5\u6d4f\u89c8\u539f\u7f51\u9875");
            dialog.setOkListener(new ReadConfirmListener(this));

            // The OK button takes the read button's current label, so the confirmation matches
            // what the user just tapped.
            String confirmText = activity.readButton.getText().toString();
            dialog.setOkText(confirmText);
            dialog.show();
        } else {
            TxtShuGeBookBrowserActivity.openByBookId(activity.book.getId(), activity);
        }
    }
}

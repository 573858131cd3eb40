/*
 * Passes the related-books list loaded for the detail activity to updateRelevantBooks, and shows a
 * toast when the load fails.
 */
package com.telbetor.downloader;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.List;

class BookListLoadListener implements HttpModuleHandleListener {
    final ShugeBookDetailActivity activity;

    BookListLoadListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    public void onFail(Object tag, String msg) {
        ToastUtils.show("加载图书失败");
    }

    public void onComplete(Object tag, Object result) {
        List books = (List) result;
        // A null result is ignored and leaves the current list in place.
        if (books != null) {
            this.activity.updateRelevantBooks(books);
        }
    }
}

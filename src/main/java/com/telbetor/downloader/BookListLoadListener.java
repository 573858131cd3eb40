package com.telbetor.downloader;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.List;

/**
 * Receives related books for the detail page; a failure only shows a toast.
 */
class BookListLoadListener implements HttpModuleHandleListener {
    final ShugeBookDetailActivity activity;

    BookListLoadListener(ShugeBookDetailActivity shugeBookDetailActivity) {
        this.activity = shugeBookDetailActivity;
    }

    public void onFail(Object obj, String str) {
        ToastUtils.show("加载图书失败");
    }

    public void onComplete(Object obj, Object obj2) {
        List books = (List) obj2;
        // A null result leaves the current related list as it is.
        if (books != null) {
            this.activity.updateRelevantBooks(books);
        }
    }
}

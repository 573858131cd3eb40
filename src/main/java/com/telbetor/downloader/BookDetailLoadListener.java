/*
 * Takes the result of a book-detail request for the detail activity. On success it replaces the
 * activity's book, redraws its views and hands the new update time to refreshIfChanged. If the
 * request fails or returns no data, it closes the screen when the book is on the blacklist. Either
 * way, the pull-to-refresh spinner is stopped.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.BookData;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class BookDetailLoadListener implements HttpModuleHandleListener {
    final ShugeBookDetailActivity activity;
    private final Long bookId;

    BookDetailLoadListener(ShugeBookDetailActivity activity, Long bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void onFail(Object tag, String msg) {
        this.activity.refreshLayout.setRefreshing(false);
        // The blacklist check reads the id of the book the activity already holds, so that field
        // must be non-null when a failure arrives.
        if (BlackDataMan.getBlackDataMan().isBlack("" + this.activity.book.getId())) {
            ToastUtils.show("已下架");
            this.activity.finish();
        }
    }

    public void onComplete(Object tag, Object result) {
        BookData bookData = (BookData) result;
        if (bookData != null && bookData.getDatas() != null) {
            Long updateTime = bookData.getDatas().getUpdateTime();
            this.activity.book = bookData.getDatas();
            this.activity.refreshBookViews();
            // refreshIfChanged gets the id captured when this listener was built and the update
            // time from the new data, after the views are redrawn.
            this.activity.refreshIfChanged(this.bookId, updateTime);
        } else if (BlackDataMan.getBlackDataMan().isBlack("" + this.activity.book.getId())) {
            ToastUtils.show("已下架");
            this.activity.finish();
        }
        this.activity.refreshLayout.setRefreshing(false);
    }
}

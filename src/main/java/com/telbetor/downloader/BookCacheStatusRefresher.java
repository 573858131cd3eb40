package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.BookCacheDataMan;

/**
 * Runnable that rewrites the detail page's cache button from the activity's current download
 * count.
 */
class BookCacheStatusRefresher implements Runnable {
    final ShugeBookDetailActivity activity;

    BookCacheStatusRefresher(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is shown until at least one chapter is cached and the book and its chapter
        // total are known; until then the button keeps its current text.
        if (this.activity.downloadCount != 0 && this.activity.book != null && this.activity.book.getChapterNum() != null) {
            // A cached count equal to the chapter total counts as fully cached.
            if (this.activity.downloadCount == this.activity.book.getChapterNum().intValue()) {
                this.activity.downloadButton.setText("\u5df2\u7f13\u5b58");
            } else if (BookCacheDataMan.getBookDataMan().isDownloadedBook("" + this.activity.book.getId())) {
                this.activity.downloadButton.setText("\u6b63\u5728\u7f13\u5b58\n(" + this.activity.downloadCount + "/" + this.activity.book.getChapterNum() + ")");
            } else {
                this.activity.downloadButton.setText("\u70b9\u51fb\u7f13\u5b58\n(" + this.activity.downloadCount + "/" + this.activity.book.getChapterNum() + ")");
            }
        }
    }
}

/*
 * Worker-thread job that pulls the activity's current book by its id through BookDataMan's
 * blocking pull call.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.BookDataMan;
import com.tormevex.base.http.ThreadHelper;

class BookPullBackgroundTask implements ThreadHelper.BackThreadListener {
    final ShugeBookDetailActivity activity;

    BookPullBackgroundTask(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void background() {
        BookDataMan.getBookDataMan().pullBookByBookIdWithBlock(this.activity.book.getId());
    }
}

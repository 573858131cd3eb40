/*
 * Opens the chapter catalog screen for the activity's current book.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.data.BookChapter;

import java.util.ArrayList;
import java.util.List;

class CatalogClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    CatalogClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        List<BookChapter> chapters = this.activity.book.getChapters();
        // Above 2000 chapters, the book is forwarded with an empty chapter list and the full list
        // is put back right after, so the activity's own book keeps its chapters; at 2000 or
        // fewer, it is forwarded as is.
        if (chapters.size() > 2000) {
            // Very long chapter lists are left out while forwarding and put back afterwards
            this.activity.book.setChapters(new ArrayList<>());
            BookForwardHelper.toBookCatalogActivity(this.activity, this.activity.book);
            this.activity.book.setChapters(chapters);
        } else {
            BookForwardHelper.toBookCatalogActivity(this.activity, this.activity.book);
        }
    }
}

/*
 * Click handler on the book detail screen that opens the category listing for the current book,
 * passing that book's category code and category name.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;

class BookCategoryClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    BookCategoryClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BookForwardHelper.toQueryCategoryBookActivity(this.activity, this.activity.book.getCategoryCode(), this.activity.book.getCategory());
    }
}

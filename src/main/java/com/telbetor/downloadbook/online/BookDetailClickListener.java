/*
 * Opens the detail page for the book being read, passing its id, its title and the Book object
 * itself to ShuGeBkDetailActivityNew.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

//打开书籍详情的监听器
class BookDetailClickListener implements View.OnClickListener {
    final TxtShuGeBookBrowserActivity activity;

    BookDetailClickListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShuGeBkDetailActivityNew.toBookDetailActivity(activity, activity.book.getId(),
                activity.book.getTitle(), activity.book);
    }
}

/*
 * Toggles the current book on the bookshelf database. If the book already exists there, it is
 * deleted; otherwise it is saved. Each branch restyles the save button, shows a toast, flips the
 * button text and reports an event named after the product, with the book's id and title.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.event.EventReporter;

import java.util.HashMap;

class FavoriteToggleClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    FavoriteToggleClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (BookHSQLDataMan.getDbDataManager().isExistBook(this.activity.book.getId())) {
            BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(this.activity.book);
            this.activity.saveButton.setBackgroundResource(R.drawable.rbook_btn_round_bg_unpressed);
            this.activity.saveButton.setTextColor(this.activity.getResources().getColor(R.color.main_color));
            ToastUtils.show("已从书架中移除");
            this.activity.saveButton.setText("加入书架");
            // The event value is the id and the title joined by a dash, so a book with id 42
            // reports "42-" followed by its title, with an empty extra map.
            EventReporter.report(this.activity, UserConfig.product + "_dushu_unfavor_book", this.activity.book.getId() + "-" + this.activity.book.getTitle(), new HashMap());
            // Returning here ends the removal branch, so the save code below runs only when the
            // book was not on the shelf.
            return;
        }
        BookHSQLDataMan.getDbDataManager().saveFavoriteBook(this.activity.book);
        this.activity.saveButton.setBackgroundResource(R.drawable.rbook_btn_round_bg_tushu);
        this.activity.saveButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        ToastUtils.show("已添加到书架");
        this.activity.saveButton.setText("从书架移除");
        EventReporter.report(this.activity, UserConfig.product + "_dushu_favor_book", this.activity.book.getId() + "-" + this.activity.book.getTitle(), new HashMap());
    }
}

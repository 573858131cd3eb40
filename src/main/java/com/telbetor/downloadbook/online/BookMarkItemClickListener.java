/*
 * Jumps the reader to a tapped bookmark: it closes the drawer, stores the mark's chapter and
 * offset as the book's reading position, highlights that chapter in the catalog adapter and opens
 * the controller there.
 */
package com.telbetor.downloadbook.online;

import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMark;

class BookMarkItemClickListener implements AdapterView.OnItemClickListener {
    final TxtShuGeBookBrowserActivity activity;

    BookMarkItemClickListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookMark mark = activity.bookMarksAdapter.getItem(position);
        // A null item from the adapter is ignored, so nothing is saved or opened.
        if (mark != null) {
            activity.drawer_layout.closeDrawers();
            String bookId = String.valueOf(activity.book.getId());
            //记录打开的章节和位置
            BookDataMan.getBookDataMan().markBookPosition(bookId, mark.getChapterIndex(), mark.getBegin());
            activity.navigationAdapter.setSelectIndex(mark.getChapterIndex());
            activity.txtBookController.openBook(mark.getChapterIndex(), mark.getBegin());
        }
    }
}

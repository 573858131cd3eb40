/*
 * Opens the chapter at the tapped catalog row: the row position is used directly as the chapter
 * index, saved as the reading position with offset 0, highlighted and then opened.
 */
package com.telbetor.downloadbook.online;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.data.BookDataMan;

/**
 * 目录列表点击跳转到对应的章节
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final TxtShuGeBookBrowserActivity activity;

    ChapterItemClickListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.navigationAdapter.getItem(position) != null) {
            activity.drawer_layout.closeDrawers();
            Log.w("---------select", "----p:" + (position - 1) + "==");
            String bookId = String.valueOf(activity.book.getId());
            //记录打开的章节
            BookDataMan.getBookDataMan().markBookPosition(bookId, position, 0);
            activity.navigationAdapter.setSelectIndex(position);
            activity.txtBookController.openBook(position, 0);
        }
    }
}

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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked row position is used directly as the chapter index.
        if (activity.navigationAdapter.getItem(i) != null) {
            activity.drawer_layout.closeDrawers();
            Log.w("---------select", "----p:" + (i - 1) + "==");
            String bookId = String.valueOf(activity.book.getId());
            //记录打开的章节
            BookDataMan.getBookDataMan().markBookPosition(bookId, i, 0);
            // The selection is updated before the book is opened so the list shows the chosen
            // chapter.
            activity.navigationAdapter.setSelectIndex(i);
            activity.txtBookController.openBook(i, 0);
        }
    }
}

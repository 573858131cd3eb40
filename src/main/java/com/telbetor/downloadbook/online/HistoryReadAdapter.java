/*
 * Words each book row of the reading history from the chapter index that BookDataMan holds for the
 * book id, and uses the history row layout.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloader.R;

import java.util.List;

/**
 * The reading history: date rows and the books read that day, with the chapter reached.
 */
public class HistoryReadAdapter extends DatedBookListAdapter {

	public HistoryReadAdapter(Context context, List<Book> items) {
		super(context, items);
	}

	@Override
	protected int bookRowLayout() {
		return R.layout.rbook_history_read_row;
	}

	@Override
	protected String progress(Book book) {
		BookInfo info = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(book.getId()));
		// The stored index counts from 0, so index 4 reads as 读到第5章.
		return "读到第" + (info.getChapterIndex() + 1) + "章";
	}
}

package com.telbetor.downloadbook.online;

import android.content.Context;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;

import java.util.List;

/**
 * The downloads list: date rows and cached books with how many of their chapters are cached.
 */
public class DownloadBookAdapter extends DatedBookListAdapter {

	public DownloadBookAdapter(Context context, List<Book> items) {
		super(context, items);
	}

	@Override
	protected int bookRowLayout() {
		return R.layout.rbook_download_read_row;
	}

	@Override
	protected String progress(Book book) {
		// Read from the database each time a row is bound.
		int count = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(book.getId());
		Integer total = book.getChapterNum();
		// For example "已缓存12/300章", or "已缓存12章" when the total is unknown.
		return total == null ? "已缓存" + count + "章" : "已缓存" + count + "/" + total + "章";
	}
}

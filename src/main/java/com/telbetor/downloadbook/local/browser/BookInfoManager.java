/*
 * A single shared instance that only forwards lookups by book id to BookDataMan and holds no state
 * of its own.
 */
package com.telbetor.downloadbook.local.browser;

import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;

/**
 * Reading positions of books, kept by BookDataMan.
 */
public class BookInfoManager {

	private static final BookInfoManager instance = new BookInfoManager();

	public static BookInfoManager getInstance() {
		return instance;
	}

	public BookInfo getBookInfo(String bookId) {
		return BookDataMan.getBookDataMan().getBookInfo(bookId);
	}
}

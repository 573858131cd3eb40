/*
 * Wraps either an online Book or a LocalBook so the shelf can show both kinds through one type.
 * Online takes precedence: every getter checks book first, so when both are set the local one is
 * ignored. getId and getTitle need localBook set whenever book is null.
 */
package com.telbetor.downloadbook.online.novelreader;

import com.telbetor.downloadbook.local.browser.BookInfoManager;
import com.telbetor.downloadbook.local.data.LocalBook;
import com.telbetor.downloadbook.local.statusbar.StatusBarHelper;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.tormevex.base.util.TimeUtil;

public class NovelBook {

	public Book book;
	public LocalBook localBook;

	/**
	 * An online book with no update time falls through to the local branch and returns the empty
	 * string if localBook is null.
	 */
	public String getTimeStr() {
		if (isOnline()) {
			Long time = book.getUpdateTime();
			if (time != null)
				return TimeUtil.getDateStr(time);
		}
		if (isLocal())
			return TimeUtil.getDateStr(Long.valueOf(localBook.getTime()));

		return "";
	}

	/**
	 * Shows the stored zero-based chapter index plus one, over the total. For example, stored
	 * index 4 of 120 chapters gives "5/120", and no stored info gives "1/120".
	 */
	public String getChapterNumStr() {
		if (isOnline()) {
			BookInfo bookInfo = BookInfoManager.getInstance().getBookInfo(
					String.valueOf(book.getId()));
			int index = 1;
			if (bookInfo != null)
				index = bookInfo.getChapterIndex() + 1;
			return new StringBuilder().append(index).append("/")
					.append(book.getChapterNum()).toString();
		} else if (isLocal()) {
			return StatusBarHelper.getProgressText(localBook.getLocalPath());
		}

		return "";
	}

	public boolean isLocal() {
		return localBook != null;
	}

	public boolean isOnline() {
		return book != null;
	}

	public String getId() {
		return isOnline() ? String.valueOf(book.getId()) : localBook.id();
	}

	public String getTitle() {
		return isOnline() ? book.getTitle() : localBook.getTitle();
	}

	/**
	 * Local books have no cover URL, so they get the empty string.
	 */
	public String getMainImage() {
		return isOnline() ? book.getMainImage() : "";
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public LocalBook getLocalBook() {
		return localBook;
	}

	public void setLocalBook(LocalBook localBook) {
		this.localBook = localBook;
	}

	/**
	 * Only local books are labelled, always as TXT.
	 */
	public String getFileType() {
		if (isOnline())
			return "";

		return " - TXT - ";
	}
}

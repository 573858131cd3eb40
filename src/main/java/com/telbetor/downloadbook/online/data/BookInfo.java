/*
 * Data holder for a reading position. BookSysDataMan.saveLocalBook stores it as JSON in a
 * preference keyed by the book id, then copies its descriptive fields into a new Book for the
 * history table.
 */
package com.telbetor.downloadbook.online.data;

import java.io.Serializable;

/**
 * A reader position and the book it belongs to.
 */
public class BookInfo implements Serializable {

	/**
	 * saveLocalBook parses this with Long.valueOf, so text that is not a number throws
	 * NumberFormatException there.
	 */
	private String bookId;

	/**
	 * Copied into the Book as its title.
	 */
	private String bookName;

	/**
	 * Copied into the Book as its author, as categoryName goes to category and imgUrl to
	 * mainImage.
	 */
	private String authorName;

	private String categoryName;

	private String imgUrl;

	/**
	 * A position in the book's chapter list, the same kind of value Book.chapterByIndex takes.
	 */
	private int chapterIndex;

	private int begin;

	private float readProgress;

	private boolean local;

	private boolean newBook;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public float getReadProgress() {
		return readProgress;
	}

	public void setReadProgress(float readProgress) {
		this.readProgress = readProgress;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isNewBook() {
		return newBook;
	}

	public void setNewBook(boolean newBook) {
		this.newBook = newBook;
	}
}

package com.telbetor.downloadbook.online.data;

import java.io.Serializable;

/**
 * A bookmark: by chapter index and begin offset in the reader, by chapter and page in the web reader.
 */
public class BookMark implements Serializable {

	private String bookId;

	private String label;

	private String chaptorId;

	private String pageId;

	private String status;

	private int chapterIndex;

	private int begin;

	private long time;

	private boolean selected;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getChaptorId() {
		return chaptorId;
	}

	public void setChaptorId(String chaptorId) {
		this.chaptorId = chaptorId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A bookmark of the web reader: the chapter and page it was made on, as the chapter index and
	 * begin the bookmarks are told apart by.
	 */
	public static BookMark makeupBookMark(Book book, String chaptorId, String pageId) {
		BookMark mark = new BookMark();
		mark.bookId = String.valueOf(book.getId());
		mark.chaptorId = chaptorId;
		mark.pageId = pageId;
		// chaptorId must be a whole number; anything else throws NumberFormatException.
		mark.chapterIndex = Integer.parseInt(chaptorId);
		// pageId may carry a fraction: "3.75" gives begin 3, the fraction cut off toward zero.
		mark.begin = (int) Double.parseDouble(pageId);
		mark.label = book.getTitle();
		// Creation time in milliseconds since the epoch.
		mark.time = System.currentTimeMillis();
		return mark;
	}

}

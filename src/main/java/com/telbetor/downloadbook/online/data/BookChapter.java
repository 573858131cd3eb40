/*
 * Data holder for one chapter, filled by Gson from chapter and book replies. Its text arrives
 * separately: BookCacheDataMan copies the fetched text into content.
 */
package com.telbetor.downloadbook.online.data;

import java.io.Serializable;

/**
 * One chapter of a book; chapter is its id, unique over all books and ascending in reading order.
 */
public class BookChapter implements Serializable {

	/**
	 * Passed with the book id to fetch, cache and record a download through BookDataMan and
	 * BookHSQLDataMan.insertBookDownload.
	 */
	private Long chapter;

	private String name;

	/**
	 * Stays null until BookCacheDataMan.getBookChapter sets it from the server reply.
	 */
	private String content;

	private String novelID;

	private String previewUrl;

	private String source;

	private String showSource;

	private boolean selected;

	public Long getChapter() {
		return chapter;
	}

	public void setChapter(Long chapter) {
		this.chapter = chapter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNovelID() {
		return novelID;
	}

	public void setNovelID(String novelID) {
		this.novelID = novelID;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getShowSource() {
		return showSource;
	}

	public void setShowSource(String showSource) {
		this.showSource = showSource;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

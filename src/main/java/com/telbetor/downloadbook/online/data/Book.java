/*
 * Plain data holder for one book, filled by Gson from server replies and also built by hand, with
 * a few derived helpers. sysBook sorts a book by its source, toBookSizeStr formats its size, and
 * the three chapter lookups turn a list position into a chapter, its title or its text.
 * BookHSQLDataMan stores a Book as JSON without its chapters, then overwrites id and time from the
 * table row when it lists the shelf, the history or the downloads. Other classes key the book by
 * String.valueOf of its id.
 */
package com.telbetor.downloadbook.online.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book as the server sends it; chapters is never null.
 */
public class Book implements Serializable {

	/**
	 * Boxed, so it can be null; BookHSQLDataMan.updateBookContent skips a book whose id is null.
	 */
	private Long id;

	private String title;

	private String author;

	private String subtitle;

	private String mainImage;

	private String imgUrl;

	private String headImgUrl;

	private String photoUrl;

	private String userName;

	private String category;

	private String categoryCode;

	private String type;

	private String typeCode;

	private String bookType;

	private Integer chapterNum;

	private Long updateTime;

	/**
	 * Read by toBookSizeStr, which counts null as 0.
	 */
	private Long size;

	private BookChapter lastChapter;

	/**
	 * Starts empty, so chapterByIndex on a book built with new Book() returns null rather than
	 * throwing; setChapters replaces the whole list.
	 */
	private List<BookChapter> chapters = new ArrayList<BookChapter>();

	private String source;

	private String showSource;

	/**
	 * Set by BookHSQLDataMan from the row's time column, the System.currentTimeMillis() value
	 * written as text.
	 */
	private String time;

	private String previewUrl;

	/**
	 * BookHSQLDataMan.updateBookReaded resets this to 0 and stores the book again.
	 */
	private int newMsgType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public Integer getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(Integer chapterNum) {
		this.chapterNum = chapterNum;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public BookChapter getLastChapter() {
		return lastChapter;
	}

	public void setLastChapter(BookChapter lastChapter) {
		this.lastChapter = lastChapter;
	}

	public List<BookChapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<BookChapter> chapters) {
		this.chapters = chapters;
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

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNewMsgType() {
		return newMsgType;
	}

	public void setNewMsgType(int newMsgType) {
		this.newMsgType = newMsgType;
	}

	/**
	 * A book the app ships or the server offers as its own, with no outside source to name.
	 */
	public boolean sysBook() {
		// Null, empty and "sys" in any letter case all count, so "SYS" is true, but " sys" with a
		// space is false.
		return source == null || source.length() == 0 || "sys".equalsIgnoreCase(source);
	}

	/**
	 * The size in characters, as "12.3万字" from ten thousand up, else "850字".
	 */
	public String toBookSizeStr() {
		// 123456 gives 12.3456, formatted "12.3万字"; 9999 gives "9999字"; a null size gives "0字".
		long s = size == null ? 0 : size;
		if (s >= 10000) {
			// Locale.US makes the decimal mark a dot whatever the device locale is.
			return String.format(java.util.Locale.US, "%.1f万字", s / 10000.0);
		}
		return s + "字";
	}

	public BookChapter chapterByIndex(int index) {
		// Both ends are checked, so -1 and chapters.size() give null instead of an
		// IndexOutOfBoundsException.
		return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
	}

	public String chapterTitle(int index) {
		BookChapter c = chapterByIndex(index);
		// An out-of-range index gives an empty title, never null.
		return c == null ? "" : c.getName();
	}

	public String chaptorContentByIndex(int index) {
		BookChapter c = chapterByIndex(index);
		// Null both for an out-of-range index and for a chapter whose text has not been filled in
		// yet.
		return c == null ? null : c.getContent();
	}

}

/*
 * One store row as Gson fills it.
 */
package com.telbetor.downloadbook.online.data;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the store: its show type, type and books.
 */
public class BookMallCategory implements Serializable {

	private String showType;

	private String type;

	/**
	 * Holds full Book objects, not ids; null when the reply has no such field.
	 */
	private List<Book> bookIds;

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Book> getBookIds() {
		return bookIds;
	}

	public void setBookIds(List<Book> bookIds) {
		this.bookIds = bookIds;
	}
}

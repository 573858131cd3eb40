package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.data.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A store list row: a header (show type and type) or up to three books.
 */
public class Books implements Serializable {

	private String showType;

	private String type;

	/**
	 * Starts empty; it is null only after setBooks(null).
	 */
	private List<Book> books = new ArrayList<Book>();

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

	public List<Book> getBooks() {
		return books;
	}

	public void setBooks(List<Book> books) {
		this.books = books;
	}
}

package com.telbetor.downloadbook.online.data;

import java.io.Serializable;

/**
 * An encrypted book reply once decoded: {"datas": Book}.
 */
public class BookData implements Serializable {

	/**
	 * Null when the decoded reply holds no book.
	 */
	private Book datas;

	public Book getDatas() {
		return datas;
	}

	public void setDatas(Book datas) {
		this.datas = datas;
	}
}

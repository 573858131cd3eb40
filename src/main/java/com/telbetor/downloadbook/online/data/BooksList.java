/*
 * Gson target for a reply shaped {"datas": [Book, ...]}.
 */
package com.telbetor.downloadbook.online.data;

import java.io.Serializable;
import java.util.List;

/**
 * A page of books.
 */
public class BooksList implements Serializable {

	private List<Book> datas;

	public List<Book> getDatas() {
		return datas;
	}

	public void setDatas(List<Book> datas) {
		this.datas = datas;
	}
}

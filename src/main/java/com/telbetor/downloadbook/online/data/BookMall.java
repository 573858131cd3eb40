package com.telbetor.downloadbook.online.data;

import java.io.Serializable;
import java.util.List;

/**
 * The store page: row 0 is the carousel.
 */
public class BookMall implements Serializable {

	/**
	 * May be null or empty, and then there is no carousel row either.
	 */
	private List<BookMallCategory> datas;

	public List<BookMallCategory> getDatas() {
		return datas;
	}

	public void setDatas(List<BookMallCategory> datas) {
		this.datas = datas;
	}
}

/*
 * Gson target for a chapter reply; BookCacheDataMan reports an error when datas or its content is
 * null.
 */
package com.telbetor.downloadbook.online.data;

import java.io.Serializable;

/**
 * A chapter reply: {"datas": BookChapter}.
 */
public class BookChapterData implements Serializable {

	private BookChapter datas;

	public BookChapter getDatas() {
		return datas;
	}

	public void setDatas(BookChapter datas) {
		this.datas = datas;
	}
}

package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

/**
 * The sources of a book for the reader: the list of source books arrives as one Book whose
 * chapters each name a source (its book id as novelID, source and display source).
 */
public abstract class SysPageDataCallback implements HttpModuleHandleListener {

	private static final String REQUEST_CODE = "sources";

	public abstract void onParser(BookCallBackResult result);

	@Override
	@SuppressWarnings("unchecked")
	public void onComplete(Object tag, Object data) {
		Book sources = new Book();
		// The reply must be a List<Book>; each book becomes one chapter entry.
		for (Book b : (List<Book>) data) {
			BookChapter c = new BookChapter();
			// A null id becomes the text "null".
			c.setNovelID(String.valueOf(b.getId()));
			c.setSource(b.getSource());
			c.setShowSource(b.getShowSource());
			c.setName(b.getTitle());
			sources.getChapters().add(c);
		}
		onParser(new BookCallBackResult(REQUEST_CODE, sources));
	}

	@Override
	public void onFail(Object tag, String msg) {
	}
}

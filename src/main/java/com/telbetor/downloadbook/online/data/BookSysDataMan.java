package com.telbetor.downloadbook.online.data;

import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.http.SuperDataMan;

/**
 * The reader's record of the book last read, and whole books kept in the cache.
 */
public class BookSysDataMan extends SuperDataMan {

	private static BookSysDataMan bookSysDataMan;

	public static synchronized BookSysDataMan getBookSysDataMan() {
		if (bookSysDataMan == null) {
			bookSysDataMan = new BookSysDataMan();
		}
		return bookSysDataMan;
	}

	/**
	 * Keeps the reading record (book, chapter, progress) of the book being read, and the book
	 * itself for the reading history when nothing else stored it.
	 */
	public void saveLocalBook(BookInfo info) {
		// One preference per book id, so each book keeps its own last position.
		savePref("sys_local_book_" + info.getBookId(), ETMan.getMananger().getGson().toJson(info));
		final Book book = new Book();
		// The id must be numeric: Long.valueOf throws otherwise, after the record above is already
		// saved.
		book.setId(Long.valueOf(info.getBookId()));
		book.setTitle(info.getBookName());
		book.setAuthor(info.getAuthorName());
		book.setCategory(info.getCategoryName());
		book.setMainImage(info.getImgUrl());
		// The database write runs off the calling thread; an existing, fuller record of the book
		// stays as it is.
		ThreadHelper.run(new Runnable() {
			@Override
			public void run() {
				BookHSQLDataMan.getDbDataManager().addBookIfAbsent(book);
			}
		});
	}

	/** The whole book from the cache, with its chapters, or null when it is not cached. */
	public Book loadCacheBook(String bookId) {
		return BookDataMan.getBookDataMan().getCacheBook(bookId);
	}
}

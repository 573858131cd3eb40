/*
 * Builds one combined list of NovelBook entries from three sources in a fixed order: local books,
 * then the cached last index books, then favorite online books.
 */
package com.telbetor.downloadbook.online.novelreader;

import com.telbetor.downloadbook.local.data.HSQLDataMan;
import com.telbetor.downloadbook.local.data.LocalBook;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

public class NovelReaderHelper {

	/**
	 * Wraps each source item in its own NovelBook that has only the local or the online book set,
	 * and removes no duplicates. With 2 local, 3 cached and 1 favorite book the result holds 6
	 * entries in that order.
	 */
	public static List<NovelBook> listBooks() {
		List<NovelBook> novelBooks = new ArrayList<NovelBook>();
		// Read without a null check, so listLocalBooks must return a list, possibly empty; the
		// same holds for listFavoriteSimpleBook below.
		List<LocalBook> localBooks = HSQLDataMan.getDbDataManager()
				.listLocalBooks();
		for (int i = 0; i < localBooks.size(); i++) {
			NovelBook novelBook = new NovelBook();
			novelBook.setLocalBook(localBooks.get(i));
			novelBooks.add(novelBook);
		}
		BooksList cacheLastBooks = BookDataMan.getBookDataMan().getCacheLastIndexBook();
		// If the cache is absent or holds no data, this source is skipped.
		if(cacheLastBooks !=null && cacheLastBooks.getDatas()!=null){
			for(Book book : cacheLastBooks.getDatas()){
				NovelBook novelBook = new NovelBook();
				novelBook.setBook(book);
				novelBooks.add(novelBook);
			}
		}
		
		List<Book> webBooks = BookHSQLDataMan.getDbDataManager()
		.listFavoriteSimpleBook();
		for (int i = 0; i < webBooks.size(); i++) {
			NovelBook novelBook = new NovelBook();
			novelBook.setBook(webBooks.get(i));
			novelBooks.add(novelBook);
		}
		return novelBooks;
	}

}

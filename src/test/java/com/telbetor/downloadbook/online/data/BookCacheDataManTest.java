/*
 * Checks that a chapter requested from BookCacheDataMan is fetched from the server once, then
 * recorded as downloaded and cached. A second request for the same chapter id must be answered
 * from the cache with identical content. Results come back through a listener whose onError fails
 * the test, and idleUntil pumps the main looper until they arrive.
 */
package com.telbetor.downloadbook.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BookCacheDataManTest extends AppTestBase {

	@Test
	public void aChapterIsFetchedFromTheServerThenServedFromTheCache() {
		BookDataMan.getBookDataMan().deleteCache("101");
		// Builds a book from minimal JSON: id 101 with a single chapter, 10102.
		Book book = new Gson().fromJson("{\"id\":101,\"chapters\":[{\"chapter\":10102,\"name\":\"第二章\"}]}", Book.class);
		final List<BookChapter> results = new ArrayList<BookChapter>();
		BookCacheDataMan.BookCacheListener listener = new BookCacheDataMan.BookCacheListener() {
			@Override
			public void onResult(BookChapter chapter) {
				results.add(chapter);
			}

			@Override
			public void onError(String error) {
				throw new AssertionError(error);
			}
		};
		BookCacheDataMan.getBookDataMan().getBookChapter(book, book.getChapters().get(0), listener);
		// Waits for the listener result and the download row together, so neither check races the
		// other.
		idleUntil(() -> results.size() == 1 && BookHSQLDataMan.getDbDataManager().getBookDownloadCount(101L) == 1);
		assertTrue(results.get(0).getContent().startsWith("\u3000\u3000石碑后面"));
		assertTrue(BookDataMan.getBookDataMan().isExistBookChapterCache("101", 10102L));

		// A fresh chapter object with only its id set. Its content gets filled in from the cache.
		BookChapter again = new BookChapter();
		again.setChapter(10102L);
		BookCacheDataMan.getBookDataMan().getBookChapter(book, again, listener);
		idleUntil(() -> results.size() == 2);
		assertEquals(results.get(0).getContent(), again.getContent());
	}
}

/*
 * Exercises the database and the data managers directly, under a plain Application and without the
 * server. It covers the shelf, download bookkeeping, search keyword history and the delisting of
 * books a reply leaves out. setUp runs initConfig on that Application before each test so the
 * managers have their configuration.
 */
package com.telbetor.downloadbook.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.ETApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookStorageTest {

	@Before
	public void setUp() {
		ETApplication.initConfig(RuntimeEnvironment.getApplication());
	}

	private static Book book(long id, String title) {
		// The title goes into the JSON text unescaped, and every book made here gets one chapter
		// named c.
		return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"chapters\":[{\"chapter\":1,\"name\":\"c\"}]}", Book.class);
	}

	@Test
	public void shelfRoundTripThroughTheDatabase() {
		BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
		db.saveFavoriteBook(book(7, "七"));
		assertTrue(db.isExistBook(7L));
		List<Book> shelf = db.listFavoriteSimpleBook();
		assertEquals(1, shelf.size());
		assertEquals("七", shelf.get(0).getTitle());
		// The simple shelf listing returns books without chapters, even though the saved book had
		// one.
		assertTrue(shelf.get(0).getChapters().isEmpty());
		db.deleteFavoriteBook(shelf.get(0));
		assertFalse(db.isExistBook(7L));
		assertTrue(db.listFavoriteSimpleBook().isEmpty());
	}

	@Test
	public void downloadsAreCountedOncePerChapterAndListedByBook() {
		BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
		db.updateBookContent(book(3, "三"));
		db.insertBookDownload(3L, 31L);
		db.insertBookDownload(3L, 32L);
		// A repeated insert for chapter 32 is not counted again, so three inserts give a count of
		// 2.
		db.insertBookDownload(3L, 32L);
		assertEquals(2, db.getBookDownloadCount(3L));
		List<Book> caches = db.listBookCaches();
		assertEquals(1, caches.size());
		assertEquals("三", caches.get(0).getTitle());
		// Deleting the cache also drops the download rows of book 3.
		db.deleteBookCache(caches.get(0));
		assertEquals(0, db.getBookDownloadCount(3L));
	}

	@Test
	public void historyKeywordsComeNewestFirstWithoutRepeats() {
		HistoryDataMan history = HistoryDataMan.getHistoryDataMan();
		history.addHistoryBookQueryKeyword("a");
		history.addHistoryBookQueryKeyword("b");
		history.addHistoryBookQueryKeyword("a");
		// Adding a, b, a moves a to the front instead of storing it twice, which gives [a, b].
		assertEquals(Arrays.asList("a", "b"), history.getHistoryBookQueryKeywords());
		history.clearHistoryBookQueryKeyword();
		assertTrue(history.getHistoryBookQueryKeywords().isEmpty());
	}

	@Test
	public void booksMissingFromAReplyAreDelistedUntilTheyReturn() {
		BlackDataMan black = BlackDataMan.getBlackDataMan();
		// Ids 1 and 2 were asked for but the reply holds only book 1, so 2 is marked. A later
		// reply that contains book 2 clears the mark.
		black.checkBlack("1,2", Collections.singletonList(book(1, "一")));
		assertFalse(black.isBlack("1"));
		assertTrue(black.isBlack("2"));
		black.checkBlack("2", Collections.singletonList(book(2, "二")));
		assertFalse(black.isBlack("2"));
	}
}

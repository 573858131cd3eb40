/*
 * Robolectric tests of the reading-history and downloads screens. History lists read books newest
 * first, keeps the same rows after a reload, and deletes one row or all of them. Downloads leaves
 * out a blacklisted book and clearing it removes both the download records and the cached
 * chapters. The helpers read the list's titles and press dialog controls by walking the latest
 * dialog's view tree.
 */
package com.telbetor.downloadbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.AppTestBase;
import com.telbetor.downloader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

public class HistoryDownloadsTest extends AppTestBase {

	private static List<String> rows(android.app.Activity screen) {
		// Titles in list order; row 0 is a header in these screens, so each count runs one above
		// the number of books.
		return titles((ListView) screen.findViewById(R.id.xListView));
	}

	/** Picks the only choice of the list dialog just shown. */
	private static void chooseFirst() {
		// Clicks position 0 straight on the ListView, passing a null view and id 0, so no row view
		// has to be found.
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(null, 0, 0);
	}

	/** Presses OK in the confirm dialog just shown. */
	private static void confirm() {
		List<Button> buttons = new java.util.ArrayList<Button>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
		// Buttons are gathered depth-first, so this relies on the confirming button being the last
		// one in the dialog's view tree.
		buttons.get(buttons.size() - 1).performClick();
	}

	/**
	 * Depth-first walk that adds each Button in child order and ignores any other view that is not
	 * a group.
	 */
	private static void collect(View v, List<Button> out) {
		if (v instanceof Button) {
			out.add((Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void booksReadAreListedNewestFirstByDateAndCanBeDeleted() {
		// Each reader is finished and given 300 ms before the next book is opened, so the two
		// reads are stored one after the other.
		ReaderTest.openReader(101).finish();
		idleFor(300);
		ReaderTest.openReader(105).finish();
		idleFor(300);
		HistoryShuGeBookActivity history = open(HistoryShuGeBookActivity.class, new Intent());
		// Three rows: the header plus the two books read.
		idleUntil(() -> rows(history).size() == 3);
		// Newest first puts the book opened second, 105, at row 1, ahead of 101 at row 2.
		assertEquals("桃花深宫", rows(history).get(1));
		assertEquals("望云山", rows(history).get(2));
		// Calling onResume again reloads the list, and the count staying at 3 shows that the
		// reload replaces rows and does not append them.
		history.onResume();
		idleFor(300);
		assertEquals(3, rows(history).size());
		// a long press on the list's header row offers nothing
		assertFalse(((ListView) history.findViewById(R.id.xListView)).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0));
		((ListView) history.findViewById(R.id.xListView)).getOnItemLongClickListener().onItemLongClick(null, null, 2, 0);
		// The long press on row 2 opened a choice dialog; its first choice deletes that book,
		// leaving the header and one book.
		chooseFirst();
		idleUntil(() -> rows(history).size() == 2);
		// Clear all asks for confirmation first; the last button in the dialog confirms it.
		history.findViewById(R.id.clearAll).performClick();
		confirm();
		idleFor(200);
		assertTrue(rows(history).isEmpty());
		// Clearing also empties the stored history, not just the list on screen.
		assertTrue(BookHSQLDataMan.getDbDataManager().listHistoryRead().isEmpty());
	}

	@Test
	public void downloadsListCachedBooksWithoutDelistedOnesAndClear() {
		Gson gson = new Gson();
		// Book 998 gets a download record but no cached chapter and is blacklisted below; book 104
		// gets both a record and a cached chapter.
		BookHSQLDataMan.getDbDataManager().updateBookContent(gson.fromJson("{\"id\":998,\"title\":\"已下架的书\",\"chapterNum\":2}", Book.class));
		BookHSQLDataMan.getDbDataManager().updateBookContent(gson.fromJson("{\"id\":104,\"title\":\"城南以南\",\"chapterNum\":2}", Book.class));
		BookHSQLDataMan.getDbDataManager().insertBookDownload(998L, 99801L);
		BookHSQLDataMan.getDbDataManager().insertBookDownload(104L, 10401L);
		BookDataMan.getBookDataMan().putCacheChapterContent("104", 10401L, "text");
		// checkBlack with 998 and an empty book list puts 998 on the black list, as the row count
		// below relies on.
		BlackDataMan.getBlackDataMan().checkBlack("998", Collections.<Book>emptyList());
		DownloadShuGeBookActivity downloads = open(DownloadShuGeBookActivity.class, new Intent());
		// Two rows, the header and 104, so the blacklisted 998 is left out despite its download
		// record.
		idleUntil(() -> rows(downloads).size() == 2);
		assertEquals("城南以南", rows(downloads).get(1));
		// As in history, a long press on the header row returns false.
		assertFalse(((ListView) downloads.findViewById(R.id.xListView)).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0));
		downloads.findViewById(R.id.clearAll).performClick();
		confirm();
		idleFor(200);
		assertTrue(rows(downloads).isEmpty());
		// Clearing removes both the download record and the cached chapter text of book 104.
		assertEquals(0, BookHSQLDataMan.getDbDataManager().getBookDownloadCount(104L));
		assertFalse(BookDataMan.getBookDataMan().isExistBookChapterCache("104", 10401L));
	}
}

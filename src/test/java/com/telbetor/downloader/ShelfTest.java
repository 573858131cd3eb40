/*
 * Tests the home shelf page and the other shelf screens. shelf() opens ShuGeHome and waits until
 * the first run has filled the shelf with three default books. Other tests then remove, mark as
 * updated, or delist those books and check the grid, toasts and started screens. The grid() helper
 * reads home, so shelf() must run first in each test.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.telbetor.downloadbook.online.MyBookActivity;
import com.telbetor.downloadbook.online.MyBookFragment;
import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloadbook.online.novelreader.MyNovelReaderBookFragment;
import com.telbetor.downloadbook.local.data.HSQLDataMan;
import com.telbetor.downloadbook.local.data.LocalBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class ShelfTest extends AppTestBase {

	/**
	 * Set by shelf(); grid() and findText read it.
	 */
	private ShuGeHome home;

	private MyBookShelfFragment shelf() {
		home = open(ShuGeHome.class, new Intent());
		// The tag is the one a FragmentPagerAdapter gives its page 0 inside the tabhomepager
		// pager.
		MyBookShelfFragment shelf = (MyBookShelfFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabhomepager + ":0");
		// The three books are the defaults put on the shelf on first run.
		idleUntil(() -> shelf.adapter.getCount() == 3);
		return shelf;
	}


	private GridView grid() {
		return (GridView) home.findViewById(R.id.topicList);
	}

	@Test
	public void firstRunFillsTheShelfOnceAndATapOpensTheReader() throws Exception {
		MyBookShelfFragment shelf = shelf();
		assertNotNull(findText(home, "望云山"));
		// The first-run flag is now cleared, so after one book is deleted and onResume runs, two
		// books remain and the defaults are not added again.
		assertFalse(BookDataMan.getBookDataMan().isFirstDefaultBookIndex());
		BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook().get(0));
		shelf.onResume();
		idleFor(300);
		assertEquals(2, shelf.adapter.getCount());
		grid().performItemClick(null, 0, 0);
		assertEquals("com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity", awaitNextStarted());
	}

	@Test
	public void longPressRemovesAndAnEmptyShelfStopsItsSpinner() {
		MyBookShelfFragment shelf = shelf();
		for (int i = 0; i < 3; i++) {
			// Each pass removes whatever is at position 0, so three passes empty a shelf of three.
			grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 0, 0);
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			// The option list is looked up by android.R.id.list and, failing that, by walking the
			// dialog's views.
			android.widget.ListView list = (android.widget.ListView) dialog.findViewById(android.R.id.list) != null
					? (android.widget.ListView) dialog.findViewById(android.R.id.list) : findList(dialog.getWindow().getDecorView());
			assertEquals("从书架移除", list.getAdapter().getItem(0));
			list.performItemClick(null, 0, 0);
		}
		assertEquals(0, shelf.adapter.getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.TextView_empty).getVisibility());
		// A pull on an empty shelf must still stop the spinner.
		shelf.swipeLayout.setRefreshing(true);
		shelf.onRefresh();
		assertFalse(shelf.swipeLayout.isRefreshing());
	}

	/**
	 * Depth-first search that returns the first ListView under v, or null if there is none.
	 */
	private static android.widget.ListView findList(View v) {
		if (v instanceof android.widget.ListView) {
			return (android.widget.ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void refreshMarksABookTheServerUpdatedAndReadingItClearsTheMark() throws Exception {
		MyBookShelfFragment shelf = shelf();
		Book stored = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook().get(0);
		// Setting the stored updateTime to 1 makes the server's time for this book newer, so the
		// refresh marks the book as updated.
		stored.setUpdateTime(1L);
		BookHSQLDataMan.getDbDataManager().updateBookContent(stored);
		shelf.onRefresh();
		idleUntil(() -> findText(home, "有更新") != null);
		assertFalse(shelf.swipeLayout.isRefreshing());
		View marked = findText(home, "有更新");
		// The label sits inside a grid cell. Walking up to the grid's direct child gives the cell
		// and its position for the click.
		while (marked.getParent() != grid()) {
			marked = (View) marked.getParent();
		}
		grid().performItemClick(marked, grid().indexOfChild(marked), 0);
		// The book is opened and read; onResume then reloads the shelf, and the 有更新 mark must be
		// gone.
		openNext();
		shelf.onResume();
		idleFor(300);
		assertNull(findText(home, "有更新"));
	}

	@Test
	public void delistedBookIsRefusedAndButtonsOpenTheirScreens() {
		shelf();
		Book first = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook().get(0);
		// After checkBlack with the first book's id and no books, tapping that book toasts
		// 该书不存在或已下架 and starts nothing.
		BlackDataMan.getBlackDataMan().checkBlack(String.valueOf(first.getId()), Collections.<Book>emptyList());
		grid().performItemClick(null, 0, 0);
		assertEquals("该书不存在或已下架", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedName());
		findText(home, "搜索").performClick();
		assertEquals("com.telbetor.downloadbook.online.QueryShuGeBookActivityNew", nextStartedName());
		findText(home, "下载").performClick();
		assertEquals("com.telbetor.downloadbook.online.DownloadShuGeBookActivity", nextStartedName());
	}

	@Test
	public void otherShelfScreensListLocalAndOnlineBooks() {
		shelf();
		// A local book file at /tmp/本地书.txt with time 5 is listed under the title 本地书.
		HSQLDataMan.getDbDataManager().saveLocalBook(new LocalBook("/tmp/本地书.txt", 5L));
		MyBookActivity favorites = open(MyBookActivity.class, new Intent());
		assertNotNull(findText(favorites, "桃花深宫"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyNovelReaderBookFragment novels = new MyNovelReaderBookFragment();
		MyBookFragment books = new MyBookFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, novels).commit();
		idleFor(300);
		assertNotNull(findText(host, "本地书"));
		// The time field begins with the date string for 5, followed by two spaces.
		assertTrue(((android.widget.TextView) ((View) findText(host, "本地书").getParent()).findViewById(R.id.updateTime)).getText().toString().startsWith(com.tormevex.base.util.TimeUtil.getDateStr(5L) + "  "));
		assertNotNull(findText(host, "望云山"));
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, books).commit();
		idleFor(300);
		assertNotNull(findText(host, "星河之光"));
		List<Book> shelfBooks = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
		assertEquals(3, shelfBooks.size());
	}

	@Test
	public void anEmptyNovelShelfStopsItsRefreshSpinner() {
		// With the default book index set beforehand, no defaults are added, so the novel shelf
		// starts empty.
		com.telbetor.downloadbook.online.data.BookDataMan.getBookDataMan().setFirstDefaultBookIndex(1);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyNovelReaderBookFragment novels = new MyNovelReaderBookFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, novels).commit();
		idleFor(300);
		assertTrue(BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook().isEmpty());
		assertFalse(spinsAfterPull(host.getWindow().getDecorView(), novels));
	}

	@Test
	public void aFavouriteWithoutATitleIsListedWithTheOthers() {
		// Book 901 has an empty title. The shelf must still list book 902 next to it.
		BookHSQLDataMan.getDbDataManager().saveFavoriteBook(new com.google.gson.Gson().fromJson("{\"id\":901,\"title\":\"\",\"updateTime\":1}", Book.class));
		BookHSQLDataMan.getDbDataManager().saveFavoriteBook(new com.google.gson.Gson().fromJson("{\"id\":902,\"title\":\"望云山\",\"updateTime\":1}", Book.class));
		MyBookActivity favorites = open(MyBookActivity.class, new Intent());
		idleFor(300);
		assertNotNull(findText(favorites, "望云山"));
	}
}

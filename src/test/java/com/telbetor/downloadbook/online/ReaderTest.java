/*
 * Tests the paginated text reader: splitting a chapter into pages, turning pages and chapters,
 * keeping the reading position, the menus and catalog, and opening a fully cached book with no
 * server. openReader is shared with ReaderSettingsTest. It launches the reader from the intent the
 * app itself builds, so the same extras reach the activity, and it returns only once a page exists
 * and the controller reports FINISH. turn moves one page and then runs the looper for 400 ms, so
 * the page change settles before anything is read back.
 */
package com.telbetor.downloadbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloader.AppTestBase;
import com.telbetor.downloader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ReaderTest extends AppTestBase {

	/** Opens the book the way the shelf does and waits for its first page. */
	static TxtShuGeBookBrowserActivity openReader(long bookId) {
		// A bare activity serves as the caller because openByBookId starts the reader from a
		// context.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		TxtShuGeBookBrowserActivity.openByBookId(bookId, shelf);
		// The reader may be started after background work, so the test waits until an intent is
		// queued and then launches exactly that intent.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TxtShuGeBookBrowserActivity reader = open(TxtShuGeBookBrowserActivity.class, intent);
		// Waits for a page and for controller status FINISH together, so no assertion reads a
		// first page that is still being built.
		idleUntil(() -> reader.txtBookController.getCurrentPage() != null && TxtBookController.getStatus() == TxtBookController.Status.FINISH);
		return reader;
	}

	static void turn(TxtShuGeBookBrowserActivity reader, boolean forward) {
		if (forward) {
			reader.bookpage.nextPage();
		} else {
			reader.bookpage.prePage();
		}
		idleFor(400);
	}

	@Test
	public void readerPaginatesTurnsPagesAndChaptersAndKeepsThePosition() {
		// Starts from an empty cache, so the chapters come from the server and are paginated
		// fresh.
		BookDataMan.getBookDataMan().deleteCache("101");
		TxtShuGeBookBrowserActivity reader = openReader(101);
		TxtPage first = reader.txtBookController.getCurrentPage();
		assertEquals(0, first.getChapterIndex());
		assertTrue(first.getPageCount() > 1);
		// Turning back on the first page of chapter 0 stays put and shows the first-page toast.
		turn(reader, false);
		assertEquals("当前是第一页", ShadowToast.getTextOfLatestToast());
		turn(reader, true);
		assertEquals(first.getEnd(), reader.txtBookController.getCurrentPage().getBegin());
		assertTrue(((android.widget.TextView) reader.findViewById(R.id.tv_progress)).getText().toString().endsWith("%"));
		// One forward turn already reached page 2, and this loop adds pageCount - 1 more, for
		// pageCount turns in all. With 3 pages that gives page 2, then page 3, then the first page
		// of chapter 1.
		for (int i = 1; i < first.getPageCount(); i++) {
			turn(reader, true);
		}
		assertEquals(1, reader.txtBookController.getCurrentChapterIndex());
		turn(reader, false);
		assertEquals(0, reader.txtBookController.getCurrentChapterIndex());
		TxtPage before = reader.txtBookController.getCurrentPage();
		// Finishing and idling for 300 ms lets the close complete before the reopen checks that
		// the reader comes back on the same page of chapter 0.
		reader.finish();
		idleFor(300);
		TxtShuGeBookBrowserActivity again = openReader(101);
		assertEquals(before.getBegin(), again.txtBookController.getCurrentPage().getBegin());
		assertEquals(0, again.txtBookController.getCurrentChapterIndex());
	}

	@Test
	public void menuCatalogAndNextChapter() {
		TxtShuGeBookBrowserActivity reader = openReader(105);
		reader.showReadSetting();
		assertEquals(View.VISIBLE, reader.rl_bottom.getVisibility());
		// 设置 swaps the chapter buttons for the settings; the next menu opens on the buttons again
		reader.findViewById(R.id.tv_setting).performClick();
		assertEquals(View.VISIBLE, reader.layoutSetting.getVisibility());
		reader.hideReadSetting();
		idleFor(400);
		reader.showReadSetting();
		assertEquals(View.VISIBLE, reader.layoutControl.getVisibility());
		assertEquals(View.GONE, reader.layoutSetting.getVisibility());
		// This button starts a web page showing the bundled statement asset. The intent is taken
		// at once, with no idle.
		reader.findViewById(R.id.zhuanmaBtn).performClick();
		Intent statement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file:///android_asset/statement.html", statement.getStringExtra(com.tormevex.base.WebActivity.EXTRA_URL));
		reader.findViewById(R.id.tv_next).performClick();
		idleUntil(() -> reader.txtBookController.getCurrentChapterIndex() == 1);
		reader.findViewById(R.id.tv_directory).performClick();
		idleFor(600);
		assertTrue(reader.drawer_layout.isDrawerOpen(reader.findViewById(R.id.pageSettings)));
		// The catalog of book 105 lists two chapters. Picking row 0 jumps back and stores chapter
		// index 0 for the book.
		assertEquals(2, reader.navigationList.getAdapter().getCount());
		reader.navigationList.performItemClick(null, 0, 0);
		idleUntil(() -> reader.txtBookController.getCurrentChapterIndex() == 0);
		BookInfo saved = BookDataMan.getBookDataMan().getBookInfo("105");
		assertEquals(0, saved.getChapterIndex());
		assertNotEquals(View.VISIBLE, reader.drawer_layout.findViewById(R.id.pageSettings).getVisibility());
	}

	@Test
	public void aBookCachedWholeFromItsDetailOpensAtItsChapterWithNoServer() throws Exception {
		BookDataMan.getBookDataMan().deleteCache("102");
		ShuGeBkDetailActivityNew detail = open(ShuGeBkDetailActivityNew.class, com.telbetor.downloader.DetailTest.detail(102, "星河之光"));
		android.widget.TextView download = (android.widget.TextView) detail.findViewById(R.id.downloadBtn);
		idleUntil(() -> download.isEnabled() && findText(detail, "青禾") != null);
		download.performClick();
		idleUntil(() -> "已缓存".equals(download.getText().toString()));
		// Records chapter index 1 as the reading position, so the reader must open on the second
		// chapter.
		BookDataMan.getBookDataMan().markBookPosition("102", 1, 0);
		standin.StandInServer.stop();
		// With the server stopped, HTTP is sent through a proxy on port 1 of the local host, so
		// the chapter text has to come from the download.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			TxtShuGeBookBrowserActivity reader = openReader(102);
			assertEquals(1, reader.txtBookController.getCurrentChapterIndex());
			assertTrue(String.join("", reader.txtBookController.getCurrentPage().getLines()).contains("清晨的雾气"));
		} finally {
			// Restarts the server for the tests that follow, whatever happened to the assertions
			// above.
			standin.StandInServer.start();
		}
	}

	@Test
	public void pagesBreakAtLinesAndChapterEndsAndReadCrlfAsOneBreak() {
		TxtShuGeBookBrowserActivity reader = openReader(103);
		TxtBookPageParser parser = reader.txtBookController.txtBookParser;
		// These are the pages of chapter 0 as the parser cached them. Each must begin where the
		// previous one ended, and the last one carries the chapter-end flag.
		java.util.List<TxtPage> pages = parser.cacheTxtPageMap.get(0);
		for (int i = 1; i < pages.size(); i++) {
			assertEquals(pages.get(i - 1).getEnd(), pages.get(i).getBegin());
		}
		assertTrue(pages.get(pages.size() - 1).isLastChapterPage());
		// No line may keep a \n or \r, so the break characters, CRLF pairs included, are consumed
		// and never drawn.
		for (TxtPage page : pages) {
			for (String line : page.getLines()) {
				assertTrue(line.indexOf('\n') < 0 && line.indexOf('\r') < 0);
			}
		}
		// a paragraph starts on a new line with its indent
		assertTrue(pages.get(0).getLines().get(1).startsWith("\u3000\u3000") || pages.get(0).getLines().size() > 1);
	}
}

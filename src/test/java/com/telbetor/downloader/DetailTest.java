/*
 * Tests the book detail screens, both current and older, plus the chapter catalog and the adapters
 * that fill detail rows. Each test opens a screen with an intent, built mostly by detail(). It
 * then waits on the views and checks toasts, started activities, or rows in the BookHSQLDataMan
 * and BookDataMan stores. BlackDataMan.checkBlack is called before opening a screen so that the
 * book counts as delisted. Adapters are also driven directly with a plain Activity, to check what
 * a reused row shows.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telbetor.downloadbook.online.DownloadShuGeBookActivity;
import com.telbetor.downloadbook.online.ShuGeBkDetailActivity;
import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.ShuGeBookCatelogActivity;
import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.AdMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class DetailTest extends AppTestBase {

	/**
	 * Builds the intent every detail screen reads: the id as "bookId", the title as "bookTitle",
	 * and a Book parsed from JSON with updateTime 1. The title is spliced into the JSON as is, so
	 * it must not contain a quote or a backslash. For example, detail(101, "望云山") parses
	 * {"id":101,"title":"望云山","updateTime":1}.
	 */
	public static Intent detail(long id, String title) {
		Intent intent = new Intent();
		intent.putExtra("bookId", id);
		intent.putExtra("bookTitle", title);
		intent.putExtra("book", new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"updateTime\":1}", Book.class));
		return intent;
	}

	/**
	 * Reads a view's text by id; it throws if the id is missing from the screen or the view is not
	 * a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheBookRelatedBooksShelfAndRead() {
		ShuGeBkDetailActivityNew d = open(ShuGeBkDetailActivityNew.class, detail(101, "望云山"));
		// The author appearing shows that the book's details have loaded; every later check
		// depends on that.
		idleUntil(() -> text(d, R.id.tv_book_author).contains("青禾"));
		assertEquals("连载中", text(d, R.id.book_status));
		RecyclerView related = (RecyclerView) d.findViewById(R.id.recommand_list);
		// The related list must settle at exactly one book, not merely be non-empty.
		idleUntil(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 1);
		// The first tap adds the book to the shelf, which is checked both by the toast and by the
		// stored row. The second tap at 55 only has its button label checked.
		d.findViewById(R.id.saveBtn).performClick();
		assertEquals("已添加到书架", ShadowToast.getTextOfLatestToast());
		assertTrue(BookHSQLDataMan.getDbDataManager().isExistBook(101L));
		d.findViewById(R.id.saveBtn).performClick();
		assertEquals("加入书架", text(d, R.id.saveBtn));
		// Tapping the author opens the search screen; nextStartedName is read right away, with no
		// wait.
		d.findViewById(R.id.tv_book_author).performClick();
		assertEquals("com.telbetor.downloadbook.online.QueryShuGeBookActivityNew", nextStartedName());
		d.findViewById(R.id.readBtn).performClick();
		// The reader is awaited rather than read at once, unlike the search start above.
		assertEquals("com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity", awaitNextStarted());
	}

	@Test
	public void aBookIsCachedWholeAndListedInDownloads() {
		// Clears any cache for book 102 so that the 已缓存 state below comes from this click.
		BookDataMan.getBookDataMan().deleteCache("102");
		// The download button follows the slot config, so the screen is opened only after that
		// config has loaded.
		idleUntil(() -> AdMgr.getAdMgr().getTataFamily().size() > 0);
		ShuGeBkDetailActivityNew d = open(ShuGeBkDetailActivityNew.class, detail(102, "星河之光"));
		idleUntil(() -> text(d, R.id.tv_book_author).contains("青禾"));
		d.findViewById(R.id.downloadBtn).performClick();
		idleUntil(() -> "已缓存".equals(text(d, R.id.downloadBtn)));
		// Caching the book whole leaves two download rows for id 102.
		assertEquals(2, BookHSQLDataMan.getDbDataManager().getBookDownloadCount(102L));
		DownloadShuGeBookActivity downloads = open(DownloadShuGeBookActivity.class, new Intent());
		ListView rows = (ListView) downloads.findViewById(R.id.xListView);
		idleUntil(() -> titles(rows).contains("星河之光"));
	}

	@Test
	public void delistedBookClosesAndSourcesCanBeSwitched() {
		// Calling checkBlack for 999 with no books makes the detail screen for 999 finish itself
		// and toast 已下架.
		BlackDataMan.getBlackDataMan().checkBlack("999", Collections.<Book>emptyList());
		ShuGeBkDetailActivityNew gone = open(ShuGeBkDetailActivityNew.class, detail(999, "无"));
		idleUntil(gone::isFinishing);
		assertEquals("已下架", ShadowToast.getTextOfLatestToast());
		ShuGeBkDetailActivityNew d = open(ShuGeBkDetailActivityNew.class, detail(201, "望云山"));
		ExpandableListView sources = (ExpandableListView) d.findViewById(R.id.source_list);
		// The source list is complete once group 0 holds two sources.
		idleUntil(() -> sources.getExpandableListAdapter() != null && sources.getExpandableListAdapter().getChildrenCount(0) == 2);
	}

	@Test
	public void aBookWithoutUpdateTimeOrChapterCountShowsWithItsCachedChapters() {
		// One cached chapter row, with no updateTime or chapter count in the Book JSON, is the
		// case under test.
		BookHSQLDataMan.getDbDataManager().insertBookDownload(777L, 77701L);
		Intent intent = new Intent();
		intent.putExtra("bookId", 777L);
		intent.putExtra("book", new Gson().fromJson("{\"id\":777,\"title\":\"无名书\"}", Book.class));
		ShuGeBkDetailActivityNew d = open(ShuGeBkDetailActivityNew.class, intent);
		// Nothing specific is awaited here, so a fixed idle is used; the test only needs the
		// screen to have shown the name without failing.
		idleFor(1500);
		assertEquals("无名书", text(d, R.id.tv_book_name));
	}

	@Test
	public void recycledRowsDropThePreviousBooksCoverChapterAndAuthor() {
		// A bare Activity serves as the context for three adapters driven directly, with no screen
		// of their own.
		android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// covered has a cover URL and a last chapter; bare has neither. Binding bare into a row
		// first filled by covered shows whether old values stay behind.
		Book covered = new Gson().fromJson("{\"id\":101,\"title\":\"望云山\",\"mainImage\":\"http://img.example/cover/101.png\","
				+ "\"updateTime\":1,\"lastChapter\":{\"name\":\"第三章\"}}", Book.class);
		Book bare = new Gson().fromJson("{\"id\":102,\"title\":\"星河之光\",\"updateTime\":1}", Book.class);
		android.widget.FrameLayout parent = new android.widget.FrameLayout(screen);
		RelevantBookAdapter<Book> related = new RelevantBookAdapter<Book>(screen, java.util.Arrays.asList(covered, bare));
		// A null convertView makes the adapter inflate a new row, which is then reused for
		// position 1 at 110.
		android.view.View relatedRow = related.getView(0, null, parent);
		android.widget.ImageView cover = (android.widget.ImageView) relatedRow.findViewById(R.id.mainimage);
		// The cover must load first, or the null check at 111 would pass without proving anything.
		idleUntil(() -> cover.getDrawable() != null);
		related.getView(1, relatedRow, parent);
		assertEquals(null, cover.getDrawable());
		com.telbetor.downloadbook.online.SourceListAdapter sources = new com.telbetor.downloadbook.online.SourceListAdapter(
				"书阁", java.util.Arrays.asList(covered, bare), screen);
		// Child 0 is bound into a new row and child 1 into that same row; bare has no last
		// chapter, so the chapter name must be empty.
		android.view.View row = sources.getChildView(0, 0, false, null, parent);
		sources.getChildView(0, 1, true, row, parent);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_chapter_name)).getText().toString());
		com.telbetor.downloadbook.online.rtxtbook.DiscoveryBookAdapter discovery = new com.telbetor.downloadbook.online.rtxtbook.DiscoveryBookAdapter(
				screen, java.util.Arrays.asList(new Gson().fromJson("{\"id\":101,\"title\":\"望云山\",\"author\":\"青禾\"}", Book.class), bare));
		// The same reuse check, for the author field of the discovery list.
		android.view.View discoveryRow = discovery.getView(0, null, parent);
		discovery.getView(1, discoveryRow, parent);
		assertEquals("", ((TextView) discoveryRow.findViewById(R.id.author)).getText().toString());
	}

	@Test
	public void catalogListsChaptersAndOpensTheReaderAtTheTappedOne() {
		Intent intent = new Intent();
		intent.putExtra("book", new Gson().fromJson("{\"id\":101,\"title\":\"望云山\"}", Book.class));
		ShuGeBookCatelogActivity catalog = open(ShuGeBookCatelogActivity.class, intent);
		ListView chapters = (ListView) catalog.findViewById(R.id.xListView);
		// The catalog for book 101 has three chapters.
		idleUntil(() -> chapters.getAdapter().getCount() == 3);
		// Tapping position 2 must store chapter index 2 as the reading position and start the
		// reader. The 300 ms idle lets that position be saved before it is read.
		chapters.performItemClick(null, 2, 0);
		idleFor(300);
		BookInfo position = BookDataMan.getBookDataMan().getBookInfo("101");
		assertEquals(2, position.getChapterIndex());
		assertEquals("com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity", awaitNextStarted());
	}

	@Test
	public void olderDetailScreensShowTheBook() {
		ShuGeBkDetailActivity older = open(ShuGeBkDetailActivity.class, detail(103, "老街的光"));
		// The older detail screen is ready once its source line reads 来源：书阁.
		idleUntil(() -> findText(older, "来源：书阁") != null);
		ShugeBookDetailActivity downloader = open(ShugeBookDetailActivity.class, detail(104, "城南以南"));
		idleUntil(() -> findText(downloader, "城南以南") != null);
		// opened with only an id and a title, the screen waits for a book instead of failing
		Intent idOnly = detail(104, "城南以南");
		// Without the "book" extra, the screen has only the id and title to go on; the download
		// row added next gives book 104 a cached chapter.
		idOnly.removeExtra("book");
		BookHSQLDataMan.getDbDataManager().insertBookDownload(104L, 10401L);
		ShugeBookDetailActivity waiting = open(ShugeBookDetailActivity.class, idOnly);
		idleFor(1500);
		// Success here means the screen is still open after 1500 ms.
		assertTrue(!waiting.isFinishing());
	}

	@Test
	public void olderDetailsSourceLineSwitchesToThePickedSource() {
		ShuGeBkDetailActivity older = open(ShuGeBkDetailActivity.class, detail(101, "望云山"));
		idleUntil(() -> findText(older, "来源：书阁") != null);
		idleFor(500);
		findText(older, "来源：书阁").performClick();
		// Tapping the source line opens a dialog with two sources. Picking index 1 must change the
		// line to the second source, 云阁书屋.
		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operateList);
		assertEquals(2, sources.getAdapter().getCount());
		sources.performItemClick(null, 1, 0);
		idleUntil(() -> findText(older, "来源：云阁书屋") != null);
	}
}

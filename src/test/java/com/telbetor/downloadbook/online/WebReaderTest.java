/*
 * Drives the web-view reader for book 101: page turns by tapping the screen edges, crossing into
 * the next chapter, bookmarks, the catalog, font size, night mode and the doodle layer.
 * openWebReader starts the reader through openByBookId with a listener and waits for its success.
 * It then launches the queued intent with openNext and waits until the current view has loaded
 * HTML containing the first chapter's text. Changing font size or night mode restarts the
 * activity, so awaitReader is used again to find the new instance by the text its HTML must now
 * contain.
 */
package com.telbetor.downloadbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetor.downloader.AppTestBase;
import com.telbetor.downloader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WebReaderTest extends AppTestBase {

	private static String html(int id, Activity reader) {
		BookWebView view = (BookWebView) reader.findViewById(id);
		// Robolectric records the last loadDataWithBaseURL call on the view. Returning an empty
		// string before any such call keeps the contains checks from failing on null.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Opens book 101 the way a caller of openByBookId does and waits for its first chapter. */
	private static ShuGeBkBrowserActivity openWebReader() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener set a flag that the idleUntil lambda can
		// read.
		boolean[] done = {false};
		ShuGeBkBrowserActivity.openByBookId(101L, from, null, new ShuGeBkBrowserActivity.WaitListener() {
			@Override
			public void success() {
				done[0] = true;
			}

			@Override
			public void fail() {
			}
		});
		idleUntil(() -> done[0]);
		return awaitReader("清晨的雾气");
	}

	/** The web reader the app started last, once its current chapter shows the text. */
	private static ShuGeBkBrowserActivity awaitReader(String text) throws Exception {
		ShuGeBkBrowserActivity reader = (ShuGeBkBrowserActivity) openNext();
		idleUntil(() -> reader.mCurEpubWebView != null && shadowOf(reader.mCurEpubWebView).getLastLoadDataWithBaseURL() != null
				&& shadowOf(reader.mCurEpubWebView).getLastLoadDataWithBaseURL().data.contains(text));
		return reader;
	}

	/**
	 * A down and an up 50 ms apart at height 100 make a tap. Tapping at x = 5 hits the left edge
	 * and turns back, while width - 5 hits the right edge and turns forward. The 200 ms idle lets
	 * the turn settle.
	 */
	private static void tap(ShuGeBkBrowserActivity reader, float x) {
		long t = SystemClock.uptimeMillis();
		reader.mCurEpubWebView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		reader.mCurEpubWebView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
		idleFor(200);
	}

	private static String text(Activity reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesTurnThroughTheChapterIntoTheNextAndBookmarksAndTheCatalogJump() throws Exception {
		ShuGeBkBrowserActivity reader = openWebReader();
		// Waits until the neighbouring view has loaded its text, so the forward turns below can
		// cross into it.
		idleUntil(() -> html(R.id.webviewnext, reader).contains("石碑后面"));
		int width = reader.getResources().getDisplayMetrics().widthPixels;
		int pages = reader.mCurEpubWebView.getTotalPage();
		assertTrue(pages > 1);
		assertEquals("1/" + pages, text(reader, R.id.pageInfo));
		assertEquals("第一章 石碑", text(reader, R.id.chapterInfo));
		reader.findViewById(R.id.chapterInfo).performClick();
		// The toast gives chapter 1 of 3, then page 1 of the page count, then four spaces and the
		// title. With 4 pages it reads 第1/3章-1/4页 followed by the title.
		assertEquals("第1/3章-1/" + pages + "页    第一章 石碑", ShadowToast.getTextOfLatestToast());
		tap(reader, 5);
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

		reader.findViewById(R.id.addBookMarkBtn).performClick();
		assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
		// From page 1, pages - 1 taps reach the last page and one more enters chapter two, so the
		// loop taps pages times in all.
		for (int i = 0; i < pages; i++) {
			tap(reader, width - 5);
		}
		assertEquals("第二章 草屋", text(reader, R.id.chapterInfo));
		assertTrue(html(R.id.webviewnext, reader).contains("第二天一早") || html(R.id.webviewprev, reader).contains("第二天一早"));
		tap(reader, 5);
		assertEquals("第一章 石碑", text(reader, R.id.chapterInfo));
		// Turning back from chapter two lands on the last page of chapter one, shown as
		// pages/pages.
		assertEquals(pages + "/" + pages, text(reader, R.id.pageInfo));
		tap(reader, width - 5);

		// the bookmark made on the first page leads back there
		reader.bookMarksList.performItemClick(null, 1, 1);
		assertEquals("第一章 石碑", text(reader, R.id.chapterInfo));
		assertEquals("1/" + pages, text(reader, R.id.pageInfo));

		reader.findViewById(R.id.catalogBtn).performClick();
		idleFor(500);
		assertTrue(reader.drawer_layout.isDrawerOpen(reader.findViewById(R.id.pageSettings)));
		// Picking a catalog row restarts the reader. The old activity finishes, and the new one is
		// found by the second chapter's text.
		reader.navigationList.performItemClick(null, 3, 3);
		idleUntil(reader::isFinishing);
		awaitReader("第二天一早");
	}

	@Test
	public void fontSizeAndNightModeReopenTheChapterChangedAndADoodleIsSaved() throws Exception {
		ShuGeBkBrowserActivity reader = openWebReader();
		int medium = reader.mCurEpubWebView.getTotalPage();
		ViewGroup sizes = (ViewGroup) reader.wordSizePopupWindow.getContentView();
		// A bigger font restarts the reader. The new HTML carries font-size:26px, and the same
		// chapter splits into more pages than at the medium size.
		sizes.findViewById(R.id.TB_bigger).performClick();
		assertTrue(reader.isFinishing());
		ShuGeBkBrowserActivity bigger = awaitReader("font-size:26px");
		assertTrue(bigger.mCurEpubWebView.getTotalPage() > medium);

		idleFor(1100);
		bigger.findViewById(R.id.yejianmoshi).performClick();
		// Night mode also restarts the reader, with #999999 text on a 0xff2b2b2b page, and the
		// mode label then offers the day setting.
		ShuGeBkBrowserActivity night = awaitReader("color:#999999");
		View page = night.findViewById(R.id.webviewContainer);
		assertEquals(0xff2b2b2b, ((ColorDrawable) page.getBackground()).getColor());
		assertEquals("日间", text(night, R.id.moshiText));

		night.findViewById(R.id.tuya).performClick();
		View doodle = night.findViewById(R.id.doodle_surfaceview);
		assertEquals(View.VISIBLE, doodle.getVisibility());
		long t = SystemClock.uptimeMillis();
		// Draws one stroke from (20,20) to (200,200) on the doodle layer.
		night.myRelativeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		night.myRelativeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
		night.myRelativeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 200, 0));
		ViewGroup buttons = (ViewGroup) night.findViewById(com.tormevex.base.R.id.layout);
		findText(buttons, "分享").performClick();
		// The file name holds the book title, chapter 1 and page 1 of what is shown.
		File saved = new File(Environment.getExternalStorageDirectory(), "tatatuya/望云山_第1章_第1页.png");
		assertTrue(saved.length() > 0);
		// the picture is the page with the stroke on it, not the stroke alone
		assertEquals(0xff, android.graphics.Color.alpha(android.graphics.BitmapFactory.decodeByteArray(java.nio.file.Files.readAllBytes(saved.toPath()), 0, (int) saved.length()).getPixel(5, 400)));
		// Deleting the shared picture first shows that 保存 writes the file again by itself.
		saved.delete();
		findText(buttons, "保存").performClick();
		assertEquals("已保存到 " + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
		// back undoes the stroke before it leaves the reader
		night.onBackPressed();
		assertTrue(!night.isFinishing());
		night.onBackPressed();
		assertTrue(night.isFinishing());
	}
}

/*
 * Robolectric tests of local .txt books. They cover the storage scan and what it skips, and scan
 * results that outlive the scan screen. They also follow the path from picking a file in the
 * drawer, through saving it, to reading it page by page. book() writes chaptered text files under
 * the external storage directory. The tests drive FileScanManager, the screens and
 * TxtBookController, waiting on them with idleUntil and idleFor.
 */
package com.telbetor.downloadbook.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.telbetor.downloadbook.local.browser.ShuGeTxtLocalBookBrowserActivity;
import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.local.data.HSQLDataMan;
import com.telbetor.downloadbook.local.data.LocalBook;
import com.telbetor.downloadbook.online.TxtBookController;
import com.telbetor.downloader.AppTestBase;
import com.telbetor.downloader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class LocalBookTest extends AppTestBase {

	/** A .txt book of about that many characters, in chapters. */
	private static File book(File dir, String name, int chars) throws IOException {
		dir.mkdirs();
		StringBuilder sb = new StringBuilder();
		// Writes whole chapters until the length reaches chars, so files overshoot. A chapter is
		// an 8-char heading (9 from chapter 10) plus 20 lines of 22 chars, 448 in all. Asking for
		// 100 therefore gives one chapter, 448 chars, and asking for 6000 gives 14 chapters, about
		// 6,280 chars.
		for (int c = 1; sb.length() < chars; c++) {
			sb.append("第").append(c).append("章 夜路\r\n");
			for (int p = 0; p < 20; p++) {
				sb.append("灯下的人翻过一页书，窗外的雨声渐渐小了。\r\n");
			}
		}
		File file = new File(dir, name);
		// In UTF-8 each Chinese character and full-width mark takes three bytes, so the
		// one-chapter file is 1,256 bytes and a 6000-char file is about 17.6 KB.
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void scanFindsBigEnoughTxtFilesOutsideHiddenAndSkippedFolders() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File keep = book(new File(root, "books"), "夜路.txt", 6000);
		File small = book(new File(root, "books"), "短.txt", 100);
		File hidden = book(new File(root, ".hidden"), "藏.txt", 6000);
		File skipped = book(new File(root, "tatatimes/tushu"), "跳过.txt", 6000);
		// The small file still holds a full chapter, so whatever size limit the scan applies lies
		// above about 1.3 KB and at or below about 17.6 KB.
		FileScanManager.getInstance().scanStorage();
		List<String> found = FileScanManager.getInstance().getScannedPaths();
		assertTrue(found.contains(keep.getAbsolutePath()));
		assertFalse(found.contains(small.getAbsolutePath()));
		// Hidden folders, whose names start with a dot, and the tatatimes/tushu folder are both
		// left out, even though their files are as big as the kept one.
		assertFalse(found.contains(hidden.getAbsolutePath()));
		assertFalse(found.contains(skipped.getAbsolutePath()));
		// a second scan runs (the first one ended) and keeps the list free of repeats
		int before = found.size();
		File more = book(new File(root, "more"), "二.txt", 6000);
		FileScanManager.getInstance().scanStorage();
		// The files already found or skipped add no rows, so only the new file raises the count by
		// one.
		assertEquals(before + 1, FileScanManager.getInstance().getScannedPaths().size());
		assertTrue(FileScanManager.getInstance().getScannedPaths().contains(more.getAbsolutePath()));
	}

	@Test
	public void aScansFoundFilesAreKeptWhenTheScreenGoesAway() throws Exception {
		File found = book(new File(Environment.getExternalStorageDirectory(), "kept"), "留.txt", 6000);
		// setup() brings the screen up to resumed, and that alone starts the scan waited on below;
		// scanStorage is not called here.
		org.robolectric.android.controller.ActivityController<FileScanActivity> scan = org.robolectric.Robolectric.buildActivity(FileScanActivity.class).setup();
		idleUntil(() -> FileScanManager.getInstance().getScannedPaths().contains(found.getAbsolutePath()));
		// The screen is torn down before the check, so the later result must come from what was
		// stored and not from the live screen.
		scan.pause().stop().destroy();
		idleFor(300);
		// a new start (nothing in memory, the file gone) still lists what the last scan found
		FileScanManager.getInstance().getScannedPaths().clear();
		// With the file deleted, a fresh scan cannot find it again, so its path can only come from
		// the stored results of the earlier scan.
		found.delete();
		FileScanManager.getInstance().scanStorage();
		assertTrue(FileScanManager.getInstance().getScannedPaths().contains(found.getAbsolutePath()));
	}

	@Test
	public void aFilePickedFromTheDrawersLocalBooksIsKeptAndReadWithPagesAndPageModes() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File small = book(new File(root, "pick"), "小.txt", 6000);
		// Over six million characters, about 17.6 MB in UTF-8, this file sets off the too-large
		// toast asserted below.
		book(new File(root, "pick"), "大.txt", 6 * 1024 * 1024);
		com.telbetor.downloader.ShuGeHome home = open(com.telbetor.downloader.ShuGeHome.class, new Intent());
		home.findViewById(R.id.localBookBtn).performClick();
		// The drawer button opens the scan screen, taken here as the next activity started.
		FileScanActivity scan = (FileScanActivity) openNext();
		ListView files = (ListView) scan.findViewById(R.id.fileList);
		idleUntil(() -> files.getAdapter().getCount() >= 3);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			String path = (String) files.getAdapter().getItem(i);
			// Both pick files share this parent, so both rows are clicked: the big one raises the
			// toast and only the small one is kept.
			if (path.startsWith(small.getParent())) {
				files.getAdapter().getView(i, null, files).performClick();
			}
		}
		assertEquals("文件太大，暂不收藏", ShadowToast.getTextOfLatestToast());
		scan.findViewById(R.id.saveBtn).performClick();
		List<LocalBook> kept = HSQLDataMan.getDbDataManager().listLocalBooks();
		// A single row shows that the big file was refused and not saved.
		assertEquals(1, kept.size());
		assertEquals(small.getAbsolutePath(), kept.get(0).getLocalPath());

		Intent intent = new Intent();
		intent.putExtra("localBook", kept.get(0));
		ShuGeTxtLocalBookBrowserActivity reader = open(ShuGeTxtLocalBookBrowserActivity.class, intent);
		// Waits until the controller has finished loading and has a current page, because page
		// offsets are read from it next.
		idleUntil(() -> TxtBookController.getStatus() == TxtBookController.Status.FINISH && TxtBookController.getInstance().getCurrentPage() != null);
		long begin = TxtBookController.getInstance().getCurrentPage().getBegin();
		((PageWidget) reader.findViewById(R.id.bookpage)).nextPage();
		idleFor(400);
		// Page begin offsets grow through the text, so a larger begin shows that nextPage moved
		// forward.
		assertTrue(TxtBookController.getInstance().getCurrentPage().getBegin() > begin);
		// the menu's 下一章 and 上一章 move between the book's chapters
		reader.center();
		android.view.View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.tv_next).performClick();
		// Chapter indices count from 0: next moves from the first chapter to 1, and previous moves
		// back to 0.
		idleUntil(() -> TxtBookController.getInstance().getCurrentChapterIndex() == 1);
		menu.findViewById(R.id.tv_pre).performClick();
		idleUntil(() -> TxtBookController.getInstance().getCurrentChapterIndex() == 0);
		reader.onSettingRequested();
		PageModeDialog modes = (PageModeDialog) ShadowDialog.getLatestDialog();
		modes.findViewById(R.id.tv_none).performClick();
		// 3 is the page mode that the tv_none choice stores in Config.
		assertEquals(3, Config.getInstance().getPageMode());
		// Changing the page mode leaves the reader open.
		assertFalse(reader.isFinishing());
	}
}

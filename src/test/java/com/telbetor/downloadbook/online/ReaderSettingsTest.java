/*
 * Drives the text reader for books 101 and 201 through its bookmark, display and leaving paths,
 * checking both what the screen shows and what ends up in the data managers. Each test opens the
 * reader through ReaderTest.openReader and then acts on views or calls activity methods directly.
 * Before asserting, it pumps the main looper with idleUntil so that worker results have arrived.
 * Settings written through Config and SystemDataMan outlive a finished reader, and the tests check
 * persistence by reopening the reader and reading them back.
 */
package com.telbetor.downloadbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.SeekBar;

import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.SystemDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.AppTestBase;
import com.telbetor.downloader.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReaderSettingsTest extends AppTestBase {

	@Test
	public void bookmarksAreAddedListedJumpedToAndRemoved() {
		TxtShuGeBookBrowserActivity reader = ReaderTest.openReader(101);
		ReaderTest.turn(reader, true);
		// Remembers where the second page begins, so the later jump from the bookmark list can be
		// compared against it after turning back to the first page.
		long marked = reader.txtBookController.getCurrentPage().getBegin();
		reader.addBookMarkBtn.performClick();
		assertEquals("已添加到书签栏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, reader.bookMarksList.getAdapter().getCount());
		ReaderTest.turn(reader, false);
		reader.bookMarksList.performItemClick(null, 0, 0);
		idleUntil(() -> reader.txtBookController.getCurrentPage().getBegin() == marked);
		// The same button removes the bookmark when the current page already has one. The reader
		// is back on the marked page here, so this press deletes it, and the toast, the empty list
		// and the empty store all confirm that.
		reader.addBookMarkBtn.performClick();
		assertEquals("已删除书签", ShadowToast.getTextOfLatestToast());
		assertEquals(0, reader.bookMarksList.getAdapter().getCount());
		assertTrue(BookDataMan.getBookDataMan().getBookMarks("101").isEmpty());
	}

	@Test
	public void fontBackgroundPageModeAndBrightnessAreKept() {
		TxtShuGeBookBrowserActivity reader = ReaderTest.openReader(101);
		int linesBefore = reader.txtBookController.getCurrentPage().getLines().size();
		SeekBar font = (SeekBar) reader.layoutSetting.findViewById(R.id.sb_font_size);
		// Setting the size bar to 100 enlarges the text, so the repaginated page holds fewer lines
		// than before.
		font.setProgress(100);
		assertTrue(reader.txtBookController.getCurrentPage().getLines().size() < linesBefore);
		reader.layoutSetting.findViewById(R.id.font_size_default).performClick();
		assertEquals(Config.DEFAULT_FONT_SIZE, (int) Config.getInstance().getFontSize());
		((RadioButton) reader.layoutSetting.findViewById(R.id.book_bg_2)).setChecked(true);
		((RadioButton) reader.layoutSetting.findViewById(R.id.page_mode_slide)).setChecked(true);
		// A brightness of 30 maps to a window brightness of 30 / 100 = 0.3.
		reader.changeBright(false, 30);
		assertEquals(0.3f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		reader.layoutSetting.findViewById(R.id.brightness_system).performClick();
		assertTrue(Config.getInstance().isSystemLight());
		reader.finish();
		// Reopening reads the settings back, so background radio 2 and the slide page mode must be
		// checked on the new activity.
		TxtShuGeBookBrowserActivity again = ReaderTest.openReader(101);
		assertEquals(2, Config.getInstance().getBookBgType());
		assertTrue(((RadioButton) again.layoutSetting.findViewById(R.id.book_bg_2)).isChecked());
		assertTrue(((RadioButton) again.layoutSetting.findViewById(R.id.page_mode_slide)).isChecked());
	}

	@Test
	public void dayNightSavePromptOnLeavingAndSwitchToAnUncachedSource() {
		// Clearing the cache of 101 makes it the uncached source that the switch at the end opens.
		BookDataMan.getBookDataMan().deleteCache("101");
		TxtShuGeBookBrowserActivity reader = ReaderTest.openReader(201);
		reader.findViewById(R.id.tv_dayornight).performClick();
		assertEquals(1, SystemDataMan.getSystemDataMan().getDayNight());
		assertEquals("日间", reader.tv_dayornight.getText().toString());
		reader.findViewById(R.id.tv_dayornight).performClick();
		assertEquals(0, SystemDataMan.getSystemDataMan().getDayNight());
		// Turns the leave prompt on, so back shows a dialog instead of finishing. While the dialog
		// shows, the book is not on the shelf.
		BookConfig.isSaveTip = true;
		pressBack(reader);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(BookHSQLDataMan.getDbDataManager().isExistBook(201L));
		ShadowDialog.getLatestDialog().dismiss();

		idleUntil(() -> BookDataMan.getBookDataMan().getCacheReplaceBook("201").size() == 2);
		reader.findViewById(R.id.switchBtn).performClick();
		android.widget.ListView sources = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Picks whichever of the two cached sources is not 201. If entry 0 has id 201 the other
		// one is at 1, otherwise it is at 0.
		int other = BookDataMan.getBookDataMan().getCacheReplaceBook("201").get(0).getId() == 201L ? 1 : 0;
		sources.performItemClick(null, other, other);
		// Choosing a source closes this reader and starts another one whose book extra has id 101.
		assertTrue(reader.isFinishing());
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(101L, (long) ((com.telbetor.downloadbook.online.data.Book) next.getSerializableExtra("book")).getId());
	}
}

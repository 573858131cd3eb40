/*
 * initData takes the book from the intent and builds chapters with toBook; if the file can't be
 * read, it shows a toast and closes. It then wires the controller, the page widget and the setting
 * popup, and opens the book at the saved chapter and position. The widget calls prePage and
 * nextPage, and each one moves the controller first, saves the percentage read and then tells the
 * widget whether to animate. The popup's menu opens the chapter list or the page mode dialog.
 */
package com.telbetor.downloadbook.local.browser;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telbetor.downloadbook.local.BaseActivity;
import com.telbetor.downloadbook.local.PageModeDialog;
import com.telbetor.downloadbook.local.PageWidget;
import com.telbetor.downloadbook.local.ReadSettingPopup;
import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.local.data.LocalBook;
import com.telbetor.downloadbook.local.statusbar.StatusBarHelper;
import com.telbetor.downloadbook.online.TxtBookController;
import com.telbetor.downloadbook.online.TxtBookPageParserUtils;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwListDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a local .txt book with the online reader's pagination: the file is split into chapters at
 * its chapter headings (or into parts of equal size), the chapters go into the book cache, and the
 * page controller shows them. A tap in the middle shows the reading menu.
 */
public class ShuGeTxtLocalBookBrowserActivity extends BaseActivity implements PageWidget.PageListener,
		ReadSettingPopup.ReadSettingListener {

	/**
	 * The intent key under which openLocalBook passes the serialized LocalBook.
	 */
	private static final String EXTRA_LOCAL_BOOK = "localBook";

	/** Size of the parts a file without chapter headings is split into. */
	static final int PART_SIZE = 5000;

	/**
	 * Matches a whole line in multiline mode: optional spaces, tabs or ideographic spaces, then 第,
	 * one to nine digits or Chinese numerals, then one of 章节回卷, then the rest of the line.
	 */
	private static final Pattern HEADING = Pattern.compile("(?m)^[ \\t\\u3000]*第[0-9零一二三四五六七八九十百千]{1,9}[章节回卷].*$");

	LocalBook localBook;

	Book book;

	PageWidget pageWidget;

	ReadSettingPopup settingPopup;

	TxtBookController controller;

	public static void openLocalBook(LocalBook localBook, Activity activity) {
		Intent intent = new Intent(activity, ShuGeTxtLocalBookBrowserActivity.class);
		intent.putExtra(EXTRA_LOCAL_BOOK, localBook);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.txt_activity_local_read;
	}

	@Override
	protected void initData() {
		localBook = (LocalBook) getIntent().getSerializableExtra(EXTRA_LOCAL_BOOK);
		// When reading fails, the early return leaves pageWidget and controller null, which is why
		// finish checks controller.
		try {
			book = toBook(localBook);
		} catch (IOException e) {
			ToastUtils.show("文件无法打开");
			finish();
			return;
		}
		pageWidget = (PageWidget) findViewById(R.id.bookpage);
		// Must run before Config.getInstance below, which returns null until a config has been
		// created.
		Config.createConfig(this);
		controller = TxtBookController.createPageController(this, book);
		controller.setBookMarkBtn(new TextView(this));
		controller.setPageWidget(pageWidget);
		pageWidget.setPageMode(Config.getInstance().getPageMode());
		pageWidget.setTouchListener(this);
		settingPopup = new ReadSettingPopup(pageWidget);
		settingPopup.setListener(this);
		// The id is the one toBook derived from the path, so reopening the same file finds the
		// same saved position.
		BookInfo info = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(book.getId()));
		// A saved chapter past the chapters now built is clamped to the last one, and its position
		// is dropped; for example, saved chapter 12 with 10 chapters opens index 9 at 0. With no
		// chapters, the value is -1 and max turns it into 0.
		int chapter = Math.min(info.getChapterIndex(), book.getChapters().size() - 1);
		controller.openBook(Math.max(chapter, 0), chapter == info.getChapterIndex() ? info.getBegin() : 0);
	}

	/** The file as a book of chapters; each chapter's text goes into the book cache. */
	static Book toBook(LocalBook localBook) throws IOException {
		// The whole file is read into memory at once; decode then chooses UTF-8 or GBK.
		String text = decode(Files.readAllBytes(new File(localBook.getLocalPath()).toPath()));
		Book book = new Book();
		// The long cast comes before abs, so even a hash of Integer.MIN_VALUE gives a non-negative
		// value; the id is then always -1 or less, for example -6 for hash 5, and stable for the
		// same path.
		book.setId(-1L - Math.abs((long) localBook.getLocalPath().hashCode()));
		book.setTitle(localBook.getTitle());
		book.setSource("local");
		List<int[]> ranges = new ArrayList<int[]>();
		List<String> names = new ArrayList<String>();
		Matcher m = HEADING.matcher(text);
		int start = 0;
		String name = localBook.getTitle();
		while (m.find()) {
			// Text before the first heading becomes a chapter named after the book title; a
			// heading at offset 0 adds nothing here.
			if (m.start() > start) {
				ranges.add(new int[]{start, m.start()});
				names.add(name);
			}
			// Each heading starts the next chapter, which is named after the trimmed heading line.
			start = m.start();
			name = m.group().trim();
		}
		// For example, 12,000 characters without a heading give the ranges 0–5000, 5000–10000 and
		// 10000–12000, named "Title (1)" to "Title (3)"; empty text gives no chapters.
		if (ranges.isEmpty() && start == 0) {
			for (int i = 0; i < text.length(); i += PART_SIZE) {
				ranges.add(new int[]{i, Math.min(text.length(), i + PART_SIZE)});
				names.add(localBook.getTitle() + " (" + (ranges.size()) + ")");
			}
		} else {
			// The last chapter runs from the last heading to the end of the text.
			ranges.add(new int[]{start, text.length()});
			names.add(name);
		}
		String bookId = String.valueOf(book.getId());
		for (int i = 0; i < ranges.size(); i++) {
			BookChapter chapter = new BookChapter();
			// Chapter numbers start at 1, while list indexes and openBook's index start at 0.
			chapter.setChapter((long) i + 1);
			chapter.setName(names.get(i));
			book.getChapters().add(chapter);
			// A chapter whose cleaned text is empty is cached as a single space, so every chapter
			// gets content in the cache.
			String content = TxtBookPageParserUtils.cleanBookContent(text.substring(ranges.get(i)[0], ranges.get(i)[1]));
			BookDataMan.getBookDataMan().putCacheChapterContent(bookId, chapter.getChapter(), content.isEmpty() ? " " : content);
		}
		book.setChapterNum(book.getChapters().size());
		return book;
	}

	/** UTF-8 where the bytes are valid UTF-8, else GBK (the usual encoding of Chinese text files). */
	static String decode(byte[] bytes) {
		// REPORT makes malformed UTF-8 throw rather than become replacement characters, and that
		// exception is what sends the bytes to GBK.
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, Charset.forName("GBK"));
		}
	}

	private void saveProgress() {
		// Skips the save when there is no current page or when there are no chapters, which also
		// avoids dividing by zero.
		if (controller.getCurrentPage() != null && !book.getChapters().isEmpty()) {
			// The chapters passed plus the current page's progress, over the chapter count; for
			// example, index 3 and a progress of 0.5 with 10 chapters give (3 + 0.5) * 100 / 10 =
			// 35.
			float percent = (controller.getCurrentChapterIndex() + controller.getCurrentPage().getProgress())
					* 100f / book.getChapters().size();
			StatusBarHelper.saveProgress(localBook.getLocalPath(), percent);
		}
	}

	@Override
	public void center() {
		if (settingPopup.isShowing()) {
			settingPopup.hide();
		} else {
			settingPopup.show();
		}
	}

	@Override
	public Boolean prePage() {
		// The controller moves before the answer is built, so the widget animates only when the
		// controller's state after the move is neither the first page nor a page missing from the
		// cache.
		controller.prePage();
		saveProgress();
		return !controller.isfirstPage() && !controller.isNoCachePage();
	}

	@Override
	public Boolean nextPage() {
		controller.nextPage();
		saveProgress();
		return !controller.islastPage() && !controller.isNoCachePage();
	}

	@Override
	public void cancel() {
		controller.cancelPage();
	}

	@Override
	public void onDirectoryRequested() {
		List<String> names = new ArrayList<String>();
		for (BookChapter c : book.getChapters()) {
			names.add(c.getName());
		}
		SwListDialog dialog = new SwListDialog(this, names);
		// Picking a chapter hides the menu and opens that chapter from its start.
		dialog.setItemListener(new SwListDialog.ItemListener() {
			@Override
			public void click(int index, String text) {
				settingPopup.hide();
				controller.openBook(index, 0);
			}
		});
		dialog.show();
	}

	@Override
	public void onSettingRequested() {
		settingPopup.hide();
		PageModeDialog dialog = new PageModeDialog(this);
		// Only the widget's mode is changed here; nothing in this method writes it to Config.
		dialog.setListener(new PageModeDialog.PageModeListener() {
			@Override
			public void changePageMode(int pageMode) {
				pageWidget.setPageMode(pageMode);
			}
		});
		dialog.show();
	}

	@Override
	public void onReturnRequested() {
		finish();
	}

	@Override
	public void onListenRequested() {
	}

	@Override
	public void onSettingsShown() {
	}

	@Override
	public void onSettingsHidden() {
	}

	@Override
	public void onProgressChosen(float progress) {
		controller.changeProgress(progress);
		saveProgress();
	}

	@Override
	public void onDayNightToggled(Boolean nightMode) {
		controller.setDayOrNight(nightMode);
	}

	@Override
	public void finish() {
		super.finish();
		// controller is null when initData closed the screen before creating it.
		if (controller != null) {
			controller.clear();
		}
	}
}

/*
 * Paints pages of an online text book onto the two bitmaps of a page-turning widget, and adds a
 * status strip with the clock, battery, page index, book title and chapter title. One shared
 * instance is built by createPageController, which binds a fresh TxtBookPageParser for each book;
 * setPageWidget must come before any drawing, because drawStatus and onDraw use the widget's
 * bitmaps and post invalidations on it. openBook paints a waiting message, fetches the chapter
 * through a callback, and then paints the located page. nextPage and prePage paint the old page on
 * the current bitmap and the new page on the next bitmap, and keep cancelPage so an aborted turn
 * can be rolled back. Changes to font size, background, battery or clock recompute state and
 * repaint the current page on both bitmaps.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetor.downloadbook.local.PageWidget;
import com.telbetor.downloadbook.local.statusbar.BitmapUtils;
import com.telbetor.downloadbook.local.statusbar.UnitUtils;
import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookCacheDataMan;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.SystemDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.AdMgr;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.StatAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Layout metrics are computed once, from the display, in the constructor; only the parser and the
 * page fields change per book.
 */
@SuppressLint("WrongCall")
public class TxtBookController {

	private static final String TAG = "TxtBookController";

	/**
	 * Static, so it is shared by every caller: openBook sets OPENING, the chapter callback sets
	 * FINISH or FAIL, and drawStatus picks its message from it.
	 */
	static Status mStatus = Status.OPENING;
	/**
	 * Created lazily by createPageController; getInstance returns null until then.
	 */
	private static TxtBookController pageFactory;

	// 阅读器的宽
	private int mWidth;
	// 阅读器的高
	private int mHeight;

	/**
	 * Chooses what the top-left of the status strip shows: the source-page label when true, the
	 * ellipsized book title when false.
	 */
	private static boolean isShowSourceFlag=false;
	/**
	 * Drawn centred in the top strip. When the label is hidden it becomes eight spaces, so the
	 * centring still measures a non-empty string.
	 */
	public static String ZHUANMA_TXT = "转码声明";

	/**
	 * 与获得状态相关的
	 */
	public enum Status {
		OPENING, // 正在打开书本
		FINISH, // 打开成功
		FAIL, // 打开书本失败
	}

	/**
	 * 当前打开的章节
	 */
	private BookChapter currentBookChapter;
	/**
	 * 页面背景
	 */
	private int m_backColor = 0xffff9e85; // 背景颜色
	/**
	 * 字体颜色
	 */
	private int m_textColor = Color.rgb(50, 65, 78);

	// 左右与边缘的距离
	private float marginWidth;
	// 上下与边缘的距离
	private float marginHeight;
	//底部状态栏距离底部边距
	private float statusMarginBottom;

	private float lineSpace;           //行间距
	private float paragraphSpace;	//段落间距
	private float m_fontSize; // 字体大小
	private int mLineCount; // 每页可以显示的行数
	/**
	 * Left x at which every text line is drawn, computed by measureMarginWidth.
	 */
	private float measureMarginWidth; //用空格将首行补齐后的边距
	/**
	 * The first two remember a refused turn at a book edge, so the toast shows once until a turn
	 * passes the check; the third is set when the neighbouring page is not cached yet.
	 */
	private boolean m_isfirstPage, m_islastPage,m_isNoCachePage;

	// 适配屏幕大小后显示的高度
	private float mVisibleHeight;
	// 适配屏幕大小后显示的宽带
	private float mVisibleWidth;

	// 画笔
	Paint mPaint;
	private Paint waitPaint;
	/**
	 * Painted first on every page and status bitmap; replaced by initBg and setBookBg.
	 */
	private Bitmap m_book_bg = null;

	/**
	 * 当前书本的txt解析器
	 */
	TxtBookPageParser txtBookParser;

	TxtPage currentPage; // 当前页面

	/**
	 * Page shown before the last successful turn, restored by cancelPage().
	 */
	private TxtPage cancelPage;
	/**
	 * 得到前一页的数据
	 */
	private TxtPage prePage;

	/**
	 * Supplies the current and next bitmaps that every draw targets.
	 */
	PageWidget mBookPageWidget;
	private AdEvent adEvent;
	private TextView addBookMarkBtn;
	private PageEvent mPageEvent;
	/**
	 * Reused on every draw; onDraw changes rect2 several times within one pass for the border, the
	 * fill and the nub.
	 */
	private RectF rect1 = new RectF();
	private RectF rect2 = new RectF();
	private float mBatterryFontSize;
	private float mBorderWidth;
	private Paint mBatterryPaint;
	private float mBatteryPercentage;
	private DecimalFormat df;
	private Intent batteryInfoIntent;
	private float fontHeight;
	private SimpleDateFormat sdf;
	private String date;
	/**
	 * Battery level, first read from the sticky intent and later set by updateBattery; divided by
	 * the intent's scale in onDraw.
	 */
	private int level;
	private int currentCharter = 0;
	private float currentProgress;
	/**
	 * Pixel height left blank below the last non-blank line of the page drawn most recently; used
	 * to decide whether an ad fits.
	 */
	private float mBottomEmpty;

	/**
	 * 缓存的起点
	 */
	ContentValues values = new ContentValues();
	/**
	 * The application context, so the long-lived static instance does not hold the caller's
	 * context.
	 */
	Context mContext;
	private Config config;

	/**
	 * Order matters: visible size and font size must be set before calculateLineCount, and mPaint
	 * must have its text size before measureMarginWidth measures with it.
	 */
	private TxtBookController(Context context) {
		mContext = context.getApplicationContext();
		config = Config.getInstance();
		int width = 0;
		int height = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		mWidth = width;
		mHeight = height;

		// Minutes resolution; date is cached and only replaced by updateTime when the formatted
		// minute string changes.
		sdf = new SimpleDateFormat("HH:mm");
		date = sdf.format(new Date());

		// One decimal place, e.g. progress 0.4567 becomes "45.7"; used only when the page has no
		// page count.
		df = new DecimalFormat("#0.0");

		marginWidth = mContext.getResources().getDimension(
				R.dimen.readingMarginWidth);
		marginHeight = mContext.getResources().getDimension(
				R.dimen.readingMarginHeight);
		statusMarginBottom =mContext.getResources().getDimension(R.dimen.reading_status_margin_bottom);

		lineSpace = context.getResources().getDimension(
				R.dimen.reading_line_spacing);
		paragraphSpace = context.getResources().getDimension(
				R.dimen.reading_paragraph_spacing);

		// Example: a 1080 px wide screen with 40 px margins gives 1000 px of text width.
		mVisibleWidth = mWidth - 2 * marginWidth;
		mVisibleHeight = mHeight - 2 * marginHeight;

		m_fontSize = config.getFontSize();

		// 画笔
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(m_fontSize);
		mPaint.setColor(m_textColor);
		mPaint.setSubpixelText(true);

		waitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		waitPaint.setTextAlign(Paint.Align.LEFT);
		waitPaint.setTextSize(mContext.getResources().getDimension(R.dimen.reading_max_text_size));
		waitPaint.setColor(m_textColor);
		waitPaint.setSubpixelText(true);
		
		calculateLineCount();

		mBorderWidth =mContext.getResources().getDimension(R.dimen.reading_board_battery_border_width);
		mBatterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBatterryFontSize =  UnitUtils.spToPx(context, 12);
		mBatterryPaint.setTextSize(mBatterryFontSize);
		mBatterryPaint.setTextAlign(Paint.Align.LEFT);
		mBatterryPaint.setColor(m_textColor);

		// Registering a null receiver only returns the last sticky battery broadcast. Its extras
		// are not refreshed later, so the level starts from it and updateBattery sets it after.
		batteryInfoIntent = context.getApplicationContext().registerReceiver(
				null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// A missing extra yields 0, so the battery bar is drawn empty.
		level = batteryInfoIntent.getIntExtra("level", 0);
		
		//初始化背景
		initBg(SystemDataMan.getSystemDataMan().getDayNight() == 1);

		measureMarginWidth();
	}

	/**
	 * Returns null until createPageController has run once.
	 */
	public static synchronized TxtBookController getInstance() {
		return pageFactory;
	}
	/**
	 * Reuses the singleton but always replaces the parser. The label flag ends up true only when
	 * the ad manager's open-source key list is non-empty and the book is not a system book. For
	 * any non-system book the centre label text is restored even when the list is empty; a system
	 * book always gets blanks and no source label.
	 */
	public static synchronized TxtBookController createPageController(
			Context context, Book book) {
		if (pageFactory == null) {
			pageFactory = new TxtBookController(context);
		}
		pageFactory.setBook(book);

		if (AdMgr.getAdMgr().getOpenSourceKey().size() > 0) {
			isShowSourceFlag = true;
		} else {
			isShowSourceFlag = false;
			ZHUANMA_TXT="        ";
		}

		if (!book.sysBook()) {
			ZHUANMA_TXT = "转码声明";
		} else {//系统书籍
			isShowSourceFlag = false;
			ZHUANMA_TXT= "        ";
		}
		return pageFactory;
	}

	// 设置解析器
	private void setBook(Book book) {
		// The parser paginates with the width and line count it is given here, so these must match
		// the paint used for drawing.
		txtBookParser = new TxtBookPageParser(book, this);
		txtBookParser.setVisibleWidth(mVisibleWidth);
		txtBookParser.setLineCount(mLineCount);
	}






	// 切换当前页的书签
	public void markBook() {
		// Toggles a bookmark keyed by the book id as a string, the chapter index and the page's
		// begin offset cast to int. Needs addBookMarkBtn and currentPage to be set.
		int chapter = txtBookParser.getCurrentChapterIndex();
		// The parser's current text is stored as the bookmark's name.
		String chapterName = txtBookParser.getCurrentText();
		int index = (int) currentPage.getBegin();
		String owner = String.valueOf(txtBookParser.getBook().getId());
		if (!BookDataMan.getBookDataMan().containBookMarks(owner, chapter,
				index)) {
			addBookMarkBtn.setBackgroundResource(R.drawable.bg_book_marked);
			BookDataMan.getBookDataMan().addBookMarks(owner, chapterName,
					chapter, index);
			ToastUtils.show("已添加到书签栏");
		} else {
			addBookMarkBtn.setBackgroundResource(R.drawable.bg_book_mark);
			BookDataMan.getBookDataMan().removeBookMarks(owner, chapter, index);
			ToastUtils.show("已删除书签");
		}
	}

	/**
	 * Centres whole full-width cells inside the visible width. Half of the leftover from visible
	 * width modulo one full-width space is added to the margin. Example: 1000 % 48 = 40, so 20 +
	 * 40 margin gives 60.
	 */
	private void measureMarginWidth() {
		float singleWidth = mPaint.measureText("　");//全角空格为标准强制缩进
		float lines = mVisibleWidth % singleWidth;
		measureMarginWidth = lines / 2 + marginWidth;
	}



	/**
	 * Night mode paints a plain black bitmap, uses grey text and a black widget background; day
	 * mode uses the configured background type.
	 */
	private void initBg(Boolean isNight) {
		if (isNight) {
			Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.BLACK);
			setBgBitmap(bitmap);

			setM_textColor(Color.rgb(128,128,128));
			setBookPageBg(Color.BLACK);
		} else {
			setBookBg(config.getBookBgType());
		}
	}


	/**
	 * 计算每页显示的行数
	 */
	private void calculateLineCount() {
		// Truncating division. Example: 1800 px visible at 48 px font plus 12 px spacing gives 30
		// lines.
		mLineCount = (int) (mVisibleHeight / (m_fontSize + lineSpace)); // 可显示的行数
	}

	/**
	 * With FINISH the message is empty, so only the background is painted.
	 */
	final void drawStatus(Bitmap bitmap) {

		String msg = "";
		switch (mStatus) {
			case OPENING:
				msg = "正在打开书本...";
				break;
			case FAIL:
				msg = "打开书本失败！";
				break;
			case FINISH:
			default:
				break;
		}
		Canvas canvas = new Canvas(bitmap);

		canvas.drawBitmap(getBgBitmap(), 0, 0, null);

		waitPaint.setColor(getTextColor());
		waitPaint.setTextAlign(Paint.Align.CENTER);
		// 将状态水平垂直居中
		Rect r = new Rect(0, 0, mWidth, mHeight);
		Paint.FontMetricsInt fm = waitPaint.getFontMetricsInt();
		// Puts the text baseline so that the glyph box is centred; fm.top is negative. Example:
		// height 1920, top -60, bottom 15 gives (1920 - 15 + 60) / 2 = 982.
		int y = (r.bottom + r.top - fm.bottom - fm.top) / 2;
		waitPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(msg, r.centerX(), y, waitPaint);
		mBookPageWidget.postInvalidate();
	}

	/**
	 * Draws the page lines and then the status strip on one bitmap. changeDir also records the
	 * parser's chapter index when the book has chapters.
	 */
	public void onDraw(Bitmap bitmap, List<String> lines, Boolean changeDir) {

		List<BookChapter> directoryList = getDirectoryList();
		if (directoryList.size() > 0 && changeDir) {
			currentCharter = txtBookParser.getCurrentChapterIndex();
		}

		// Hands the page's begin offset to a background thread that stores it under "begin" in
		// values.
		if (currentPage != null) {
			//记录阅读位置数据
			final long begin = currentPage.getBegin();
			new Thread() {
				@Override
				public void run() {
					super.run();
					values.put("begin", begin);
				}
			}.start();

		}


		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(getBgBitmap(), 0, 0, null);
		mPaint.setTextSize(getFontSize());
		mPaint.setColor(getTextColor());
		mBatterryPaint.setColor(getTextColor());


		// An empty page leaves only the background; the status strip is not drawn.
		if (lines.size() == 0) {
			return;
		}
		if (lines.size() > 0) {
			// y is advanced before each draw, so the first baseline sits at marginHeight plus one
			// font size plus one line spacing.
			float y = marginHeight;
			float blankLines = 0;
			for (String strLine : lines) {

				y += m_fontSize + lineSpace;
				canvas.drawText(strLine, measureMarginWidth, y, mPaint);

				// Recomputed for every line, so after the loop it measures the space under the
				// last line drawn.
				mBottomEmpty = mHeight - y - m_fontSize - lineSpace;//底部空白区域高度

				// Placeholder-blank lines add up, and a non-blank line resets the sum, so only the
				// trailing run of blanks counts. Example: two trailing blanks at 48 + 12 px add
				// 120 px.
				if (WordUtils.isPlaceHolderBlank(strLine)) {
					//当前行是空的

					blankLines += m_fontSize + lineSpace;

				}else{
					blankLines = 0;
				}
			}

			mBottomEmpty += blankLines;
		}

		// 画状态
		int leftMarginWidth=com.tormevex.base.util.DensityUtil.dip2px(mContext,4f);//左右与边缘的空隙

		// The clock text width plus one border width, so the battery is placed just right of the
		// clock.
		int batteryRight=(int)(mBorderWidth+mBatterryPaint.measureText(date));

		float batterryRight = marginWidth + batteryRight + statusMarginBottom;
		float progress = currentPage.getProgress();
		currentProgress = progress;
		if (mPageEvent != null) {
			mPageEvent.changeProgress(progress);
		}

		String indexTxt = df.format(progress * 100) + "%";
		int pages = currentPage.getPageCount();
		// The small epsilon stops an exact page boundary from rounding down. Example: progress 0.5
		// over 10 pages gives ceil(5.000001) = 6, shown as "6/10"; progress 0 gives 1.
		if (pages != 0) {
			int currentPageIndex = (int) Math.ceil((progress + 0.000001)
					* pages);
			indexTxt = currentPageIndex + "/" + pages;
		}
		int width = (int) mBatterryPaint.measureText(indexTxt) + 1;

		// Centres the index text horizontally; the subtraction is done in int before the division.
		float indexRight = (mWidth - width) / 2 ;
		canvas.drawText(indexTxt, indexRight, mHeight - statusMarginBottom, mBatterryPaint);//画页面进度


		canvas.drawText(date, leftMarginWidth + marginWidth, mHeight - statusMarginBottom, mBatterryPaint);


		// The scale comes from the sticky intent, defaulting to 100.
		int scale = batteryInfoIntent.getIntExtra("scale", 100);

		// level (last set by updateBattery) over the sticky intent's scale, giving 0..1. Example:
		// 57/100 gives 0.57, the fraction of the inner bar that is filled.
		mBatteryPercentage = (level / (float) scale);

		float statusLeft=batterryRight + leftMarginWidth;

		// Outer battery box is 20 dp minus one border wide and 10 dp tall, with its bottom on the
		// status baseline.
		float visibleWidth = UnitUtils.dpToPx(mContext, 20) - mBorderWidth;
		float visibleHeight = UnitUtils.dpToPx(mContext, 10);
		rect1.set(statusLeft, mHeight - visibleHeight - statusMarginBottom,
				statusLeft + visibleWidth,mHeight - statusMarginBottom);
		rect2.set(statusLeft + mBorderWidth, mHeight - visibleHeight
						+ mBorderWidth - statusMarginBottom, statusLeft + visibleWidth
						- mBorderWidth, mHeight - mBorderWidth - statusMarginBottom);

		// Clipping out the inner rectangle with DIFFERENCE makes the filled outer rectangle leave
		// only a border ring.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(rect2, Region.Op.DIFFERENCE);
		canvas.drawRect(rect1, mBatterryPaint);
		canvas.restore();
		// The inner rectangle is inset by one more border on each side, then its right edge is
		// scaled by the charge. Example: 40 px wide at 0.57 becomes 22.8 px.
		rect2.left += mBorderWidth;
		rect2.right -= mBorderWidth;
		rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
		rect2.top += mBorderWidth;
		rect2.bottom -= mBorderWidth;
		canvas.drawRect(rect2, mBatterryPaint);
		// The terminal nub sits just right of the outer box, one border wide, inset vertically by
		// a quarter of half of 10 dp.
		int heightTmp = (int) UnitUtils.dpToPx(mContext, 10) / 2;
		rect2.left = rect1.right;
		rect2.top += heightTmp / 4;
		rect2.right = rect1.right + mBorderWidth;
		rect2.bottom -= heightTmp / 4;
		canvas.drawRect(rect2, mBatterryPaint);

		// Top strip, left side: source label or book title, each drawn at the same height as the
		// other top texts.
		if (isShowSourceFlag) {
			canvas.drawText("原网页", marginWidth,
					statusMarginBottom + mBatterryFontSize, mBatterryPaint);
		}else{
			String bookTitle = UnitUtils.ellipsize(
					txtBookParser.getBook().getTitle(),12);
			canvas.drawText(bookTitle, marginWidth, statusMarginBottom
					+ mBatterryFontSize, mBatterryPaint);
		}
		int lineDx = (int) (mBatterryPaint.measureText(ZHUANMA_TXT) + 1);
		canvas.drawText(ZHUANMA_TXT, (mWidth - lineDx) / 2, statusMarginBottom
				+ mBatterryFontSize, mBatterryPaint);
		// The chapter title is right-aligned to the right margin, and only when the book has a
		// chapter list.
		if (getDirectoryList().size() > 0) {
			String chapterTitle = UnitUtils.ellipsize(txtBookParser.getCurrentChapterTitle(), 12);

			lineDx = (int) (mBatterryPaint.measureText(chapterTitle) + 1);
			canvas.drawText(chapterTitle, mWidth - marginWidth
					- lineDx, statusMarginBottom
					+ mBatterryFontSize, mBatterryPaint);
		}

		mBookPageWidget.postInvalidate();

	}

	/**
	 * 上一页
	 */
	public void prePage() {
		// The local variable prePage shadows the field, which this method leaves unchanged.
		if (txtBookParser == null) {
			return;
		}
		if (txtBookParser.isFirstPage()) {
			Log.e(TAG, "当前是第一页");
			// Toasts only on the first refused attempt; the flag stays set until a turn gets past
			// this check.
			if (!m_isfirstPage) {
				Toast.makeText(mContext, "当前是第一页", Toast.LENGTH_SHORT).show();
			}
			m_isfirstPage = true;
			return;
		}
		m_isfirstPage = false;

		TxtPage prePage = txtBookParser.getPrePage(mPaint);
		// A null page means the previous chapter is not cached. Caching of that chapter is
		// requested, and the displayed page stays as it was.
		if (prePage == null) {
			ToastUtils.show("还未缓存，请检查网络");
			m_isNoCachePage = true;
			txtBookParser
					.cacheBookChapter((txtBookParser.getCurrentChapterIndex() - 1));
		} else {
			m_isNoCachePage = false;
			// Order: remember the old page, paint it on the current bitmap, switch, then paint the
			// new page on the next bitmap.
			cancelPage = currentPage;
			onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), true);
			currentPage = prePage;
			txtBookParser.setCurrentPage(currentPage);
			onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), true);//前一页，翻下一页

			refreshBookMarks();//书签

			// mBottomEmpty here belongs to the new page from the second onDraw. An ad is shown,
			// with direction 0, only when more than 50 dp is free.
			if (adEvent != null) {
				int height = com.tormevex.base.util.DensityUtil.dip2px(mContext, 50f);
				if (mBottomEmpty - height > 0) {
					adEvent.showAd(0, mBottomEmpty);
				} else {
					adEvent.hideAd();
				}
			} else {
				if (adEvent != null) {
					adEvent.hideAd();
				}
			}
		}

	}

	@SuppressLint("WrongCall")
	public void nextPage() {
		if (txtBookParser == null) {
			return;
		}
		if (txtBookParser.isLastPage()) {
			Log.e(TAG, "已经是最后一页了");
			if (!m_islastPage) {
				Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT)
						.show();
			}
			m_islastPage = true;
			return;
		}
		m_islastPage = false;

		TxtPage page = txtBookParser.getNextPage(mPaint);
		if (page == null) {
			ToastUtils.show("还未缓存，请检查网络");
			m_isNoCachePage = true;
			// Requests caching of the next chapter; the current page stays as it was.
			txtBookParser.cacheBookChapter((txtBookParser.getCurrentChapterIndex() + 1));
		} else {
			m_isNoCachePage = false;
			cancelPage = currentPage;
			onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), true);
			prePage = currentPage;
			currentPage = page;
			txtBookParser.setCurrentPage(currentPage);
			onDraw(
					mBookPageWidget.getNextPage(),
					currentPage.getLines(),true);
			Log.e("nextPage", "nextPagenext");
			refreshBookMarks();

			if (adEvent != null) {
				int height = com.tormevex.base.util.DensityUtil.dip2px(mContext, 50f);
				if (mBottomEmpty - height > 0) {
					adEvent.showAd(1, mBottomEmpty);
				} else {
					adEvent.hideAd();
				}
			} else {
				if (adEvent != null) {
					adEvent.hideAd();
				}
			}
		}

	}

	// 刷新按钮状态
	final void refreshBookMarks() {

		// Uses the same key as markBook so the button matches the stored bookmark state.
		String owner = String.valueOf(txtBookParser.getBook().getId());
		int chapter = txtBookParser.getCurrentChapterIndex();
		long index = currentPage.getBegin();
		if (BookDataMan.getBookDataMan().containBookMarks(owner, chapter,
				(int) index)) {
			addBookMarkBtn.setBackgroundResource(R.drawable.bg_book_marked);
		} else {
			addBookMarkBtn.setBackgroundResource(R.drawable.bg_book_mark);
		}
	}

	/**
	 * 取消翻页
	 */
	public void cancelPage() {

		// Restores the page from before the last turn; no bitmap is repainted here.
		currentPage = cancelPage;
		txtBookParser.setCurrentPage(currentPage);
	}

	public void nextChapter() {
		if (txtBookParser == null) {
			return;
		}
		int index = txtBookParser.getCurrentChapterIndex();

		// Opens the neighbouring chapter at position 0, or toasts at the last chapter.
		if (index + 1 < txtBookParser.getChapterSize()) {
			index++;
			openBook(index, 0);
		} else {
			ToastUtils.show("已经是最后一章");
		}
	}

	public void prevChapter() {
		if (txtBookParser == null) {
			return;
		}
		int index = txtBookParser.getCurrentChapterIndex();
		// Stops at index 0 with a toast instead of opening chapter -1.
		if (index - 1 >= 0) {
			index--;
			openBook(index, 0);
		} else {
			ToastUtils.show("已经是第一章");
		}
	}

	public int getCurrentChapterIndex() {
		// Returns 0 when no parser is bound.
		return txtBookParser != null ? txtBookParser.getCurrentChapterIndex()
				: 0;
	}

	/**
	 * 打开指定章节
	 */
	public void openBook(final int chapter, final int position) {
		// Paints the opening message on both bitmaps first. If the book has no chapter list, it
		// takes the list from the cached copy of the book. An unknown chapter falls back to the
		// first chapter, and only then is the chapter fetched through the callback.
		currentCharter = chapter;
		initBg(SystemDataMan.getSystemDataMan().getDayNight() == 1);
		mStatus = Status.OPENING;
		drawStatus(mBookPageWidget.getCurPage());
		drawStatus(mBookPageWidget.getNextPage());
		if (txtBookParser.getBook().getChapters() == null || txtBookParser.getBook().getChapters().size() < 1) {
			Book cacheBook = BookDataMan.getBookDataMan().getCacheBook("" + txtBookParser.getBook().getId());
			if (cacheBook != null) {
				txtBookParser.getBook().setChapters(cacheBook.getChapters());
			}
		}

		BookChapter chapterFile = txtBookParser.getBookChapter(chapter);
		if(chapterFile==null){
			chapterFile=txtBookParser.firstBookChapter();
		}
		if (chapterFile == null) {
			ToastUtils.show("本书没有章节");
		} else {
			currentBookChapter = chapterFile;
			BookCacheDataMan.getBookDataMan().getBookChapter(
					txtBookParser.getBook(), currentBookChapter,
					new BookCacheDataMan.BookCacheListener() {

						@Override
						public void onResult(BookChapter bookChapter) {
							mStatus = Status.FINISH;
							try {
								// If the saved position yields no page, the chapter is retried
								// from offset 0.
								currentPage = txtBookParser.getPageForBegin(mPaint, chapter, position);


								if (currentPage==null&&position!=0){
									currentPage = txtBookParser.getPageForBegin(mPaint, chapter, 0);
								}

								if (currentPage != null) {
									synchronized (currentPage) {
										txtBookParser.setCurrentPage(currentPage);
										if (mBookPageWidget != null) {
											currentPage(true);
										}
										refreshBookMarks();

										// Prefetches both neighbouring chapters; for chapter 0 the
										// index passed is -1.
										txtBookParser.cacheBookChapter(chapter + 1);
										txtBookParser.cacheBookChapter(chapter - 1);
									}
								}
							} catch (Exception e) {
								// The nested catch swallows failures of the failure drawing
								// itself, for example after clear() has nulled the widget.
								try {
									mStatus = Status.FAIL;
									drawStatus(mBookPageWidget.getCurPage());
									drawStatus(mBookPageWidget.getNextPage());
									Toast.makeText(mContext, "打开书本失败！", Toast.LENGTH_SHORT).show();

								} catch (Exception ex) {
								}
							}
						}

						@Override
						public void onError(String error) {
							// Reports the error to the stats agent, and reports a second event if
							// drawing the failure throws.
							mStatus = Status.FAIL;
							try {
								drawStatus(mBookPageWidget.getCurPage());
								drawStatus(mBookPageWidget.getNextPage());
								Toast.makeText(mContext, "打开书本失败！", Toast.LENGTH_SHORT).show();
								StatAgent.onEvent("controller_onerror", error + "", new HashMap<>());
							} catch (Exception e) {
								StatAgent.onEvent("controller_onerror_exception", error + "", new HashMap<>());
							}

						}
					});
		}
	}

	/**
	 * 当前打开的页面
	 */
	public void currentPage(Boolean changeDir) {
		// The same lines go to both bitmaps, so any later page curl starts from what is on screen.
		onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), changeDir);
		onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), changeDir);
	}

	public void updateBattery(int level) {
		// Skips repainting while a turn animates, and when the level has not changed.
		if (currentPage == null
				|| mBookPageWidget == null
				|| mBookPageWidget.isAnimating()
				|| this.level == level)
			return;
		this.level = level;
		currentPage(false);
	}

	public void updateTime() {
		if (currentPage == null
				|| mBookPageWidget == null
				|| mBookPageWidget.isAnimating())
			return;
		// Repaints only when the minute string differs from the cached one.
		String format = sdf.format(new Date());
		if (!format.equals(date)) {
			date = format;
			currentPage(false);
		}
	}

	public void changeProgress(float progress) {
		// Maps a 0..1 fraction to a character offset in the chapter, with progress 1.0 clamped to
		// the last character. Example: length 5000 gives 1500 at 0.3, and 5000 becomes 4999 at
		// 1.0.
		long begin = (long) (currentPage.getChapterLen() * progress);
		begin = begin == currentPage.getChapterLen() ? begin - 1 : begin;
		currentPage = txtBookParser.getPageForBegin(mPaint, begin);
		txtBookParser.setCurrentPage(currentPage);
		currentPage(true);
	}

	public void changeChapter(int chapterIndex, long begin) {
		currentPage = txtBookParser.getPageForBegin(mPaint, chapterIndex,
				(int) begin);
		txtBookParser.setCurrentPage(currentPage);
		currentPage(true);
	}

	public void changeFontSize(int fontSize) {
		// Order: update the paint, recompute the line count and indent, pass them to the parser,
		// rebuild its cached pages, then find the page that now holds the old begin offset.
		m_fontSize = fontSize;
		mPaint.setTextSize(m_fontSize);
		calculateLineCount();
		measureMarginWidth();//重新计算行首边距

		// 计算好行后，缓存中的内容需要从新缓存
		txtBookParser.setLineCount(mLineCount);
		txtBookParser.setVisibleWidth(mVisibleWidth);
		txtBookParser.rebuildCacheTxtPages(mPaint);

		currentPage = txtBookParser.getPageForBegin(mPaint,
				currentPage.getBegin());
		txtBookParser.setCurrentPage(currentPage);
		currentPage(true);

	}

	public void changeBookBg(int type) {
		setBookBg(type);
		currentPage(false);
	}

	public void setBookBg(int type) {
		// Types 0 to 4 are handled; any other type leaves a blank bitmap and a text colour of 0.
		// Type 3 sets the widget colour directly when a widget is set.
		int textColor = 0;
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		switch (type) {
			case 0:
				// Drops the blank bitmap just made and the previous background, then decodes the
				// paper texture sampled to the screen size.
				bitmap.recycle();
				if (getBgBitmap() != null) {
					getBgBitmap().recycle();
				}
				bitmap = BitmapUtils.decodeSampledBitmap(mContext.getResources(),
						R.drawable.txt_paper, mWidth, mHeight);

				textColor = mContext.getResources().getColor(
						R.color.read_font_default);
				setBookPageBg(mContext.getResources().getColor(
						R.color.read_bg_default));
				break;
			case 1:
				canvas.drawColor(mContext.getResources().getColor(
						R.color.read_bg_1));
				textColor = mContext.getResources().getColor(
						R.color.read_font_1);
				setBookPageBg(mContext.getResources().getColor(
						R.color.read_bg_1));
				break;
			case 2:
				canvas.drawColor(mContext.getResources().getColor(
						R.color.read_bg_2));
				textColor = mContext.getResources().getColor(
						R.color.read_font_2);
				setBookPageBg(mContext.getResources().getColor(
						R.color.read_bg_2));
				break;
			case 3:
				canvas.drawColor(mContext.getResources().getColor(
						R.color.read_bg_3));
				textColor = mContext.getResources().getColor(
						R.color.read_font_3);
				if (mBookPageWidget != null) {
					mBookPageWidget.setBgColor(mContext.getResources().getColor(
							R.color.read_bg_3));
				}
				break;
			case 4:
				canvas.drawColor(mContext.getResources().getColor(
						R.color.read_bg_4));
				textColor = mContext.getResources().getColor(
						R.color.read_font_4);
				setBookPageBg(mContext.getResources().getColor(
						R.color.read_bg_4));
				break;
		}
		setBgBitmap(bitmap);
		setM_textColor(textColor);

	}

	public void setBookPageBg(int color) {
		if (mBookPageWidget != null) {
			mBookPageWidget.setBgColor(color);
		}
	}

	public void setBookMarkBtn(TextView view) {
		this.addBookMarkBtn = view;
	}

	public void setDayOrNight(Boolean isNight) {
		initBg(isNight);
		currentPage(false);
	}

	public void clear() {
		// Drops all per-book state; the singleton, its metrics and its background stay. Later
		// navigation calls return early because the parser is null.
		if (txtBookParser != null) {
			txtBookParser.clearAllCache();
		}
		currentCharter = 0;
		txtBookParser = null;
		mBookPageWidget = null;
		mPageEvent = null;
		cancelPage = null;
		prePage = null;
		currentPage = null;
	}

	public static Status getStatus() {
		return mStatus;
	}


	public TxtPage getCurrentPage() {
		return currentPage;
	}

	public List<BookChapter> getDirectoryList() {
		// Needs a bound parser; onDraw calls it on every draw.
		return txtBookParser.getBook().getChapters();
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}

	public boolean isNoCachePage() {
		return m_isNoCachePage;
	}

	public void setBgBitmap(Bitmap BG) {
		m_book_bg = BG;
	}

	public Bitmap getBgBitmap() {
		return m_book_bg;
	}

	public void setM_textColor(int m_textColor) {
		this.m_textColor = m_textColor;
	}

	public int getTextColor() {
		return m_textColor;
	}

	public float getFontSize() {
		return m_fontSize;
	}

	public float getVisibleHeight() {
		return mVisibleHeight;
	}

	public void setPageWidget(PageWidget pageWidget) {
		mBookPageWidget = pageWidget;
	}

	public void setPageEvent(PageEvent event) {
		mPageEvent = event;
	}

	/**
	 * Receives the current page's progress fraction on every onDraw.
	 */
	public interface PageEvent {
		void changeProgress(float progress);
	}

	public BookChapter getCurrentBookChapter() {
		return currentBookChapter;
	}

	public float getBottomEmpty() {
		// Value from the most recent onDraw.
		return mBottomEmpty;
	}

	/**
	 * direction is 0 after a backward turn and 1 after a forward one; empty is the free pixel
	 * height under the text.
	 */
	public interface AdEvent {
		void showAd(int directtion, float empty);

		void hideAd();
	}

	public void setAdEvent(AdEvent event) {
		this.adEvent = event;
	}
}

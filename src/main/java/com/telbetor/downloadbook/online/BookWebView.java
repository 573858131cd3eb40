package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.OverScroller;

import com.telbetor.downloadbook.online.data.SystemDataMan;

/**
 * One chapter of the web reader: the text is laid out in columns one screen wide, so the reader
 * turns pages by scrolling sideways a screen width at a time. The page count is measured with the
 * same font size and page size the page is shown with.
 */
public class BookWebView extends WebView {

	/** CSS pixels for the four font sizes of SystemDataMan, small to largest. */
	private static final int[] FONT_SIZES = {14, 18, 22, 26};

	/**
	 * Drives sideways page turns.
	 */
	private final OverScroller scroller;

	private Activity act;

	private ShuGeBkBrowserActivity.WaitListener successListener;

	/**
	 * One until a chapter has been measured.
	 */
	private int totalPage = 1;

	public BookWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
	}

	public void setAct(Activity act) {
		this.act = act;
	}

	public void setSuccessListener(ShuGeBkBrowserActivity.WaitListener successListener) {
		this.successListener = successListener;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/** Shows the chapter text from its first page, in the chosen font size and day or night colours. */
	public void loadBookData(String content) {
		// Null content shows an empty page; setAct must be called first.
		String text = content == null ? "" : content.trim();
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		// The stored size is clamped to the table: 5 gives 26px, -1 gives 14px.
		int size = FONT_SIZES[Math.max(0, Math.min(3, SystemDataMan.getSystemDataMan().getBookFontSize()))];
		int width = UIHelper.getScreenWidth(act);
		// Before the first layout the height is 0, so the full screen height stands in.
		int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
		String color = SystemDataMan.getSystemDataMan().getDayNight() == 0 ? "#333333" : "#999999";
		// CSS pixels are device pixels over density: 1080 wide at density 3 makes 360px columns.
		StringBuilder html = new StringBuilder("<html><head><style>body{margin:0;height:")
				.append(Math.round(height / metrics.density)).append("px;column-width:")
				.append(Math.round(width / metrics.density)).append("px;column-gap:0;font-size:").append(size)
				.append("px;color:").append(color).append("}p{margin:0}</style></head><body>");
		for (String line : text.split("\n")) {
			// Encoded so a < or & in the text shows as text.
			html.append("<p>").append(TextUtils.htmlEncode(line.trim())).append("</p>");
		}
		loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);

		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		// The same size in device pixels, e.g. 18 at density 3 is 54.
		paint.setTextSize(size * metrics.density);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		// a line that would cross the bottom of a page starts the next one, as columns break
		int pages = 1;
		int pageTop = 0;
		for (int i = 0; i < layout.getLineCount(); i++) {
			// With a 1920 high page, a line ending at 1950 starts page two at its own top.
			if (layout.getLineBottom(i) - pageTop > height) {
				pages++;
				pageTop = layout.getLineTop(i);
			}
		}
		totalPage = pages;
		// Any page turn is stopped and the view rewound before the listener hears of success.
		removeFling();
		scrollTo(0, 0);
		if (successListener != null) {
			successListener.success();
		}
	}

	public void smoothScrollTo(int x, int y) {
		scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps redrawing until the scroller finishes.
			postInvalidateOnAnimation();
		} else {
			super.computeScroll();
		}
	}

	/** Stops a page turn that is still moving. */
	public void removeFling() {
		scroller.forceFinished(true);
	}

	/** A tap that ends is no long press, so the page's text selection does not start. */
	public void handleLongPress() {
		cancelLongPress();
	}
}

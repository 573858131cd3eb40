/*
 * Splits a book's chapter text into screen pages and moves a reading position across them. Each
 * chapter is laid out once with Paint.measureText, using the width and line count set through
 * setVisibleWidth and setLineCount. The resulting page list is cached in cacheTxtPageMap by
 * chapter index. Next and previous navigation turn the current page's end or begin offset into a
 * lookup in that list, stepping into the neighbouring chapter at a boundary and asking
 * BookCacheDataMan to cache the chapter beyond it. setCurrentPage must run before navigation or
 * getCurrentText, and it records the position through BookDataMan.
 */
package com.telbetor.downloadbook.online;

import android.graphics.Paint;
import android.text.TextUtils;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookCacheDataMan;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TxtBookPageParser {
	private static final String TAG = "TxtBookPageParser";
	public static final int cachedSize = 30000;
	private int mLineCount;
	private float mVisibleWidth;

	private TxtPage currentPage;

	/**
	 * Filled only by buildCacheTxtPages, and only when at least one page was produced. It is
	 * emptied by rebuildCacheTxtPages and clearAllCache.
	 */
	public Map<Integer, List<TxtPage>> cacheTxtPageMap = new ConcurrentHashMap<Integer, List<TxtPage>>();

	private Book book;
	private TxtBookController controller;

	public TxtBookPageParser(Book book, TxtBookController controller) {
		this.book = book;
		this.controller = controller;
	}

	public String getCurrentText() {
		// Requires a current page. The result is at most the first 40 characters, or empty when
		// the page has no text.
		String msg = currentPage.getLineToString();
		msg = (TextUtils.isEmpty(msg)) ? "" : msg;
		msg = (msg.length() > 40) ? msg.substring(0, 40) : msg;
		return msg;
	}

	/**
	 * 得到当前的章节名称
	 *
	 * @return
	 */
	public String getCurrentChapterTitle() {
		int chapterSize;
		try {
			chapterSize = getChapterSize();
			if (chapterSize < 1)
				return "";
			if (currentPage == null) {
				return "";
			}
			// Any exception here, such as an index past the chapter list, is swallowed and yields
			// an empty title.
			return book.getChapters().get(currentPage.getChapterIndex()).getName();
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * 是否是首页
	 *
	 * @return
	 */
	public boolean isFirstPage() {
		return currentPage == null
				|| (currentPage.getChapterIndex() == 0 && currentPage.getBegin() <= 0);
	}


	/**
	 * 是否是最后一章，并且最后一页
	 *
	 * @return
	 */
	public boolean isLastPage() {
		// && binds tighter than ||, so this reads: no page, or (last chapter and last page of it).
		return currentPage == null
				|| (currentPage.getChapterIndex() >= getChapterSize() - 1)
				&& (currentPage.isLastChapterPage());
	}

	/**
	 * 得到书的最后一章
	 *
	 * @return
	 */
	public BookChapter lastBookChapter() {
		BookChapter bookChapter = null;
		int chapterSize = getChapterSize();
		if (chapterSize > 0) {
			bookChapter = book.getChapters().get(getChapterSize() - 1);
		}

		return bookChapter;
	}

	public BookChapter getBookChapter(int index) {
		BookChapter bookChapter = null;
		int chapterSize = getChapterSize();
		// Only the upper bound is checked; the index must be non-negative.
		if (chapterSize > index) {
			bookChapter = book.getChapters().get(index);
		}

		return bookChapter;
	}

	public BookChapter firstBookChapter() {
		BookChapter bookChapter = null;
		int chapterSize = getChapterSize();
		if (chapterSize > 0) {
			bookChapter = book.getChapters().get(0);
		}

		return bookChapter;
	}

	/**
	 * 得到总章节数
	 *
	 * @return
	 */
	public int getChapterSize() {
		return book.getChapters().size();
	}

	public Book getBook() {
		return book;
	}

	public int getCurrentChapterIndex() {
		return currentPage != null ? currentPage.getChapterIndex() : 0;
	}

	public void cacheBookChapter(int index) {
		// Out-of-range indexes are ignored, so navigation can prefetch index ± 1 at either end of
		// the book without checking.
		if (index >= getChapterSize() || index < 0)
			return;
		BookCacheDataMan.getBookDataMan().cacheBookChapter(book, book.getChapters().get(index));
	}

	public TxtPage getNextPage(Paint paint) {
		int chapterIndex = getCurrentChapterIndex();
		int pos = (int) currentPage.getEnd();
		// At a chapter's last page this jumps to offset 0 of the next chapter. Otherwise pos is
		// the current end, and getPageInfo returns the page after it. On the last page of the last
		// chapter no page ends beyond pos, so the result is null.
		if (currentPage.isLastChapterPage() && // 当前章节显示的是改章节的最后一页。
				chapterIndex + 1 < getChapterSize()) {
			++chapterIndex;
			pos = 0;
			cacheBookChapter(chapterIndex + 1);
		}

		return getNextPageInfo(paint, chapterIndex, pos);
	}

	public TxtPage getPrePage(Paint paint) {
		int chapterIndex = getCurrentChapterIndex();
		int pos = (int) currentPage.getBegin();
		if (currentPage.isFirstChapterPage() &&
				chapterIndex > 0) {  // 不是第一章
			--chapterIndex;
			// Integer.MAX_VALUE makes getPrePageInfo pick the previous chapter's final page.
			pos = Integer.MAX_VALUE;
			cacheBookChapter(chapterIndex - 1);
		}

		return getPrePageInfo(paint, chapterIndex, pos);
	}

	/**
	 * 获取指定位置所在的页
	 *
	 * @return
	 */
	public TxtPage getPageForBegin(Paint paint, long begin) {
		return getPageInfo(paint, getCurrentChapterIndex(), (int) begin);
	}

	public TxtPage getPageForBegin(Paint paint, int chapterIndex, long begin) {
		return getPageInfo(paint, chapterIndex, (int) begin);
	}

	/**
	 * 得到第index章的整章内容
	 *
	 * @param index
	 * @return
	 */
	public String chapterContent(int index) {
		if (index >= getChapterSize())
			return null;
		BookChapter bookChapter = book.getChapters().get(index);
		String content = bookChapter.getContent();
		if (TextUtils.isEmpty(content)) {
			// Content held on the chapter is returned once and then cleared, so later calls read
			// it from BookDataMan's cache by book id.
			content = BookDataMan.getBookDataMan().getCacheChapterContent(book.getId()+"", bookChapter);
		} else {
			bookChapter.setContent(null);
		}
		return content;
	}

	public void rebuildCacheTxtPages(Paint paint) {
		int chapterIndex = getCurrentChapterIndex();
		// Only the current chapter is rebuilt now; others are laid out again when first requested.
		cacheTxtPageMap.clear();
		buildCacheTxtPages(chapterIndex, paint);
	}

	private synchronized void buildCacheTxtPages(int chapterIndex, Paint paint) {
		List<TxtPage> pages = cacheTxtPageMap.get(chapterIndex);
		// A chapter is laid out only if it has no cached pages. Empty content caches nothing, so
		// lookups for it return null.
		if (pages == null || pages.size() < 1) {
			String content = chapterContent(chapterIndex);
			if (!TextUtils.isEmpty(content)) {
				// 有大横幅广告且首次记录时间已超过两天时，在章末追加一个占位页
				try {
					int bannerSize = AdMgr.getAdMgr().getBannerBig().size();
					if (bannerSize > 0) {
						// Without a stored timestamp the default is now, so elapsed time is zero
						// and no page is added. 48 * 60 * 60 * 1000 = 172,800,000 ms, which fits
						// in an int. Any exception leaves the content unchanged.
						long firstOpenTime = AdPrefHelper.getValue(ETApplication.getInstance(), "first-ad-timestamp", System.currentTimeMillis());
						if (System.currentTimeMillis() - firstOpenTime > 48 * 60 * 60 * 1000) {
							String s = WordUtils.getPlaceHolderPage(mLineCount);
							content = content + s;
						}
					}
				} catch (Exception e) {

				}
				pages = new ArrayList<TxtPage>();
				TxtPage txtPage = getPageInfo(paint, content, chapterIndex, 0);
				while (txtPage != null) {
					if (txtPage.getLines() != null) {
						pages.add(txtPage);
					}
					if (txtPage.isLastChapterPage()) {
						break;
					}

					// Each page starts at the previous page's end offset, until a page reports
					// itself as the chapter's last.
					txtPage = getPageInfo(paint, content, chapterIndex, (int) txtPage.getEnd());
				}

				if (pages.size() > 0) {
					cacheTxtPageMap.put(chapterIndex, pages);
				}
			}
		}
	}

	/**
	 * Greedy wrap, one character at a time. A line closes when the running width exceeds
	 * mVisibleWidth; for example, with width 100 and 30-pixel characters, the 4th character (120)
	 * starts a new line. Only a CR followed by LF ends a line early; a lone CR or LF is measured
	 * like text. Lines that would be empty are dropped.
	 */
	private TxtPage getPageInfo(Paint paint, String content,
								int chapterIndex, int begin) {
		TxtPage txtPage = new TxtPage();
		List<String> lines = new ArrayList<String>();
		float width = 0;
		String s = "";
		int end = begin;
		int len = content.length();
		for (; end < len; end++) {
			char c = content.charAt(end);
			// A CRLF pair ends a line; both characters are consumed.
			if (c == '\r' && end + 1 < len && content.charAt(end + 1) == '\n') {
				end++;
				if (!TextUtils.isEmpty(s))
					lines.add(s);
				s = "";
				width = 0;
				if (lines.size() == mLineCount) {
					end++;
					break;
				}
				continue;
			}

			float cw = paint.measureText(c + "");
			width = width + cw;
			if (width > mVisibleWidth) { // 超过一行
				if (!TextUtils.isEmpty(s))
					lines.add(s);
				s = c + "";
				width = cw; // 开立新行
			} else {
				s += c;
			}

			// The overflowing character is already in s but not yet on a line, and end still
			// points at it, so it opens the next page.
			if (lines.size() == mLineCount)
				break;
		}

		// A page that ran out of text before filling mLineCount lines keeps its partial last line.
		if (lines.size() != mLineCount) {
			lines.add(s);
		}

		if (lines.size() < 1) {
			lines.add(" ");
		}
		txtPage.setLines(lines);
		txtPage.setEnd(end);
		txtPage.setBegin(begin);
		txtPage.setChapterLen(content.length());
		txtPage.setChapterIndex(chapterIndex);

		return txtPage;
	}

	/**
	 * Returns the first cached page whose end exceeds begin and stamps it with the page count. For
	 * pages ending at 120, 250 and 300, begin 130 picks the second page. The result is null when
	 * the chapter is not cached or begin is at or past the last end.
	 */
	private TxtPage getPageInfo(Paint paint, int chapterIndex, int begin) {
		buildCacheTxtPages(chapterIndex, paint);

		List<TxtPage> pages = cacheTxtPageMap.get(chapterIndex);
		if (pages != null) {
			for (int i = 0; i < pages.size(); i++) {
				TxtPage tp = pages.get(i);
				if (begin < tp.getEnd()) {
					TxtPage txtPage = pages.get(i);
					txtPage.setPageCount(pages.size());
					return txtPage;
				}
			}
		} else {
			return null;
		}
		return null;
	}


	private TxtPage getNextPageInfo(Paint paint, int chapterIndex, int begin) {
		return getPageInfo(paint, chapterIndex, begin);
	}

	private TxtPage getPrePageInfo(Paint paint, int chapterIndex, int begin) {
		// Scans backwards for the last page ending at or before begin. With the same ends, begin
		// 250 picks the page ending at 250, and MAX_VALUE picks the last page.
		buildCacheTxtPages(chapterIndex, paint);

		List<TxtPage> pages = cacheTxtPageMap.get(chapterIndex);
		if (pages != null) {
			for (int i = pages.size() - 1; i >= 0; i--) {
				TxtPage txtPage = pages.get(i);
				txtPage.setPageCount(pages.size());
				if (txtPage.getEnd() <= begin) {
					return pages.get(i);
				}
			}
		} else
			return null;

		return null;
	}

	public void setCurrentPage(TxtPage currentPage) {
		this.currentPage = currentPage;
		String bvid = book.getId() + "";
		BookDataMan dataMan = BookDataMan.getBookDataMan();
		// The page must not be null; the chapter index and begin offset are saved under the book
		// id as a string.
		dataMan.markBookPosition(bvid, currentPage.getChapterIndex(), (int) currentPage.getBegin());
	}

	public void setLineCount(int lineCount) {
		mLineCount = lineCount;
	}

	public void setVisibleWidth(float visibleWidth) {
		mVisibleWidth = visibleWidth;
	}

	public List<BookChapter> getDirectoryList() {
		return book.getChapters();
	}

	public float getProgress() {
		int size = getChapterSize();
		if (size == 0) {
			return 0;
		}
		int chapterIndex = getCurrentChapterIndex();
		// Progress counts whole chapters only: chapter index 4 of 10 gives 0.4, and the last
		// chapter gives 0.9.
		return (float) (chapterIndex * 1.0 / size);
	}


	/**
	 * 清除所有缓存
	 */
	public void clearAllCache() {
		cacheTxtPageMap.clear();
	}
}

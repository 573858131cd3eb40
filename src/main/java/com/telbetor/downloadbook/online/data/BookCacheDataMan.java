package com.telbetor.downloadbook.online.data;

import android.os.Handler;
import android.os.Looper;

import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chapter text for the reader, from the cache or the server, and whole-book downloads.
 */
public class BookCacheDataMan {

	public interface BookCacheListener {
		void onResult(BookChapter chapter);

		void onError(String error);
	}

	private static BookCacheDataMan bookCacheDataMan;

	/** For downloads whose outcome shows only in the cache and the download records. */
	private static final HttpModuleHandleListener IGNORE = new HttpModuleHandleListener() {
		@Override
		public void onFail(Object tag, String msg) {
		}

		@Override
		public void onComplete(Object tag, Object result) {
		}
	};

	/**
	 * Cache hits are posted here, so the listener never runs inside the call to getBookChapter
	 * itself.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	/** Ids of the books being downloaded whole. */
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	public static synchronized BookCacheDataMan getBookDataMan() {
		if (bookCacheDataMan == null) {
			bookCacheDataMan = new BookCacheDataMan();
		}
		return bookCacheDataMan;
	}

	/**
	 * The chapter with its text: from the cache when there, else fetched from the server and
	 * cached. The listener is called on the main thread.
	 */
	public void getBookChapter(Book book, final BookChapter chapter, final BookCacheListener listener) {
		final BookDataMan dataMan = BookDataMan.getBookDataMan();
		String bookId = String.valueOf(book.getId());
		// The file must exist and read back non-null; a file that cannot be read is fetched again.
		if (dataMan.existCacheChapterContentFile(bookId, chapter) && dataMan.getCacheChapterContent(bookId, chapter) != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(chapter);
				}
			});
			return;
		}
		dataMan.pullBookChapterByNewUrl(book.getId(), chapter.getChapter(), new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String msg) {
				listener.onError(msg);
			}

			@Override
			public void onComplete(Object tag, Object result) {
				BookChapter fetched = ((BookChapterData) result).getDatas();
				// A reply without a chapter or without text is an error, and the given chapter
				// keeps its old content.
				if (fetched == null || fetched.getContent() == null) {
					listener.onError("empty chapter");
					return;
				}
				// The caller's own chapter object is filled in and handed back, not the fetched
				// one.
				chapter.setContent(fetched.getContent());
				listener.onResult(chapter);
			}
		});
	}

	/** Fetches and caches the chapter in the background when it is not cached yet. */
	public void cacheBookChapter(Book book, BookChapter chapter) {
		BookDataMan dataMan = BookDataMan.getBookDataMan();
		// A null chapter is ignored, and a cached one is not fetched again.
		if (chapter != null && !dataMan.isExistBookChapterCache(String.valueOf(book.getId()), chapter.getChapter())) {
			dataMan.pullBookChapterByNewUrlBackground(book.getId(), chapter.getChapter(), IGNORE);
		}
	}

	/**
	 * Starts downloading every chapter of the book not cached yet, one after another on a worker
	 * thread; called again while it runs, it stops.
	 */
	public void toggleCacheBook(final Book book) {
		final String bookId = String.valueOf(book.getId());
		// add fails when the id is already there: the running download is told to stop and no new
		// one starts.
		if (!downloading.add(bookId)) {
			downloading.remove(bookId);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				BookDataMan dataMan = BookDataMan.getBookDataMan();
				// Stored first so the download list can show the book's details beside its
				// chapters.
				BookHSQLDataMan.getDbDataManager().updateBookContent(book);
				List<BookChapter> chapters = book.getChapters();
				// The whole book with its chapter list is pulled and cached too, so that the
				// reader can open it with no server.
				Object full = dataMan.pullBookByBookIdWithBlock(book.getId());
				// When the full pull fails, the chapters the given book already holds are used.
				if (full instanceof Book) {
					chapters = ((Book) full).getChapters();
				}
				for (BookChapter chapter : chapters) {
					// Checked before each chapter, so clearing or a second toggle stops after the
					// chapter in progress.
					if (!downloading.contains(bookId)) {
						return;
					}
					if (dataMan.isExistBookChapterCache(bookId, chapter.getChapter())) {
						// A chapter already cached is only recorded as downloaded, not fetched
						// again.
						BookHSQLDataMan.getDbDataManager().insertBookDownload(book.getId(), chapter.getChapter());
					} else {
						// Blocking, so chapters are fetched one at a time on this thread.
						dataMan.pullBookChapterByBlock(book.getId(), chapter.getChapter(), IGNORE);
					}
				}
				// Removed at the end so isDownloadedBook turns false once every chapter is
				// handled.
				downloading.remove(bookId);
			}
		}).start();
	}

	/** Whether the book is being downloaded whole right now. */
	public boolean isDownloadedBook(String bookId) {
		// True only while the download runs; a finished book gives false.
		return downloading.contains(bookId);
	}

	/** Stops every whole-book download. */
	public void clearAllDownload() {
		downloading.clear();
	}
}

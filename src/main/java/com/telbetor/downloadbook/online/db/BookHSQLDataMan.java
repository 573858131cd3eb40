package com.telbetor.downloadbook.online.db;

import com.google.gson.JsonObject;
import com.telbetor.downloadbook.online.data.Book;
import com.tormevex.base.ETMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The book database. Each call opens and closes the database through DbContext, so calls are
 * serialised: they come from the main thread and from workers.
 */
public class BookHSQLDataMan {

	private static BookHSQLDataMan dataMan;

	public static synchronized BookHSQLDataMan getDbDataManager() {
		if (dataMan == null) {
			dataMan = new BookHSQLDataMan();
		}
		return dataMan;
	}

	/** The app's database, opened for one call. */
	private DbContext db() {
		return new DbSupport().getSystemDbContext();
	}

	private static String now() {
		// Milliseconds as text; stored in INTEGER time columns, SQLite keeps them numeric, so
		// ORDER BY time sorts by age.
		return String.valueOf(System.currentTimeMillis());
	}

	/** The book without its chapters, as JSON. */
	private static String simple(Book book) {
		JsonObject json = ETMan.getMananger().getGson().toJsonTree(book).getAsJsonObject();
		// Chapters are dropped; books read back from here get the empty list Book starts with.
		json.remove("chapters");
		return json.toString();
	}

	private static List<Book> toBooks(List<String[]> rows) {
		List<Book> books = new ArrayList<Book>();
		for (String[] row : rows) {
			// A LEFT JOIN row with no book record gives a bare Book holding only its id and time.
			Book book = row[0] == null ? new Book() : ETMan.getMananger().getGson().fromJson(row[0], Book.class);
			// The id comes from the joined table, so it is set even when content lacks it.
			book.setId(Long.valueOf(row[1]));
			book.setTime(row[2]);
			books.add(book);
		}
		return books;
	}

	/** Stores what is known of the book, whether or not it is on the shelf. */
	public synchronized void updateBookContent(Book book) {
		// Ignored without an id, since the id is the row's key.
		if (book == null || book.getId() == null) {
			return;
		}
		// Replaces the whole stored record, so fields left null in this Book are lost.
		db().executeSQL("INSERT OR REPLACE INTO book (book_id, content) VALUES (?, ?)",
				new String[]{String.valueOf(book.getId()), simple(book)});
	}

	/** Keeps what is known of a book read but not otherwise stored; stored content stays. */
	public synchronized void addBookIfAbsent(Book book) {
		// IGNORE keeps an existing row, so a fuller record from the shelf or a download is not
		// overwritten.
		db().executeSQL("INSERT OR IGNORE INTO book (book_id, content) VALUES (?, ?)",
				new String[]{String.valueOf(book.getId()), simple(book)});
	}

	public synchronized boolean isExistBook(Long bookId) {
		// An empty result means the book is not on the shelf.
		return !"".equals(db().queryUnique("SELECT book_id FROM favorite WHERE book_id = ?", new String[]{String.valueOf(bookId)}));
	}

	/** Puts the book on the shelf. */
	public synchronized void saveFavoriteBook(Book book) {
		// The book record is written first so the shelf join finds its details.
		updateBookContent(book);
		// REPLACE on the key: adding a shelf book again moves it to the top.
		db().executeSQL("INSERT OR REPLACE INTO favorite (book_id, time) VALUES (?, ?)", new String[]{String.valueOf(book.getId()), now()});
	}

	public synchronized void deleteFavoriteBook(Book book) {
		db().executeSQL("DELETE FROM favorite WHERE book_id = ?", new String[]{String.valueOf(book.getId())});
	}

	/** The shelf, last added first, without chapters. */
	public synchronized List<Book> listFavoriteSimpleBook() {
		return toBooks(db().queryList("SELECT b.content, f.book_id, f.time FROM favorite f LEFT JOIN book b ON b.book_id = f.book_id "
				+ "ORDER BY f.time DESC", null));
	}

	/** A shelf book was opened: its update mark is cleared. */
	public synchronized void updateBookReaded(Long bookId) {
		String content = db().queryUnique("SELECT content FROM book WHERE book_id = ?", new String[]{String.valueOf(bookId)});
		// Empty when the book has no stored record, and then nothing is done.
		if (content.length() > 0) {
			Book book = ETMan.getMananger().getGson().fromJson(content, Book.class);
			// 0 clears the mark; the record is rewritten through updateBookContent.
			book.setNewMsgType(0);
			updateBookContent(book);
		}
	}

	/** A book was opened in the reader: it goes to the top of the reading history. */
	public synchronized void addReadCount(Long bookId, int count) {
		String id = String.valueOf(bookId);
		String old = db().queryUnique("SELECT read_count FROM history WHERE book_id = ?", new String[]{id});
		// A stored 3 and count 1 give 4; REPLACE also refreshes time, so the book moves to the
		// top.
		int total = (old.length() == 0 ? 0 : Integer.parseInt(old)) + count;
		db().executeSQL("INSERT OR REPLACE INTO history (book_id, read_count, time) VALUES (?, ?, ?)",
				new String[]{id, String.valueOf(total), now()});
	}

	/** The reading history, last read first. */
	public synchronized List<Book> listHistoryRead() {
		return toBooks(db().queryList("SELECT b.content, h.book_id, h.time FROM history h LEFT JOIN book b ON b.book_id = h.book_id "
				+ "ORDER BY h.time DESC", null));
	}

	public synchronized void deleteHistoryRead() {
		// Clears the whole history; shelf, download and book records stay.
		db().executeSQL("DELETE FROM history", new String[0]);
	}

	public synchronized void deleteHistoryRead(Book book) {
		db().executeSQL("DELETE FROM history WHERE book_id = ?", new String[]{String.valueOf(book.getId())});
	}

	/** A chapter of the book has been downloaded into the cache. */
	public synchronized void insertBookDownload(Long bookId, Long chapterId) {
		db().executeSQL("INSERT OR REPLACE INTO download (book_id, chapter_id, time) VALUES (?, ?, ?)",
				new String[]{String.valueOf(bookId), String.valueOf(chapterId), now()});
	}

	public synchronized int getBookDownloadCount(Long bookId) {
		// COUNT(*) always returns one row, so this parses; 0 when nothing is downloaded.
		return Integer.parseInt(db().queryUnique("SELECT COUNT(*) FROM download WHERE book_id = ?", new String[]{String.valueOf(bookId)}));
	}

	/** The books with downloaded chapters, last downloaded first. */
	public synchronized List<Book> listBookCaches() {
		// Ordered by each book's newest chapter time, which the alias t carries as the third
		// column.
		return toBooks(db().queryList("SELECT b.content, d.book_id, MAX(d.time) AS t FROM download d LEFT JOIN book b ON b.book_id = d.book_id "
				+ "GROUP BY d.book_id ORDER BY t DESC", null));
	}

	public synchronized void deleteBookCache() {
		// Only download records go; chapter files in the cache are not touched here.
		db().executeSQL("DELETE FROM download", new String[0]);
	}

	public synchronized void deleteBookCache(Book book) {
		db().executeSQL("DELETE FROM download WHERE book_id = ?", new String[]{String.valueOf(book.getId())});
	}
}

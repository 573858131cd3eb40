/*
 * Saves, lists and deletes local books in the local_book table. Each call opens a fresh DbContext,
 * and every method is synchronized on the one shared instance, so the calls never overlap.
 */
package com.telbetor.downloadbook.local.data;

import com.telbetor.downloadbook.online.db.DbContext;
import com.telbetor.downloadbook.online.db.DbSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The local books kept in the app's database, last added first.
 */
public class HSQLDataMan {

	private static HSQLDataMan dataMan;

	public static synchronized HSQLDataMan getDbDataManager() {
		if (dataMan == null) {
			dataMan = new HSQLDataMan();
		}
		return dataMan;
	}

	/** The app's database, opened for one call. */
	private DbContext db() {
		return new DbSupport().getSystemDbContext();
	}

	public synchronized void saveLocalBook(LocalBook book) {
		// The time goes in as the text LocalBook keeps, and listLocalBooks parses it back with
		// Long.parseLong.
		db().executeSQL("INSERT OR REPLACE INTO local_book (path, title, time) VALUES (?, ?, ?)",
				new String[]{book.getLocalPath(), book.getTitle(), book.getTime()});
	}

	public synchronized List<LocalBook> listLocalBooks() {
		List<LocalBook> books = new ArrayList<LocalBook>();
		for (String[] row : db().queryList("SELECT path, time FROM local_book ORDER BY time DESC", null)) {
			// Each book is rebuilt from its path and time, so the title comes from the file name
			// again and the title column is not read.
			books.add(new LocalBook(row[0], Long.parseLong(row[1])));
		}
		return books;
	}

	public synchronized void deleteLocalBook(LocalBook book) {
		db().executeSQL("DELETE FROM local_book WHERE path = ?", new String[]{book.getLocalPath()});
	}
}

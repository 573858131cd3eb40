package com.telbetor.downloadbook.online.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, rbook.db: what is known of each book, the shelf, downloaded chapters and
 * the reading history.
 */
public class DBConnection extends SQLiteOpenHelper {

	public DBConnection(Context context) {
		super(context, DbSupport.SYSTEM_DATABASE_NAME, null, DbSupport.SYSTEM_DATABASE_VERSION);
	}

	/**
	 * Both data managers open the file on their own threads; when the two first opens overlap, the
	 * later one runs this again, so each table is made only if it is not there yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// content holds the Book JSON without chapters; one row per book, shared by shelf, history
		// and downloads.
		db.execSQL("CREATE TABLE IF NOT EXISTS book (book_id INTEGER PRIMARY KEY, content TEXT NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite (book_id INTEGER PRIMARY KEY, time INTEGER NOT NULL)");
		// One row per downloaded chapter; the pair key makes a repeated download replace its row,
		// not add one.
		db.execSQL("CREATE TABLE IF NOT EXISTS download (book_id INTEGER NOT NULL, chapter_id INTEGER NOT NULL, time INTEGER NOT NULL, "
				+ "PRIMARY KEY (book_id, chapter_id))");
		db.execSQL("CREATE TABLE IF NOT EXISTS history (book_id INTEGER PRIMARY KEY, read_count INTEGER NOT NULL, time INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS local_book (path TEXT PRIMARY KEY, title TEXT NOT NULL, time INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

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

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE book (book_id INTEGER PRIMARY KEY, content TEXT NOT NULL)");
		db.execSQL("CREATE TABLE favorite (book_id INTEGER PRIMARY KEY, time INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE download (book_id INTEGER NOT NULL, chapter_id INTEGER NOT NULL, time INTEGER NOT NULL, "
				+ "PRIMARY KEY (book_id, chapter_id))");
		db.execSQL("CREATE TABLE history (book_id INTEGER PRIMARY KEY, read_count INTEGER NOT NULL, time INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE local_book (path TEXT PRIMARY KEY, title TEXT NOT NULL, time INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

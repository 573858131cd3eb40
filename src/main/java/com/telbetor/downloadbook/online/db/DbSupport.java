/*
 * Builds DbContext wrappers over either the database supplied by DBConnection or a file opened
 * directly by path. The default path is the external storage root followed by DB_PATH; setDbPath
 * can replace it before getDefaultDB or getDefaultDbContext is called.
 */
package com.telbetor.downloadbook.online.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.base.ETApplication;

public class DbSupport {
    public static final String DB_PATH = "/security/db/data.db";
    private String dbPath = Environment.getExternalStorageDirectory()
            + DB_PATH;
    private DBConnection dbConnection;

    public static final String SYSTEM_DATABASE_NAME = "rbook.db";
    public static final int SYSTEM_DATABASE_VERSION = 1;

    public DbSupport() {
        dbConnection = new DBConnection(ETApplication.getInstance());
    }

    public DbContext getSystemDbContext() {
        return new DbContext(dbConnection.getWritableDatabase());
    }

    public DbContext getDefaultDbContext() {
        return new DbContext(getDefaultDB());
    }

    public DbContext getDbContext(String dbPath) {
        return new DbContext(getDB(dbPath));
    }

    public SQLiteDatabase getDefaultDB() {
        return getDB(dbPath);
    }

    /**
     * Opens the file read-write without the create flag, so SQLiteDatabase.openDatabase throws if
     * the file is missing or cannot be opened. Each call returns a new handle.
     */
    public SQLiteDatabase getDB(String dbPath) {
        return SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }
}

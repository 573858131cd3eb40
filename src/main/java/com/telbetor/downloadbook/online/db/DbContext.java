/*
 * Wraps one SQLiteDatabase handle and runs raw SQL on it, returning rows as string arrays or a
 * single string. queryList, queryUnique and executeSQL close the database when they finish, so one
 * instance serves one such call, and later calls find it closed and do nothing. execSQL leaves the
 * handle open.
 */
package com.telbetor.downloadbook.online.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbContext {
    private SQLiteDatabase db;

    public DbContext(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Reads every column of every row as text through Cursor.getString. A closed database yields
     * an empty list.
     */
    public List<String[]> queryList(String sql, String[] args) {
        List<String[]> arrays = new ArrayList<String[]>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            int count = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                String[] values = new String[count];
                for (int i = 0; i < count; i++) {
                    values[i] = cursor.getString(i);
                }
                arrays.add(values);
            }
            cursor.close();
            db.close();
        }
        return arrays;
    }

    /**
     * Returns the first column of the first row. It returns the empty string when there are no
     * rows or the database is already closed.
     */
    public String queryUnique(String sql, String[] args) {
        String value = "";
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
                break;
            }
            cursor.close();
            db.close();
        }
        return value;
    }

    public void executeSQL(String sql, String[] vals) {
        if (db.isOpen()) {
            db.execSQL(sql, vals);
            db.close();
        }
    }
    
    /**
     * Unlike executeSQL, this leaves the database open, so further calls on this instance still
     * run.
     */
    public void execSQL(String sql) {
        if (db.isOpen()) {
            db.execSQL(sql);
        }
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

}

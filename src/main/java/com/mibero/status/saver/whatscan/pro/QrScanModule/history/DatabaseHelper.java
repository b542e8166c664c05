/*
 * Opens or creates the history.db file at schema version 1. When the file is first created, it
 * makes one history table whose rows hold an auto-numbered id, a date string and a context text
 * column.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The scan history database read and written by HistoryDao. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, ids grow with each insert and are not reused after rows are deleted.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, context TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

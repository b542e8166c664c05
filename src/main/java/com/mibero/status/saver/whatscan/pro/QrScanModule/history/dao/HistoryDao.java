/*
 * Stores, lists and clears scan-history rows in a SQLite table named history. Each call opens a
 * new database through DatabaseHelper and closes it before returning, so no connection is kept and
 * the methods can be called in any order. getAll walks the query cursor row by row and turns each
 * row into a HistoryEntry via fromCursor, while insert binds the date and context as parameters.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule.history.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mibero.status.saver.whatscan.pro.QrScanModule.history.DatabaseHelper;
import com.mibero.status.saver.whatscan.pro.QrScanModule.history.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao implements Dao<HistoryEntry> {

    private static final String LOG_TAG = "com.mibero.status.saver.whatscan.pro.QrScanModule.history.dao.HistoryDao";

    /**
     * Looks up columns by name on the cursor's current row, so the cursor must already be
     * positioned on a row; the id is passed on, but HistoryEntry does not keep it.
     */
    public HistoryEntry fromCursor(Cursor cursor) {
        HistoryEntry entry = new HistoryEntry();
        entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
        entry.setDate(cursor.getString(cursor.getColumnIndex("date")));
        entry.setContext(cursor.getString(cursor.getColumnIndex("context")));
        return entry;
    }

    public void clearAll(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // A null where-clause with null arguments deletes every row of the table.
        db.delete("history", null, null);
        db.close();
    }

    public void insert(Context context, HistoryEntry object) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        db.execSQL("INSERT INTO history(date, context) VALUES ( ?, ? )",
                new Object[]{object.getDate(), object.getContext()}
        );
        db.close();
    }

    public List<HistoryEntry> getAll(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        List<HistoryEntry> entryList = new ArrayList<>();
        String sql = "SELECT * FROM history";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // moveToFirst returns false on an empty table, so an empty list comes back without
            // fromCursor being called.
            if (cursor.moveToFirst()) {
                do {
                    entryList.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception exc) {
            // Rows read before the exception stay in the list, so a failure part way through
            // returns a partial list rather than throwing.
            Log.d(LOG_TAG, "Error while trying to get history from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return entryList;
    }
}

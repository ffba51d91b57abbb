/*
 * Static helpers for the notes_tbl SQLite table, which has an autoincrement id, a text column and
 * a REAL notif_id column. Callers supply an open SQLiteDatabase. select, delete and update take a
 * raw where clause with no bound arguments, and a null clause matches every row.
 */
package com.torvovia.nishantbafna.notifydemo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class history {
    public static final String TABLE_NAME = "notes_tbl";
    public static final String ID = "id";
    public static final String TEXT = "text";
    public static final String NOTIFID = "notif_id";
    public static final String createQuery = "CREATE TABLE 'notes_tbl' (\n" +
            "\t'id'\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "\t'text'\tTEXT,\n" +
            "\t'notif_id'\tREAL\n" +
            ");";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createQuery);
    }

    public static void updateTable(SQLiteDatabase db) {
        // Drops the table and recreates it, so every stored row is lost.
        db.execSQL("drop table if exists " + TABLE_NAME);
        createTable(db);
    }

    public static long insert(SQLiteDatabase db, ContentValues values) {
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_NAME, null, values);
    }


    public static Cursor select(SQLiteDatabase db, String where) {

        return db.query(TABLE_NAME, null, where, null, null, null, null);
    }

    public static int delete(SQLiteDatabase db, String value) {
        return db.delete(TABLE_NAME, value, null);
    }

    public static int update(SQLiteDatabase db, ContentValues values, String value) {
        return db.update(TABLE_NAME, values, value, null);
    }

}

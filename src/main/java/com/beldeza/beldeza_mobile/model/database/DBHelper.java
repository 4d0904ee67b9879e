/*
 * Opens or creates beldeza.db at version 1; SQLiteOpenHelper runs onCreate only when the file has
 * no schema yet, and onCreate creates the one reminders table.
 */
package com.beldeza.beldeza_mobile.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Its reminders table holds the columns that ReminderCache reads and writes.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "beldeza.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values from being reused after rows are deleted.
        db.execSQL("CREATE TABLE reminders ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "channel_id TEXT, "
                + "channel_name TEXT, "
                + "channel_logo TEXT, "
                + "program_image TEXT, "
                + "event_id INTEGER, "
                + "program_date INTEGER, "
                + "start_time INTEGER, "
                + "stop_time INTEGER, "
                + "title TEXT, "
                + "program_title TEXT)");
    }

    /**
     * Runs only when DATABASE_VERSION exceeds the version stored in the file; as written it leaves
     * the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

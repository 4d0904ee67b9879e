/*
 * An in-memory calendar provider holding one local calendar that the user owns, registered under
 * CalendarContract's authority.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider (CalendarContract), which Robolectric does not
 * have. It keeps, in an in-memory database, one calendar that the user owns and the events and
 * reminders that are inserted: it lists calendars, inserts an event or a reminder and returns its
 * Uri, and deletes an event by its Uri.
 */
public class CalendarProviderStub extends ContentProvider {

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, "
                + CalendarContract.Calendars.ACCOUNT_NAME + " TEXT, "
                + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                + CalendarContract.Calendars.OWNER_ACCOUNT + " TEXT, "
                + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, "
                + CalendarContract.Calendars.VISIBLE + " INTEGER, "
                + CalendarContract.Calendars.ACCOUNT_TYPE + " TEXT)");
        mDb.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CalendarContract.Events.CALENDAR_ID + " INTEGER, "
                + CalendarContract.Events.TITLE + " TEXT, "
                + CalendarContract.Events.DTSTART + " INTEGER, "
                + CalendarContract.Events.DTEND + " INTEGER, "
                + CalendarContract.Events.EVENT_TIMEZONE + " TEXT)");
        mDb.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CalendarContract.Reminders.EVENT_ID + " INTEGER, "
                + CalendarContract.Reminders.MINUTES + " INTEGER, "
                + CalendarContract.Reminders.METHOD + " INTEGER)");

        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "user@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "user@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        mDb.insert("calendars", null, calendar);
        return true;
    }

    /**
     * calendars, events or reminders: the first path segment of the contract's Uris.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Deletes only by the _id in the Uri's last segment and ignores selection, unlike the
     * platform's calendar provider, which also deletes by selection.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), "_id=?", new String[]{uri.getLastPathSegment()});
    }

    /**
     * Changes nothing and returns 0, whereas the platform's provider updates the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

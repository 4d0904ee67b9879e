/*
 * Keeps saved program reminders in a SQLite reminders table and mirrors them in a map keyed by
 * channel id and program start time. The single instance loads every row into the map when it is
 * built. After that, addReminderEntry and removeReminderEntry change the table and the map
 * together. Lookups through findReminderFor read only the map, which is filled from the table
 * once, in the constructor. Dates are stored as epoch milliseconds and rebuilt as Date objects on
 * read.
 */
package com.beldeza.beldeza_mobile.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldeza.beldeza_mobile.model.database.DBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReminderCache {

    private static final String LOG_TAG = ReminderCache.class.getSimpleName();

    /**
     * Only the application context of the first getInstance call is kept; contexts passed later
     * are ignored.
     */
    private static ReminderCache sInstance = null;

    /**
     * Column order here fixes the PROJECTION_*_INDEX values below; changing or reordering an entry
     * means updating the matching index, or getReminderList reads the wrong columns into each
     * field.
     */
    private static final String[] REMINDER_PROJECTION = new String[]{
            "_id",
            "channel_id",
            "channel_name",
            "channel_logo",
            "program_image",
            "event_id",
            "program_date",
            "start_time",
            "stop_time",
            "title",
            "program_title"
    };

    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_CHANNEL_ID_INDEX = 1;
    private static final int PROJECTION_CHANNEL_NAME_INDEX = 2;
    private static final int PROJECTION_CHANNEL_LOGO_INDEX = 3;
    private static final int PROJECTION_PROGRAM_IMAGE_INDEX = 4;
    private static final int PROJECTION_EVENT_ID_INDEX = 5;
    private static final int PROJECTION_PROGRAM_DATE_INDEX = 6;
    private static final int PROJECTION_START_TIME_INDEX = 7;
    private static final int PROJECTION_STOP_TIME_INDEX = 8;
    private static final int PROJECTION_REMINDER_TITLE_INDEX = 9;
    private static final int PROJECTION_PROGRAM_TITLE_INDEX = 10;

    private Context mContext = null;
    private DBHelper mDbHelper = null;

    /**
     * Maps a getReminderKey string to its reminder, so at most one reminder is held per channel
     * and exact start time.
     */
    private HashMap<String, Reminder> mRemindersMap;

    /**
     * The helper must exist before initializeRemindersMap runs, because that method queries the
     * database through it.
     */
    private ReminderCache(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);

        initializeRemindersMap();
    }

    /**
     * Creates the cache on the first call, which loads every stored reminder; later calls return
     * that same instance.
     */
    public static ReminderCache getInstance(Context context) {
        if ( sInstance == null ) {
            sInstance = new ReminderCache(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Returns the table row id of the reminder for this channel and program start. If one is
     * already mapped, its id comes back and nothing is inserted, so a repeated call with the same
     * pair changes nothing. Otherwise a row is inserted, and the new reminder enters the map only
     * when insert did not return -1; a failed insert returns -1 and leaves the map as it was.
     */
    public long addReminderEntry(long eventId, Channel channel, Program program, String reminderTitle) {
        long rowId = -1;
        Reminder reminder = mRemindersMap.get( getReminderKey(channel.channelId, program.start) );
        if ( reminder != null ) {
            rowId = reminder.reminderId;

        } else {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("event_id", eventId);
            values.put("channel_id", channel.channelId);
            values.put("channel_name", channel.channelName);
            values.put("channel_logo", channel.logoUrl);
            values.put("program_image", program.posterUrl);
            // Dates go in as epoch milliseconds, which getReminderList turns back into Date
            // objects.
            values.put("program_date", program.date.getTime());
            values.put("start_time", program.start.getTime());
            values.put("stop_time", program.stop.getTime());
            values.put("title", reminderTitle);
            values.put("program_title", program.title);

            rowId = db.insert("reminders", null, values);

            if (rowId != -1) {
                Reminder newReminder = new Reminder();
                newReminder.reminderId = rowId;
                newReminder.channelId = channel.channelId;
                newReminder.channelName = channel.channelName;
                newReminder.channelLogo = channel.logoUrl;
                newReminder.programImage = program.posterUrl;
                newReminder.eventId = eventId;
                newReminder.date = program.date;
                newReminder.start = program.start;
                newReminder.stop = program.stop;
                newReminder.title = reminderTitle;
                newReminder.programTitle = program.title;

                mRemindersMap.put( getReminderKey(channel.channelId, newReminder.start), newReminder );
            }
        }

        return rowId;
    }

    /**
     * Deletes the row with this _id and reports true when at least one row was deleted, false when
     * none matched.
     */
    private boolean removeReminderEntry(long reminderId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(reminderId)};

        int count = db.delete("reminders", selection, selectionArgs);

        return (count != 0);
    }

    /**
     * Returns the calendar event id saved with the removed reminder, or -1 when nothing is mapped
     * for this channel and start or the row delete removed nothing. The map entry is dropped
     * before the delete, so once a reminder is found it leaves the map in both outcomes.
     */
    public long removeReminderEntry(String channelId, Date programStart) {
        long eventId = -1;

        String reminderKey = getReminderKey(channelId, programStart);
        Reminder reminder = mRemindersMap.get( reminderKey );
        if ( reminder != null ) {
            mRemindersMap.remove(reminderKey);

            if (removeReminderEntry(reminder.reminderId)) {
                eventId = reminder.eventId;
            }
        }

        return eventId;
    }

    /**
     * Fills the map from a full table read; if two rows share a channel and start time, whichever
     * comes later in the query result holds the key.
     */
    private void initializeRemindersMap() {
        mRemindersMap = new HashMap<String, Reminder>();

        List<Reminder> reminderList = getReminderList();
        for (Reminder reminder : reminderList) {
            mRemindersMap.put( getReminderKey(reminder.channelId, reminder.start), reminder );
        }
    }

    /**
     * Reads every row, earliest start time first, into new Reminder objects; it does not touch the
     * map, so the list reflects the table rather than the cache.
     */
    public List<Reminder> getReminderList() {
        List<Reminder> reminderList = new ArrayList<Reminder>();

        String sortOrder = "start_time ASC";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "reminders",                        // The table to query
                REMINDER_PROJECTION,            // The columns to return
                null,                               // The columns for the WHERE clause
                null,                               // The values for the WHERE clause
                null,                               // don't group the rows
                null,                               // don't filter by row groups
                sortOrder                           // The sort order
        );

        while (cursor.moveToNext()) {
            Reminder reminder = new Reminder();
            reminder.reminderId = cursor.getLong(PROJECTION_ID_INDEX);
            reminder.eventId = cursor.getLong(PROJECTION_EVENT_ID_INDEX);
            reminder.channelId = cursor.getString(PROJECTION_CHANNEL_ID_INDEX);
            reminder.channelName = cursor.getString(PROJECTION_CHANNEL_NAME_INDEX);
            reminder.channelLogo = cursor.getString(PROJECTION_CHANNEL_LOGO_INDEX);
            reminder.programImage = cursor.getString(PROJECTION_PROGRAM_IMAGE_INDEX);
            reminder.date = new Date(cursor.getLong(PROJECTION_PROGRAM_DATE_INDEX));
            reminder.start = new Date(cursor.getLong(PROJECTION_START_TIME_INDEX));
            reminder.stop = new Date(cursor.getLong(PROJECTION_STOP_TIME_INDEX));
            reminder.title = cursor.getString(PROJECTION_REMINDER_TITLE_INDEX);
            reminder.programTitle = cursor.getString(PROJECTION_PROGRAM_TITLE_INDEX);

            reminderList.add(reminder);
        }
        cursor.close();

        return reminderList;
    }

    /**
     * Looks only in the in-memory map by channel id and program start; returns null when no
     * reminder is saved for that pair.
     */
    public Reminder findReminderFor(String channelId, Program program) {
        return mRemindersMap.get( getReminderKey(channelId, program.start) );
    }

    @SuppressLint("DefaultLocale")
    private String getReminderKey(String channelId, Date programStartTime) {
        // Joins the channel id and start millis with "##", e.g. channel "c7" starting at
        // 1500000000000 gives "c7##1500000000000", so two reminders match only when both the id
        // and the exact millisecond agree.
        return String.format("%s##%d", channelId, programStartTime.getTime());
    }
}

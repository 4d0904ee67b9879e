package com.beldeza.beldeza_mobile.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A helper class to load calendars, find the best matching one and add an event.
 */
public class CalendarUtil{

    /**
     * Local part, "@", a domain containing a dot, and a top-level part of two or more letters.
     */
    private static final String EMAIL_REGX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    /**
     * Only gmail.com addresses. Such an address also matches EMAIL_REGX, so it earns points from
     * both checks.
     */
    private static final String GMAIL_REGX = "^[A-Za-z0-9._%+-]+@gmail\\.com$";
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";



    private static final String LOG_TAG = CalendarUtil.class.getSimpleName();

    /**
     * Just a token container for the event projection fields.
     */
    private static class Event{
        public long id;
        public String title;
        public Date start;
        public Date end;

        /**
         * These indexes must follow the column order of DATA_PROJECTION below.
         */
        private static final int PROJECTION_ID_INDEX = 0;
        private static final int PROJECTION_TITLE_INDEX = 1;
        private static final int PROJECTION_DTSTART_INDEX = 2;
        private static final int PROJECTION_DTEND_INDEX = 3;

        private static final String[] DATA_PROJECTION = new String[]{
                CalendarContract.Events._ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND
        };

    }


    /**
     * Token container for the calendar field projection.
     */
    public static class Calendar{
        public long id;
        public String accountName;
        public String displayName;
        public String ownerName;
        public int accessLevel;
        public boolean visible;
        public String accountType;

        /**
         * These indexes must follow the column order of DATA_PROJECTION below. Reordering either
         * one silently reads the wrong columns.
         */
        private static final int PROJECTION_ID_INDEX = 0;
        private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
        private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
        private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
        private static final int PROJECTION_ACCESS_LEVEL_INDEX = 4;
        private static final int PROJECTION_VISIBLE_INDEX = 5;
        private static final int PROJECTION_ACCOUNT_TYPE_INDEX = 6;

        private static final String[] DATA_PROJECTION = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.VISIBLE,
                CalendarContract.Calendars.ACCOUNT_TYPE
        };

        /**
         * Default constructor.
         */
        public Calendar() {}

        /**
         * Gets a numeric score representing how good is the calendar for our purpose.
         *
         * The larger the score, the best matching.
         *
         * @return  a numeric score representing how good is the calendar for our purpose.
         */
        public int score(){
            // The score ranges from 0 to 7. For example, a visible Google calendar whose account
            // and owner are the same gmail address scores 7. A plain non-email local calendar that
            // is hidden scores 0. accountName and ownerName must be non-null, because both are
            // matched directly.
            int score = 0;

            // More points if the calendar is google
            if( ACCOUNT_TYPE_GOOGLE.equals(accountType) ){
                score++;
            }

            // More points if the account name is an email
            if( accountName.matches( EMAIL_REGX ) ){
                score++;
            }

            // More points if the account name is gmail itself.
            if( accountName.matches( GMAIL_REGX ) ){
                score++;
            }

            // More points if the owner name is an email
            if( ownerName.matches( EMAIL_REGX ) ){
                score++;
            }

            // More points if the owner name is gmail itself.
            if( ownerName.matches( GMAIL_REGX ) ){
                score++;
            }

            // More points if both, owner and account name, match.
            if( accountName.equals( ownerName ) ){
                score++;
            }

            // More points if the calendar is visible
            if( visible ){
                score++;
            }

            return score;
        }
    }

    /**
     * Gets a list of all owned calendars.
     *
     * This method is expensive performance wise, so this method should not be called
     * from the UI thread. Use with caution.
     *
     * @param context   the context to execute this query on.
     * @return          all owned calendars.
     */
    public static List<Calendar> getOwnedCalendars(Context context){
        // Define the content resolver, URI and projection to query.
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;

        // Define the selection string to get only owned calendars.
        String selection = "(" + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " = ?)";
        // Keep only calendars where the user has owner access. The level is passed as a string
        // argument, not concatenated into the selection.
        String[] selectionArgs = new String[] { String.valueOf( CalendarContract.Calendars.CAL_ACCESS_OWNER ) };

        // Do the query.
        Cursor cur = cr.query( uri, Calendar.DATA_PROJECTION, selection, selectionArgs, null );

        // Process results creating the list to return.
        List<Calendar> calendars = new ArrayList<>();
        // A null cursor skips the loop, so the result is an empty list, not null.
        while( cur != null && cur.moveToNext() ){
            // Create the calendar token.
            Calendar calendar = new Calendar();
            calendar.id = cur.getLong( Calendar.PROJECTION_ID_INDEX );
            calendar.displayName = cur.getString( Calendar.PROJECTION_DISPLAY_NAME_INDEX );
            calendar.accountName = cur.getString( Calendar.PROJECTION_ACCOUNT_NAME_INDEX );
            calendar.ownerName = cur.getString( Calendar.PROJECTION_OWNER_ACCOUNT_INDEX );
            calendar.accessLevel = cur.getInt( Calendar.PROJECTION_ACCESS_LEVEL_INDEX );
            // VISIBLE is stored as an integer, and only the value 1 counts as visible.
            calendar.visible = cur.getInt( Calendar.PROJECTION_VISIBLE_INDEX ) == 1;
            calendar.accountType = cur.getString( Calendar.PROJECTION_ACCOUNT_TYPE_INDEX );
            // Add the calendar to the list.
            calendars.add( calendar );
        }

        // Close cursor if needed.
        if( cur != null ){
            cur.close();
        }

        return calendars;
    }

    /**
     * Finds and chooses the best matching calendar object from the device.
     *
     * This method is expensive performance wise, so this method should not be called
     * from the UI thread. Use with caution.
     *
     * @param context   the context to execute this query on.
     * @return          the best matching calendar object from the device.
     */
    public static Calendar getBestMatchingCalendar(Context context){
        // Obtain all the calendars.
        List<Calendar> calendars = getOwnedCalendars( context );

        // Use the score based method to choose the best one.
        return selectBestMatchingCalendar( calendars );
    }



    /**
     * Adds an event with a reminder to the calendar.
     *
     * @param context   the context to execute this query on.
     * @param calId     the calendar identification number where to add the event.
     * @param title     the event title.
     * @param start     the event starting date.
     * @param end       the event ending date.
     * @param reminderMinsBefore    minutes before the event when the reminder fires.
     *
     * @return        the event identification number added to the calendar, or -1 on failure.
     */
    public static long addEventWithReminder( Context context, long calId, String title, Date start, Date end,int reminderMinsBefore ){
        // Define an insert query.
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // start and end must be non-null. Both are stored as epoch milliseconds.
        values.put( CalendarContract.Events.DTSTART, start.getTime() );
        values.put( CalendarContract.Events.DTEND, end.getTime() );
        values.put( CalendarContract.Events.TITLE, title );
        values.put( CalendarContract.Events.CALENDAR_ID, calId );
        // The calendar provider requires a time zone on event inserts. The device's default zone
        // is used.
        values.put( CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID() );

        Uri uri = cr.insert( CalendarContract.Events.CONTENT_URI, values );

        // Get the event ID that is the last element in the Uri
        long eventID = -1;
        // The new event's id is the last path segment of the returned URI. A null URI leaves the
        // id at -1.
        if(uri!=null)
            eventID = Long.parseLong(uri.getLastPathSegment());


        // A reminder is added only after the event insert succeeded. The result of the reminder
        // insert is not checked, so a returned id does not prove that a reminder exists.
        if(eventID!=-1){
            //event added successfully
            //now add reminder


            // A content values for interacting with its provider.
            ContentValues reminderVal = new ContentValues();

            // Set reminder.
            reminderVal.put(CalendarContract.Reminders.MINUTES, reminderMinsBefore);
            reminderVal.put(CalendarContract.Reminders.EVENT_ID, eventID);
            // METHOD_DEFAULT leaves the kind of alert up to the calendar.
            reminderVal.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);



            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderVal);




        }



        return eventID;
    }

    /**
     * Removes the specified event from the calendar.
     *
     * @param context   the context to execute this query on.
     * @param eventId   the event ID to remove.
     *
     * @return          if the event was removed successfully.
     */
    public static boolean removeEvent( Context context, long eventId ){
        ContentResolver cr = context.getContentResolver();

        // Define the URI and delete the event.
        // The row URI alone identifies the event, so no selection is passed.
        Uri rowUri = ContentUris.withAppendedId( CalendarContract.Events.CONTENT_URI, eventId );
        int rows = cr.delete( rowUri, null, null );

        // True only when exactly one row was deleted. A missing event gives false.
        return rows == 1;
    }

    /*
     * Selects the best matching calendar from a list of calendars.
     */
    private static Calendar selectBestMatchingCalendar( List<Calendar> calendars ){
        // Select the best matching if possible.
        Calendar calendar = null;
        // A null or empty list returns null. Callers must handle having no calendar.
        if( calendars != null && !calendars.isEmpty() ){
            // Sort the calendars returned based on what we believe the "best" one is
            Collections.sort(calendars, new Comparator<Calendar>() {
                @Override
                public int compare(Calendar lhs, Calendar rhs) {
                    // Highest score sorts first. The subtraction stays small because scores lie
                    // between 0 and 7.
                    int val = rhs.score() - lhs.score();

                    if (val == 0) {
                        // On equal scores, the lower id comes first, so the same list always gives
                        // the same choice.
                        val = (int)(lhs.id - rhs.id);
                    }

                    return val;
                }
            });

            // Select the best one.
            calendar = calendars.get( 0 );
        }
        return calendar;
    }


}

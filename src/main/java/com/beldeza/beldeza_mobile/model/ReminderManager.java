/*
 * Adds, removes and checks program reminders by pairing a device calendar event with a row in
 * ReminderCache, asking for calendar permissions first. Each operation runs as a callback chain:
 * requestPermission either calls back at once when the permission is held, or stores the callback
 * under a fresh request code and asks the system; onRequestPermissionsResult later finds and runs
 * that stored callback. Adding first needs READ_CALENDAR to find and remember a calendar id, then
 * WRITE_CALENDAR to create the event, while removal needs only WRITE_CALENDAR. Outcomes reach the
 * caller through ReminderCallback.
 */
package com.beldeza.beldeza_mobile.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.Date;
import java.util.HashMap;

public class ReminderManager {

    private static final String LOG_TAG = ReminderManager.class.getSimpleName();

    /**
     * Shared instance, so the calendar id and pending callbacks it holds last for the whole
     * process.
     */
    public static final ReminderManager sInstance = new ReminderManager();

    /**
     * Id of the calendar that new events go into; -1 means none has been looked up yet, so the
     * next add first asks for READ_CALENDAR.
     */
    private long mCalendarId = -1;

    /**
     * Callbacks waiting for a system permission answer, keyed by the request code sent with that
     * request; each is removed after it runs.
     */
    private HashMap<Integer, PermissionCallback> mPermissionCallbacks = new HashMap<Integer, PermissionCallback>();
    /**
     * Next request code to hand out; starts at 10 and rises by one per system request, so the
     * first two pending requests use 10 and 11.
     */
    private int mRequestCodeSeed = 10;

    private ReminderManager() {
        mCalendarId = -1;
    }

    /**
     * When the permission is already granted, the callback runs synchronously with a one-element
     * GRANTED result, so callers handle the same shape of result either way. Otherwise the
     * callback is stored before the request is sent and runs only when the host forwards the
     * answer to onRequestPermissionsResult.
     */
    private void requestPermission(Fragment fragment, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            int requestCode = mRequestCodeSeed;
            mPermissionCallbacks.put(requestCode, callback);

            fragment.requestPermissions(new String[]{permission}, requestCode);
            mRequestCodeSeed++;

        } else {
            callback.onPermissionResult(new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Activity form of the same logic, requesting through ActivityCompat instead of the fragment.
     */
    private void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            int requestCode = mRequestCodeSeed;
            mPermissionCallbacks.put(requestCode, callback);

            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            mRequestCodeSeed++;

        } else {
            callback.onPermissionResult(new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * When no calendar id is known, looks one up behind READ_CALENDAR, stores it, and only then
     * goes on to the write step; a denial reaches the caller as onPermissionDenied and nothing is
     * written. Later calls reuse the stored id and skip the read step.
     */
    public void addReminder(final Fragment fragment, final String channelId, Program program, final ReminderCallback callback) {
        if ( mCalendarId == -1 ) {
            getBestMatchingCalendar(fragment, new CalendarCallback() {
                @Override
                public void onCalendarRetrieved(CalendarUtil.Calendar calendar) {
                    mCalendarId = calendar.id;
                    addReminder(fragment, channelId, program, mCalendarId, callback);
                }

                @Override
                public void onPermissionDenied() {
                    callback.onPermissionDenied();
                }
            });

        } else {
            addReminder(fragment, channelId, program, mCalendarId, callback);
        }
    }

    /**
     * Same flow as the fragment form, with the activity used for permission requests and as the
     * context.
     */
    public void addReminder(final Activity activity, final String channelId, Program program, final ReminderCallback callback) {
        if ( mCalendarId == -1 ) {
            getBestMatchingCalendar(activity, new CalendarCallback() {
                @Override
                public void onCalendarRetrieved(CalendarUtil.Calendar calendar) {
                    mCalendarId = calendar.id;
                    addReminder(activity, channelId, program, mCalendarId, callback);
                }

                @Override
                public void onPermissionDenied() {
                    callback.onPermissionDenied();
                }
            });

        } else {
            addReminder(activity, channelId, program, mCalendarId, callback);
        }
    }

    /**
     * Second step of adding: asks for WRITE_CALENDAR and hands the answer, granted or not, to
     * processReminderAddition.
     */
    private void addReminder(final Fragment fragment, final String channelId, final Program program, final long calendarId, final ReminderCallback callback) {
        requestPermission(fragment, Manifest.permission.WRITE_CALENDAR, new PermissionCallback() {
            @Override
            public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                processReminderAddition(fragment.getContext(), grantResults, channelId, program, calendarId, callback);
            }
        });
    }

    private void addReminder(final Activity activity, final String channelId, final Program program, final long calendarId, final ReminderCallback callback) {
        requestPermission(activity, Manifest.permission.WRITE_CALENDAR, new PermissionCallback() {
            @Override
            public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                processReminderAddition(activity, grantResults, channelId, program, calendarId, callback);
            }
        });
    }

    /**
     * Only the first grant result is checked, and an empty array counts as denied. With permission
     * it looks the channel up in DataModel, builds a title such as "Reminder! News on Channel One"
     * with the channel name trimmed, and creates the calendar event. The reminder is saved in
     * ReminderCache only when the event id is not -1, so a failed calendar insert leaves no cached
     * entry and reports false.
     */
    private void processReminderAddition(Context context, int[] grantResults, String channelId, Program program, long calendarId, ReminderCallback callback) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DataModel model = DataModel.getInstance(context);

            Channel channel = model.getChannels().getByKey(channelId);
            String reminderTitle = "Reminder! " + program.title + " on " + channel.channelName.trim();
            long eventId = CalendarUtil.addEventWithReminder(context, calendarId, reminderTitle, program.start, program.stop, 10);
            if ( eventId != -1 ) {
                ReminderCache cache = ReminderCache.getInstance(context);
                cache.addReminderEntry(eventId, channel, program, reminderTitle);
                callback.onReminderAdded(true);

            } else {
                callback.onReminderAdded(false);
            }

        } else {
            callback.onPermissionDenied();
        }
    }

    /**
     * Removal needs only WRITE_CALENDAR; no calendar id is used because the event id comes from
     * the cache.
     */
    public void removeReminder(Fragment fragment, final String channelId, final Date programStartTime, final ReminderCallback callback) {
        requestPermission(fragment, Manifest.permission.WRITE_CALENDAR, new PermissionCallback() {
            @Override
            public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                processReminderRemoval(fragment.getContext(), grantResults, channelId, programStartTime, callback);
            }
        });
    }

    public void removeReminder(Activity activity, final String channelId, final Date programStartTime, final ReminderCallback callback) {
        requestPermission(activity, Manifest.permission.WRITE_CALENDAR, new PermissionCallback() {
            @Override
            public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                processReminderRemoval(activity, grantResults, channelId, programStartTime, callback);
            }
        });
    }

    /**
     * Drops the cached reminder first and deletes the calendar event only when the cache returns
     * its event id; -1, meaning nothing was cached for this channel and start or the row was not
     * deleted, reports false without touching the calendar.
     */
    private void processReminderRemoval(Context context, int[] grantResults, String channelId, Date programStartTime, ReminderCallback callback) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ReminderCache cache = ReminderCache.getInstance(context);
            long eventId = cache.removeReminderEntry(channelId, programStartTime);
            if (eventId != -1) {
                CalendarUtil.removeEvent(context, eventId);
                callback.onReminderRemoved(true);

            } else {
                callback.onReminderRemoved(false);
            }

        } else {
            callback.onPermissionDenied();
        }
    }

    /**
     * Answers from ReminderCache's in-memory map only, with no permission check or calendar query.
     */
    public boolean isReminderAdded(Context context, String channelId, Program program) {
        boolean result = false;

        ReminderCache cache = ReminderCache.getInstance(context);
        Reminder reminder = cache.findReminderFor(channelId, program);
        if ( reminder != null ) {
            result = true;
        }

        return result;
    }

    /**
     * Adds a reminder when the program has none cached and removes it otherwise, matched by
     * channel id and program start time.
     */
    public void toggleReminder(Fragment fragment, String channelId, Program program, ReminderCallback callback) {
        if ( !isReminderAdded(fragment.getContext(), channelId, program) ) {
            addReminder(fragment, channelId, program, callback);

        } else {
            removeReminder(fragment, channelId, program.start, callback);
        }
    }

    public void toggleReminder(Activity activity, String channelId, Program program, ReminderCallback callback) {
        if ( !isReminderAdded(activity, channelId, program) ) {
            addReminder(activity, channelId, program, callback);

        } else {
            removeReminder(activity, channelId, program.start, callback);
        }
    }

    /**
     * Runs processCalendarRetrieval once READ_CALENDAR is granted or refused.
     */
    private void getBestMatchingCalendar(final Fragment fragment, final CalendarCallback callback) {
        requestPermission(fragment, Manifest.permission.READ_CALENDAR, new PermissionCallback() {
            @Override
            public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                processCalendarRetrieval(fragment.getContext(), grantResults, callback);
            }
        });
    }

    private void getBestMatchingCalendar(final Activity activity, final CalendarCallback callback) {
        requestPermission(activity, Manifest.permission.READ_CALENDAR, new PermissionCallback() {
            @Override
            public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                processCalendarRetrieval(activity, grantResults, callback);
            }
        });
    }

    /**
     * Passes the calendar chosen by CalendarUtil to the callback when the first grant result is
     * GRANTED, otherwise reports denial; it does not store the id itself, which the addReminder
     * callbacks do.
     */
    public void processCalendarRetrieval(Context context, int[] grantResults, CalendarCallback callback) {
        if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CalendarUtil.Calendar calendar = CalendarUtil.getBestMatchingCalendar(context);
            callback.onCalendarRetrieved(calendar);

        } else {
            callback.onPermissionDenied();
        }
    }

    /**
     * Must be called from the host's permission-result handler, since this is the only place a
     * stored callback runs. Codes that were not issued here are ignored, and a stored entry is
     * removed after its callback returns.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = mPermissionCallbacks.get(requestCode);
        if ( callback != null ) {
            callback.onPermissionResult(permissions, grantResults);
            mPermissionCallbacks.remove(requestCode);
        }
    }

    private interface PermissionCallback {
        void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    private interface CalendarCallback {
        void onCalendarRetrieved(CalendarUtil.Calendar calendar);
        void onPermissionDenied();
    }

    /**
     * What callers of add, remove and toggle receive: a success flag for the operation, or
     * onPermissionDenied when a needed calendar permission is refused.
     */
    public interface ReminderCallback {
        void onReminderAdded(boolean success);
        void onReminderRemoved(boolean success);
        void onPermissionDenied();
    }
}

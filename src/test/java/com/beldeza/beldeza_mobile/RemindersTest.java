/*
 * Tests reminders end to end. A reminder is added and removed from the guide list, the programme
 * detail screen and the reminders screen, and both ReminderCache and the calendar provider are
 * checked. A calendar permission answer is handled on either screen. Programmes are taken from one
 * day ahead through TvGuideTest's helpers, and calendarEvents reads the calendar back as "title
 * @minutes" strings.
 */
package com.beldeza.beldeza_mobile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.guide.ChannelTvGuideActivity;
import com.beldeza.beldeza_mobile.guide.TvProgramDetailActivity;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Program;
import com.beldeza.beldeza_mobile.model.ReminderCache;
import com.beldeza.beldeza_mobile.reminders.RemindersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemindersTest extends AppTestCase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Titles of the calendar's events, each with its reminder's minutes.
     */
    private List<String> calendarEvents() {
        List<String> events = new ArrayList<>();
        // Every event in the calendar provider is listed, whatever created it.
        Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE}, null, null, null);
        while (cursor.moveToNext()) {
            // Each event must have a reminder row: moveToFirst's result is not checked, so getInt
            // on an empty cursor would fail, and only the first reminder's minutes are read.
            Cursor reminder = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{CalendarContract.Reminders.MINUTES}, CalendarContract.Reminders.EVENT_ID + "=?",
                    new String[]{cursor.getString(0)}, null);
            reminder.moveToFirst();
            // For example, a reminder 10 minutes ahead for HBO News reads "Reminder! HBO News on
            // HBO @10".
            events.add(cursor.getString(1) + " @" + reminder.getInt(0));
            reminder.close();
        }
        cursor.close();
        return events;
    }

    private Program tomorrowsProgramme(String channelId, int index) throws Exception {
        // Loads data, then takes the programme at index from the list that
        // TvGuideTest.todaysProgrammes gives for the channel on the date one day from now.
        return TvGuideTest.todaysProgrammes(loadedData(), channelId, new Date(System.currentTimeMillis() + DAY)).get(index);
    }

    @Test
    public void theGuidesReminderButtonAddsAndRemovesACalendarReminder() throws Exception {
        loadedData();
        ChannelTvGuideActivity activity = start(ChannelTvGuideActivity.class, ChannelTvGuideActivity.getStartIntent(app, "ch_hbo"));
        // Page 3 of the channel guide; its list fills asynchronously, so the test waits for 24
        // rows.
        final RecyclerView tomorrow = TvGuideTest.pageList(activity, 3);
        waitFor(() -> tomorrow.getAdapter().getItemCount() == 24);
        View button = itemAt(tomorrow, 1).findViewById(R.id.button_add_reminder);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // Idling lets the add finish before the calendar and ReminderCache are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        events.add("Reminder! HBO News on HBO @10");
        assertEquals(events, calendarEvents());
        assertEquals(1, ReminderCache.getInstance(app).getReminderList().size());
        // Rows are looked up again after each change because the list may rebind them; the
        // button's selected state mirrors whether a reminder exists.
        assertTrue(itemAt(tomorrow, 1).findViewById(R.id.button_add_reminder).isSelected());

        itemAt(tomorrow, 1).findViewById(R.id.button_add_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing deletes both the calendar event and the cached reminder.
        assertTrue(calendarEvents().isEmpty());
        assertTrue(ReminderCache.getInstance(app).getReminderList().isEmpty());
        assertFalse(itemAt(tomorrow, 1).findViewById(R.id.button_add_reminder).isSelected());
    }

    @Test
    public void programmeDetailAddsAndRemovesTheReminderWithToasts() throws Exception {
        Program programme = tomorrowsProgramme("ch_bbc", 3);
        TvProgramDetailActivity activity = start(TvProgramDetailActivity.class,
                TvProgramDetailActivity.getStartIntent(app, "ch_bbc", programme.start));
        View button = activity.findViewById(R.id.button_add_reminder);

        button.performClick();
        // On the detail screen the add takes effect without idling: the toast, the selected state
        // and the calendar event are all checked at once.
        assertEquals("Reminder added", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isSelected());
        assertEquals(1, calendarEvents().size());

        button.performClick();
        assertEquals("Reminder removed", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isSelected());
        assertTrue(calendarEvents().isEmpty());
    }

    @Test
    public void theRemindersScreenListsAndRemovesReminders() throws Exception {
        Program first = tomorrowsProgramme("ch_bbc", 5);
        Program second = tomorrowsProgramme("ch_itn", 6);
        TvProgramDetailActivity detail = start(TvProgramDetailActivity.class,
                TvProgramDetailActivity.getStartIntent(app, "ch_itn", second.start));
        // The ITN reminder is added before the BBC one, yet the BBC one is row 0.
        detail.findViewById(R.id.button_add_reminder).performClick();
        detail = start(TvProgramDetailActivity.class, TvProgramDetailActivity.getStartIntent(app, "ch_bbc", first.start));
        detail.findViewById(R.id.button_add_reminder).performClick();

        RemindersActivity activity = start(RemindersActivity.class, new Intent(app, RemindersActivity.class));
        RecyclerView list = activity.findViewById(R.id.recycler_reminders);
        View row = itemAt(list, 0);
        assertEquals("BBC WORLD NEWS", ((TextView) row.findViewById(R.id.text_program_name)).getText().toString());
        assertEquals("BBC WORLD", ((TextView) row.findViewById(R.id.text_channel_name)).getText().toString());
        // The time is a 12-hour range followed by the length in hours, here one hour from 5 to 6
        // in the morning.
        assertEquals("05.00AM - 06.00AM (1.0 HOURS)", ((TextView) row.findViewById(R.id.text_program_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.text_empty_message).getVisibility());

        row.findViewById(R.id.button_remove_reminder).performClick();
        // A second tap on the row on its way out is ignored.
        row.findViewById(R.id.button_remove_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one row went, so the second tap removed nothing more, and the calendar keeps the
        // ITN event.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, calendarEvents().size());
        itemAt(list, 0).findViewById(R.id.button_remove_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calendarEvents().isEmpty());
        // With no reminders left, the empty message is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty_message).getVisibility());
    }

    @Test
    public void permissionAnswersReachTheReminderThroughTheScreens() throws Exception {
        // Both calendar permissions are denied, so adding a reminder requests them instead of
        // writing the event.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Program programme = tomorrowsProgramme("ch_bbc", 3);
        TvProgramDetailActivity detail = start(TvProgramDetailActivity.class,
                TvProgramDetailActivity.getStartIntent(app, "ch_bbc", programme.start));
        detail.findViewById(R.id.button_add_reminder).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        // The denial is fed back with the request's own code and permissions, which gives the
        // explanation toast and no event.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Reminders need access to your calendar.", ShadowToast.getTextOfLatestToast());
        assertTrue(calendarEvents().isEmpty());

        // On the guide the fragment asks; the user allows both.
        ChannelTvGuideActivity guide = start(ChannelTvGuideActivity.class, ChannelTvGuideActivity.getStartIntent(app, "ch_bbc"));
        final RecyclerView tomorrow = TvGuideTest.pageList(guide, 3);
        waitFor(() -> tomorrow.getAdapter().getItemCount() == 24);
        itemAt(tomorrow, 3).findViewById(R.id.button_add_reminder).performClick();
        request = shadowOf(guide).getLastRequestedPermission();
        // The grant is made on the application before the result is delivered, so the calendar
        // write that follows the answer can succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The result goes to the activity, which must pass it on to the guide fragment for the
        // reminder to be added.
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calendarEvents().size());
    }
}

/*
 * Robolectric tests of the TV guide screens: a channel's detail with today's programmes, the
 * channel list with what is on now, the offline snackbar and its retry, a channel's guide of nine
 * day pages, a day that cannot be fetched, and a programme's detail. Expected programme names are
 * worked out from the current hour with SHOWS. The package-visible static helpers pageList and
 * todaysProgrammes reach into one page of a channel's guide and into the DataModel's schedule.
 */
package com.beldeza.beldeza_mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.channels.ChannelDetailActivity;
import com.beldeza.beldeza_mobile.guide.ChannelTvGuideActivity;
import com.beldeza.beldeza_mobile.guide.TvGuideActivity;
import com.beldeza.beldeza_mobile.guide.TvProgramDetailActivity;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Program;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TvGuideTest extends AppTestCase {

    /**
     * The stubs' schedule has one-hour programmes from midnight, four shows in turn.
     */
    private static final String[] SHOWS = {"Morning", "News", "Feature", "Tonight"};

    /**
     * Hour of the day, 0 to 23, in the JVM's default time zone; it is both the index of the
     * running programme in a day's list and, taken modulo 4, the index into SHOWS.
     */
    private static int hourNow() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The programme list of the guide's page at index.
     */
    static RecyclerView pageList(ChannelTvGuideActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager_schedule);
        // instantiateItem of a FragmentStatePagerAdapter hands back the fragment already made for
        // that position, or makes one; getView() is null until that fragment has created its view,
        // and the next line would then throw a NullPointerException.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index);
        return page.getView().findViewById(R.id.recycler_programs);
    }

    /**
     * Today's programmes of a channel, once they have arrived.
     */
    static List<Program> todaysProgrammes(final DataModel model, final String channelId, final Date day) throws Exception {
        // Asks the model for the channel's schedule on that day, polls until the schedule holds a
        // list for that channel and date, then reads it once more to return it.
        model.updateTvScheduleForChannelIfNeeded(channelId, day);
        waitFor(() -> model.getTvSchedule().getProgramsForChannelForDate(channelId, day) != null);
        return model.getTvSchedule().getProgramsForChannelForDate(channelId, day);
    }

    @Test
    public void channelDetailShowsTodaysProgrammesWithTheRunningOneSelected() throws Exception {
        loadedData();
        ChannelDetailActivity activity = start(ChannelDetailActivity.class, ChannelDetailActivity.getStartIntent(app, "ch_hbo"));
        final RecyclerView times = activity.findViewById(R.id.recycler_program_time);
        RecyclerView cards = activity.findViewById(R.id.recycler_programs);
        // Waiting on the time column gives the schedule time to arrive; after that the card list
        // is expected to hold all 24 hourly programmes.
        waitFor(() -> times.getAdapter().getItemCount() > 0);
        assertEquals(24, cards.getAdapter().getItemCount());
        assertEquals("00:00", ((TextView) itemAt(times, 0).findViewById(R.id.text_program_time)).getText().toString());
        // The card at the current hour is the running programme: at 14:00 it is card 14, and 14 %
        // 4 = 2 gives HBO Feature.
        View running = itemAt(cards, hourNow());
        assertTrue(running.isSelected());
        assertEquals("HBO " + SHOWS[hourNow() % 4], ((TextView) running.findViewById(R.id.text_program_name)).getText().toString());

        running.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(TvProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        activity.findViewById(R.id.button_view_guide).performClick();
        assertEquals(ChannelTvGuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theGuideListsChannelsByNumberWithWhatIsOnNow() throws Exception {
        loadedData();
        TvGuideActivity activity = start(TvGuideActivity.class, TvGuideActivity.getStartIntent(app));
        final RecyclerView list = activity.findViewById(R.id.recycler_tvguide);
        // Fourteen channels are expected in channel-number order, so Rupavahini is at index 0 and
        // Sun TV last, at index 13.
        assertEquals(14, list.getAdapter().getItemCount());
        final String now = ("Rupavahini " + SHOWS[hourNow() % 4]).toUpperCase();
        // The now-playing text is filled after the rows appear, so it is polled; the screen shows
        // channel and show name in upper case.
        waitFor(() -> now.contentEquals(((TextView) itemAt(list, 0).findViewById(R.id.text_now_program)).getText()));
        assertEquals("Sun TV".toUpperCase() + " " + SHOWS[hourNow() % 4].toUpperCase(),
                ((TextView) itemAt(list, 13).findViewById(R.id.text_now_program)).getText().toString());

        itemAt(list, 0).performClick();
        assertEquals("ch_rupavahini", nextStarted(activity).getStringExtra("com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID"));
    }

    @Test
    public void anOfflineGuideShowsOneSnackbarWhoseRetryFetchesAgain() throws Exception {
        loadedData();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // The current NetworkInfo is kept before it is cleared so that it can be put back for the
        // retry; stopping the services as well means nothing answers the app's requests.
        NetworkInfo network = manager.getActiveNetworkInfo();
        Stubs.stopServices();
        connectivity.setActiveNetworkInfo(null);

        TvGuideActivity activity = start(TvGuideActivity.class, TvGuideActivity.getStartIntent(app));
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "No connection") != null);
        // Counting the matches, rather than only finding one, fails if a second snackbar is shown
        // for the same failure.
        assertEquals(1, countTexts(root, "No connection"));

        // Services and network are restored before Retry is tapped, otherwise the retry would fail
        // again; startServices starts new servers here because stopServices set the old ones to
        // null.
        Stubs.startServices(app);
        connectivity.setActiveNetworkInfo(network);
        findText(root, "Retry").performClick();
        final RecyclerView list = activity.findViewById(R.id.recycler_tvguide);
        // Passes once the first row shows a now-playing text, which needs the retried fetch to
        // succeed.
        waitFor(() -> ((TextView) itemAt(list, 0).findViewById(R.id.text_now_program)).getText().length() > 0);
    }

    /**
     * Counts the view itself and, for a ViewGroup, each descendant, depth first, whose text equals
     * the given text exactly and case-sensitively; contentEquals compares the CharSequence char by
     * char.
     */
    private static int countTexts(View view, String text) {
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }

    @Test
    public void aChannelsGuideHasNineDaysWithTodaySelectedAndTabsInStepWithPages() throws Exception {
        loadedData();
        ChannelTvGuideActivity activity = start(ChannelTvGuideActivity.class, ChannelTvGuideActivity.getStartIntent(app, "ch_bbc"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_days)).getChildAt(0);
        ViewPager pager = activity.findViewById(R.id.pager_schedule);
        // Nine tabs with a separator between each two.
        assertEquals(17, tabs.getChildCount());
        // Tab i sits at child 2i, so Today at child 4 is tab 2 and the pager's page 2: two days
        // before today and six after make nine.
        assertEquals("Today", ((TextView) tabs.getChildAt(4)).getText().toString());
        assertTrue(tabs.getChildAt(4).isSelected());
        assertEquals(2, pager.getCurrentItem());

        // Child 8 is tab 4, so tapping it moves the pager to page 4; going the other way, moving
        // the pager to page 6 must select child 12.
        tabs.getChildAt(8).performClick();
        assertEquals(4, pager.getCurrentItem());
        pager.setCurrentItem(6);
        assertTrue(tabs.getChildAt(12).isSelected());

        // Page 2 is today; its list is awaited until all 24 hourly programmes are bound.
        final RecyclerView today = pageList(activity, 2);
        waitFor(() -> today.getAdapter().getItemCount() == 24);
        View first = itemAt(today, 0);
        assertEquals("BBC WORLD MORNING", ((TextView) first.findViewById(R.id.text_program_name)).getText().toString());

        // A tap before a schedule update is laid out is ignored; after it, a row opens its detail.
        Intent update = new Intent("com.beldeza.beldeza_mobile.BROADCAST_TV_SCHEDULE_UPDATE");
        update.putExtra("com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID", "ch_bbc");
        update.putExtra("com.beldeza.beldeza_mobile.EXTRA_DATE", System.currentTimeMillis());
        update.putExtra(DataModel.EXTRA_STATUS, true);
        // sendBroadcastSync runs the registered receivers before it returns, so the update has
        // been handled by the time the next line taps the row captured before it.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(update);
        first.performClick();
        assertNull(nextStarted(activity));
        // itemAt is asked again, so this tap goes to the row as it stands after the update, not to
        // first.
        itemAt(today, 0).performClick();
        assertEquals(TvProgramDetailActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aDayThatCannotBeFetchedShowsTheError() throws Exception {
        loadedData();
        // The pack has no TV guide id: the service does not know it.
        ChannelTvGuideActivity activity = start(ChannelTvGuideActivity.class, ChannelTvGuideActivity.getStartIntent(app, "pk_movies"));
        // The error view is looked up in the parent of today's programme list, so it is the one on
        // that same page; the test passes once it turns visible.
        final View error = ((View) pageList(activity, 2).getParent()).findViewById(R.id.text_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void programmeDetailShowsDateTimeLanguageAndDescription() throws Exception {
        Date today = new Date();
        // get(2) is the third one-hour programme from midnight, which is why the time text below
        // must read 02.00 - 03.00.
        Program feature = todaysProgrammes(loadedData(), "ch_hbo", today).get(2);
        TvProgramDetailActivity activity = start(TvProgramDetailActivity.class,
                TvProgramDetailActivity.getStartIntent(app, "ch_hbo", feature.start));
        // Formatted with Locale.US, so the expected weekday and month are in English whatever the
        // JVM's default locale is.
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(today).toUpperCase(),
                ((TextView) activity.findViewById(R.id.text_date)).getText().toString());
        assertEquals("02.00 - 03.00 (1.0 HOURS)", ((TextView) activity.findViewById(R.id.text_time)).getText().toString());
        assertEquals("ENGLISH", ((TextView) activity.findViewById(R.id.text_language)).getText().toString());
        assertEquals("GENRE: Movie\nPRODUCTION YEAR: 2020\nACTORS: Actor A, Actor B\n\nA feature programme.",
                ((TextView) activity.findViewById(R.id.text_program_description)).getText().toString());
        assertEquals("PG", ((TextView) activity.findViewById(R.id.text_rating)).getText().toString());
        // A channel whose schedule is not loaded has no programme.
        assertNull(DataModel.getInstance(app).getTvSchedule().getProgram("ch_mtv", feature.start));
    }

    @Test
    public void programmeDetailWithoutAStartTimeCloses() throws Exception {
        loadedData();
        // This Intent names the channel but carries no start time; the activity must finish and
        // show none of the programme's fields, such as its language.
        Intent intent = new Intent(app, TvProgramDetailActivity.class);
        intent.putExtra("com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID", "ch_hbo");
        TvProgramDetailActivity activity = start(TvProgramDetailActivity.class, intent);
        assertTrue(activity.isFinishing());
        assertNull(findText(activity.getWindow().getDecorView(), "ENGLISH"));
    }
}

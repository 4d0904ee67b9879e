/*
 * Robolectric tests of the video-on-demand grid and detail screens, including the right-hand
 * filter drawer opened from the top bar. settle and openFilter are static helpers, also used by
 * SvodsTest, that open the drawer and run the main looper forward until its slide has ended. The
 * tests cover the filter and sort choices, a choice that survives activity recreation, back
 * presses while the drawer is open, and the detail screen's fields, trailer Intent and
 * recommendations.
 */
package com.beldeza.beldeza_mobile;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.vods.VodDetailActivity;
import com.beldeza.beldeza_mobile.vods.VodsActivity;
import com.beldeza.beldeza_mobile.vods.VodsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VodsTest extends AppTestCase {

    /**
     * Lets the drawer's slide finish: it advances on each frame's computeScroll.
     */
    static void settle(DrawerLayout drawer) {
        // 50 rounds of 20 ms give the drawer one second of main-looper time; each round calls
        // computeScroll by hand, as a drawn frame would, so the drawer's settling slide takes its
        // next step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /**
     * Opens the filter drawer with the TopBar's filter button.
     */
    static DrawerLayout openFilter(BaseActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The slide is settled before returning, so a caller finds the drawer fully open and its
        // FILTER button reachable.
        activity.findViewById(R.id.button_right2).performClick();
        settle(drawer);
        return drawer;
    }

    @Test
    public void theFilterDrawerFiltersAndSortsTheGridAndBackClosesItFirst() throws Exception {
        loadedData();
        VodsActivity activity = start(VodsActivity.class, VodsActivity.getStartIntent(app));
        RecyclerView grid = activity.findViewById(R.id.recycler_vods);
        // All eight VODs show before any filter is applied.
        assertEquals(8, grid.getAdapter().getItemCount());

        DrawerLayout drawer = openFilter(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        activity.findViewById(R.id.layout_language_english).performClick();
        activity.findViewById(R.id.layout_sort_by_added_date).performClick();
        // FILTER applies both choices and closes the drawer; settle lets the close finish before
        // isDrawerOpen is checked.
        findText(drawer, "FILTER").performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        // Ids are read from the adapter, not from the rows, so every filtered position is
        // compared, including any that are not laid out.
        VodsAdapter adapter = (VodsAdapter) grid.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getVodId(i));
        }
        // English, oldest first.
        assertEquals(Arrays.asList("v3", "v4", "v8"), ids);

        itemAt(grid, 0).performClick();
        assertEquals("v3", nextStarted(activity).getStringExtra("com.beldeza.beldeza_mobile.EXTRA_VOD_ID"));

        // The first back press must only close the open drawer and leave the activity running; the
        // second then finishes it.
        drawer.openDrawer(GravityCompat.END);
        settle(drawer);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilterTickedBeforeRecreationStillApplies() throws Exception {
        loadedData();
        ActivityController<VodsActivity> controller = Robolectric.buildActivity(VodsActivity.class, VodsActivity.getStartIntent(app)).setup();
        // English is ticked on the first instance, the activity is recreated, and FILTER is
        // pressed only on the new instance; three English items must remain.
        controller.get().findViewById(R.id.layout_language_english).performClick();
        VodsActivity activity = controller.recreate().visible().get();
        findText(openFilter(activity), "FILTER").performClick();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_vods)).getAdapter().getItemCount());
    }

    @Test
    public void vodDetailShowsTheFilmPlaysItsTrailerAndOpensARecommendation() throws Exception {
        loadedData();
        VodDetailActivity activity = start(VodDetailActivity.class, VodDetailActivity.getStartIntent(app, "v1"));
        // The fields are compared as displayed, so price, validity and duration formatting belong
        // to the screen; gener_layout must hold two children.
        assertEquals("Rs. 150.00", ((TextView) activity.findViewById(R.id.text_vod_price)).getText().toString());
        assertEquals("WATCH FOR 2 DAYS", ((TextView) activity.findViewById(R.id.text_validity_period)).getText().toString());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.gener_layout)).getChildCount());
        assertEquals("1H 45M", ((TextView) activity.findViewById(R.id.text_duration)).getText().toString());
        assertEquals("SINHALA", ((TextView) activity.findViewById(R.id.text_language)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.text_vod_description)).getText().toString()
                .endsWith("YEAR: 2019\n\nLionheart, a action film in Sinhala."));

        // Tapping the poster must start an ACTION_VIEW Intent whose data is the trailer's URL.
        activity.findViewById(R.id.image_vod).performClick();
        Intent trailer = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("http://localhost:8091/files/trailer_v1.mp4", trailer.getDataString());

        RecyclerView recommended = activity.findViewById(R.id.recycler_recommended_vods);
        assertEquals(1, recommended.getAdapter().getItemCount());
        // Opening a recommendation starts the detail screen for v2 and also finishes this one.
        itemAt(recommended, 0).performClick();
        assertEquals("v2", nextStarted(activity).getStringExtra("com.beldeza.beldeza_mobile.EXTRA_VOD_ID"));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests that drive the subscription screens through their views: the subscription
 * list, one subscription's contents grid with its language filter, and a content's detail screen.
 * Each test calls loadedData, starts a screen with its own getStartIntent, then checks what it
 * shows and the Intent that nextStarted reports. The filter drawer is opened with
 * VodsTest.openFilter, so the contents screen must have the same drawer_layout and button_right2
 * views as the VOD grid.
 */
package com.beldeza.beldeza_mobile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.svods.SvodsActivity;
import com.beldeza.beldeza_mobile.svods.SvodsContentActivity;
import com.beldeza.beldeza_mobile.svods.SvodsContentDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SvodsTest extends AppTestCase {

    @Test
    public void anSvodOpensItsContentsWhoseFilterStillWorksAfterRecreation() throws Exception {
        loadedData();
        SvodsActivity svods = start(SvodsActivity.class, SvodsActivity.getStartIntent(app));
        RecyclerView list = svods.findViewById(R.id.recycler_svods);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second row, so the started Intent must carry the second subscription's
        // id, s2.
        itemAt(list, 1).performClick();
        assertEquals("s2", nextStarted(svods).getStringExtra("com.beldeza.beldeza_mobile.EXTRA_SVOD_ID"));

        // Built through a controller rather than start so that this same activity can be recreated
        // below; setup takes it through create, start and resume.
        ActivityController<SvodsContentActivity> controller =
                Robolectric.buildActivity(SvodsContentActivity.class, SvodsContentActivity.getStartIntent(app, "s1")).setup();
        // A filter ticked before the recreation still applies after it.
        controller.get().findViewById(R.id.layout_language_sinhala).performClick();
        SvodsContentActivity contents = controller.recreate().visible().get();
        RecyclerView grid = contents.findViewById(R.id.recycler_vods);
        // Ticking a language does not narrow the grid by itself: all four contents of s1 stay
        // until FILTER is pressed, which then leaves two.
        assertEquals(4, grid.getAdapter().getItemCount());
        findText(VodsTest.openFilter(contents), "FILTER").performClick();
        assertEquals(2, grid.getAdapter().getItemCount());

        // The first filtered item must open the content detail screen, checked by the class name
        // the Intent targets.
        itemAt(grid, 0).performClick();
        Intent detail = nextStarted(contents);
        assertEquals(SvodsContentDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void contentDetailShowsExpiryAndSubtitlesAndRecommendsTheSameLanguageAndGenre() throws Exception {
        loadedData();
        SvodsContentDetailActivity activity = start(SvodsContentDetailActivity.class, SvodsContentDetailActivity.getStartIntent(app, "s1", "s1c1"));
        // The expected count is worked out from today's date, so the expected text changes from
        // day to day in step with what the screen shows.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31));
        assertEquals("EXPIRES IN " + days + " DAYS", ((TextView) activity.findViewById(R.id.text_validity_period)).getText().toString());
        assertEquals("ENGLISH", ((TextView) activity.findViewById(R.id.text_sub_titles)).getText().toString());
        RecyclerView recommended = activity.findViewById(R.id.recycler_recommended_svod_contents);
        assertEquals("Village Tales", ((TextView) itemAt(recommended, 0).findViewById(R.id.text_title)).getText().toString());
        // Only one content is recommended, which the test name ties to the same language and genre
        // as s1c1.
        assertEquals(1, recommended.getAdapter().getItemCount());

        // A second detail screen is started while the first is still open; for a content without
        // subtitles the whole subtitle row must be GONE, not merely empty.
        SvodsContentDetailActivity noSubtitles = start(SvodsContentDetailActivity.class, SvodsContentDetailActivity.getStartIntent(app, "s1", "s1c2"));
        assertEquals(View.GONE, noSubtitles.findViewById(R.id.layout_sub_titles).getVisibility());
        // The first screen still plays its own trailer once another is open.
        activity.findViewById(R.id.image_svod_content).performClick();
        assertEquals("http://localhost:8091/files/trailer_s1c1.mp4", nextStarted(activity).getDataString());
    }

    @Test
    public void anUnknownContentClosesEvenAfterAnotherWasShown() throws Exception {
        loadedData();
        start(SvodsContentDetailActivity.class, SvodsContentDetailActivity.getStartIntent(app, "s1", "s1c1"));
        // The second start asks for a content id that s1 does not have; that activity must finish
        // rather than show the content opened before.
        SvodsContentDetailActivity unknown = start(SvodsContentDetailActivity.class, SvodsContentDetailActivity.getStartIntent(app, "s1", "nothing"));
        assertTrue(unknown.isFinishing());
    }
}

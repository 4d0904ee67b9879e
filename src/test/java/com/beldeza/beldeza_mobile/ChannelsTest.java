/*
 * Tests the channel screens. A category tile launches the channel list with its category, and the
 * list filters by exact category and orders by channel number. Channel and pack rows open their
 * detail screens. numbersIn reads the adapter's order back through DataModel, and the last test
 * checks that a data update shows progress until the list reloads.
 */
package com.beldeza.beldeza_mobile;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.channels.ChannelCategoriesActivity;
import com.beldeza.beldeza_mobile.channels.ChannelDetailActivity;
import com.beldeza.beldeza_mobile.channels.ChannelPackDetailActivity;
import com.beldeza.beldeza_mobile.channels.ChannelsActivity;
import com.beldeza.beldeza_mobile.channels.ChannelsAdapter;
import com.beldeza.beldeza_mobile.model.DataModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChannelsTest extends AppTestCase {

    /**
     * Returns the channel numbers in the order the adapter shows them, resolved by id through
     * DataModel, so the caller must have loaded data first.
     */
    private List<String> numbersIn(String category) {
        ChannelsActivity activity = start(ChannelsActivity.class, ChannelsActivity.getStartIntent(app, category));
        ChannelsAdapter adapter = (ChannelsAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_channels)).getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            numbers.add(DataModel.getInstance(app).getChannels().getByKey(adapter.getChannelId(i)).channelNumber);
        }
        return numbers;
    }

    @Test
    public void aCategoryTileOpensItsChannels() throws Exception {
        // No data load is needed here: the tile launches ChannelsActivity with its category string
        // as the extra.
        ChannelCategoriesActivity categories = start(ChannelCategoriesActivity.class, new Intent(app, ChannelCategoriesActivity.class));
        categories.findViewById(R.id.item_tstv_enabled).performClick();
        Intent intent = nextStarted(categories);
        assertEquals(ChannelsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("TSTV Enabled", intent.getStringExtra("com.beldeza.beldeza_mobile.EXTRA_CATEGORY"));
    }

    @Test
    public void categoriesFilterAndSortByChannelNumber() throws Exception {
        loadedData();
        // The order is numeric, not textual: "5" comes before "12", whereas comparing strings
        // would put "12" before "2".
        assertEquals(Arrays.asList("1", "2", "5", "12", "20", "30", "40", "41", "50", "51", "60", "61", "70", "80"),
                numbersIn("All Channels"));
        assertEquals(Arrays.asList("1", "2", "5", "50", "80"), numbersIn("TSTV Enabled"));
        assertEquals(Arrays.asList("1", "2"), numbersIn("Local variety"));
        // Categories match case-sensitively, so the lower-case name yields an empty list rather
        // than the two local channels.
        assertEquals(Arrays.asList(), numbersIn("local variety"));
    }

    @Test
    public void aChannelOpensItsDetailAndAPackItsPackDetail() throws Exception {
        loadedData();
        ChannelsActivity activity = start(ChannelsActivity.class, ChannelsActivity.getStartIntent(app, "Movie"));
        RecyclerView list = activity.findViewById(R.id.recycler_channels);
        // Exactly one channel is in the Movie category, so the only child is its row.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(ChannelDetailActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The pack detail screen takes just the pack id; its description comes from the loaded
        // data, and the HD indicator stays hidden for this pack.
        ChannelPackDetailActivity pack = start(ChannelPackDetailActivity.class, ChannelPackDetailActivity.getStartIntent(app, "pk_movies"));
        assertEquals("HBO and Sports Max together.", ((TextView) pack.findViewById(R.id.text_description)).getText().toString());
        assertEquals(View.GONE, pack.findViewById(R.id.text_hd_indicator).getVisibility());
    }

    @Test
    public void newDataReloadsTheListAndShowsProgressMeanwhile() throws Exception {
        ChannelsActivity activity = start(ChannelsActivity.class, ChannelsActivity.getStartIntent(app, "Sports"));
        final RecyclerView list = activity.findViewById(R.id.recycler_channels);
        // This test waits on the list itself instead of calling loadedData, so the screen's own
        // first load is what fills it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        DataModel.getInstance(app).updateData(2);
        // The first task is the announcement; the answer comes later.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The progress bar must already be showing after only that first task has run.
        View progress = activity.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar goes GONE only once the update's answer has been handled, which waitFor lets
        // arrive on the main looper.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }
}

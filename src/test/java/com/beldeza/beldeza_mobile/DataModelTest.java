/*
 * Tests DataModel. It fetches channels, packages, VODs and SVODs, and serves the last fetched data
 * to a new instance when the services are down. It keeps its data when a fetch fails, and it
 * filters and recommends VODs. Tests that stop the services restart them in finally, so the
 * services run again whatever the assertions do.
 */
package com.beldeza.beldeza_mobile;


import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Vod;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataModelTest extends AppTestCase {

    @Test
    public void fetchesEachCollectionAndShowsTheCachedOneOffline() throws Exception {
        DataModel model = loadedData();
        // The loaded counts are 15 channels, 4 packages and 8 VODs, and SVOD s1 holds 4 contents.
        assertEquals(15, model.getChannels().size());
        assertEquals("Sports Max", model.getChannels().getByKey("ch_sportsmax").channelName);
        assertEquals(4, model.getPackages().size());
        assertEquals(8, model.getVods().size());
        assertEquals(4, model.getSvods().getByKey("s1").svodContents.size());

        Stubs.stopServices();
        try {
            // A new instance built while the services are stopped can only get its collections
            // from what the first instance stored.
            setStatic(DataModel.class, "sInstance", null);
            DataModel offline = DataModel.getInstance(app);
            assertEquals(15, offline.getChannels().size());
            assertEquals(1999f, offline.getPackages().getByKey("pkg_premium").rental, 0);
        } finally {
            Stubs.startServices(app);
        }
    }

    @Test
    public void aFailedFetchReportsFailureAndKeepsTheData() throws Exception {
        final DataModel model = loadedData();
        // Recording starts after the initial load, so statuses.get(0) is the answer to the update
        // below.
        final List<Boolean> statuses = recordDataUpdates();

        Stubs.stopServices();
        try {
            model.updateData(DataModel.DATA_TYPE_CHANNELS);
            waitFor(() -> !statuses.isEmpty());
        } finally {
            Stubs.startServices(app);
        }
        assertFalse(statuses.get(0));
        // The failed fetch leaves the 15 channels of the earlier load in place.
        assertEquals(15, model.getChannels().size());
    }

    @Test
    public void vodFilteringTreatsAnEmptySelectionAsNoRestriction() throws Exception {
        DataModel model = loadedData();
        ArrayList<String> none = new ArrayList<>();
        ArrayList<String> english = new ArrayList<>(Arrays.asList("English"));
        ArrayList<String> drama = new ArrayList<>(Arrays.asList("Drama"));

        // Two empty lists apply no filter at all, so all 8 VODs come back.
        assertEquals(8, model.getVodByFiltering(none, none).size());
        assertEquals(3, model.getVodByFiltering(english, none).size());
        assertEquals(4, model.getVodByFiltering(none, drama).size());
        // Both filters must hold together: there are 3 English VODs and 4 dramas, but no English
        // drama.
        assertEquals(0, model.getVodByFiltering(english, drama).size());
        // Other then English: both the French and the English films.
        assertEquals(4, model.getVodByFiltering(new ArrayList<>(Arrays.asList("Other", "English")), none).size());
    }

    @Test
    public void recommendationsShareAGenreAndTheLanguage() throws Exception {
        DataModel model = loadedData();
        List<String> titles = new ArrayList<>();
        for (Vod vod : model.getVodOfSameGenerSameLanguages("v1")) {
            titles.add(vod.title);
        }
        assertEquals(Arrays.asList("Sea Breeze"), titles);
        // An unknown id gives an empty list rather than an exception.
        assertTrue(model.getVodOfSameGenerSameLanguages("unknown").isEmpty());
    }
}

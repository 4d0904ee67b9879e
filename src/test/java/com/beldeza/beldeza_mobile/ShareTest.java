/*
 * Tests the share button on the programme, VOD and SVOD content detail screens. Each one must
 * start Facebook's share dialog activity with this app's Facebook id and the expected link, and
 * share reads the dialog arguments out of the started intent.
 */
package com.beldeza.beldeza_mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldeza.beldeza_mobile.guide.TvProgramDetailActivity;
import com.beldeza.beldeza_mobile.model.Program;
import com.beldeza.beldeza_mobile.svods.SvodsContentDetailActivity;
import com.beldeza.beldeza_mobile.vods.VodDetailActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ShareTest extends AppTestCase {

    /**
     * Taps Share and returns the arguments of the Facebook share dialog that the SDK starts.
     */
    private Bundle share(Activity activity) {
        // The SDK's share dialog starts FacebookActivity, so the intent is taken from the
        // activity's queue of started intents.
        activity.findViewById(R.id.button_share).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.facebook_app_id), intent.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"));
        // The share content sits in the params bundle inside the protocol's method arguments.
        return intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
    }

    @Test
    public void programmeDetailSharesItsLinkAndQuote() throws Exception {
        // Today's first HBO programme; its start time identifies it to the detail screen.
        Program programme = TvGuideTest.todaysProgrammes(loadedData(), "ch_hbo", new Date()).get(0);
        Bundle params = share(start(TvProgramDetailActivity.class, TvProgramDetailActivity.getStartIntent(app, "ch_hbo", programme.start)));
        assertEquals("https://www.tvapp.example/mobile-app/android", params.getString("link"));
        // Only the programme share is also checked for a quote.
        assertEquals("Greetings+", params.getString("quote"));
    }

    @Test
    public void vodDetailSharesItsLink() throws Exception {
        loadedData();
        Bundle params = share(start(VodDetailActivity.class, VodDetailActivity.getStartIntent(app, "v1")));
        assertEquals("https://www.vodapp.example/mobile-app/android", params.getString("link"));
    }

    @Test
    public void svodContentDetailSharesItsLink() throws Exception {
        loadedData();
        // The SVOD screen takes both the service id and the content id.
        Bundle params = share(start(SvodsContentDetailActivity.class, SvodsContentDetailActivity.getStartIntent(app, "s1", "s1c1")));
        assertEquals("https://www.streaming.example/mobile-app/android", params.getString("link"));
    }
}

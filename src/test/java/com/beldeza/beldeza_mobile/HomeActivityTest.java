/*
 * Checks home navigation. Each menu position launches its section screen, and a section's
 * right-hand button returns to HomeActivity while its screen view is recorded on the app's default
 * tracker.
 */
package com.beldeza.beldeza_mobile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.beldeza.beldeza_mobile.channels.ChannelCategoriesActivity;
import com.beldeza.beldeza_mobile.guide.TvGuideActivity;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.packages.PackagesActivity;
import com.beldeza.beldeza_mobile.reminders.RemindersActivity;
import com.beldeza.beldeza_mobile.svods.SvodsActivity;
import com.beldeza.beldeza_mobile.vods.VodsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void eachMenuItemOpensItsSection() {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        RecyclerView menu = home.findViewById(R.id.coverflow_menu);
        // Listed in menu order, so position i of the menu must open sections[i].
        Class<?>[] sections = {ChannelCategoriesActivity.class, TvGuideActivity.class, PackagesActivity.class,
                VodsActivity.class, SvodsActivity.class, RemindersActivity.class};
        assertEquals(sections.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < sections.length; i++) {
            // nextStarted consumes each intent, so each check sees only the launch caused by this
            // click.
            itemAt(menu, i).performClick();
            assertEquals(sections[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void aScreensHomeButtonReturnsHomeAndItsViewReachesTheTracker() {
        RemindersActivity reminders = start(RemindersActivity.class, new Intent(app, RemindersActivity.class));
        // Starting RemindersActivity on its own sets the tracker's "&cd" value to REMINDERS.
        assertEquals("REMINDERS", ((MainApplication) app).getDefaultTracker().get("&cd"));

        reminders.findViewById(R.id.button_right).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(reminders).getComponent().getClassName());
    }
}

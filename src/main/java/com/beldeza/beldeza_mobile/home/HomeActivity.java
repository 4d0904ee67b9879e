/*
 * Builds a six-item cover-flow menu when created and, on a tap, maps the item's tag to an Intent
 * for that section's screen and starts it. Each item's third argument is its tag, read back as
 * mTag in itemClicked, so the constants below tie the two methods together. The screen is counted
 * in analytics once per creation, and it keeps BaseActivity's data type 0 and overrides none of
 * the data-update hooks.
 */
package com.beldeza.beldeza_mobile.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.channels.ChannelCategoriesActivity;
import com.beldeza.beldeza_mobile.guide.TvGuideActivity;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.packages.PackagesActivity;
import com.beldeza.beldeza_mobile.reminders.RemindersActivity;
import com.beldeza.beldeza_mobile.svods.SvodsActivity;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ui.CoverFlowView;
import com.beldeza.beldeza_mobile.vods.VodsActivity;

/**
 * The home screen: a cover-flow menu with one item per section. Creating DataModel here starts
 * loading the data while the user picks a section.
 */
public class HomeActivity extends BaseActivity implements CoverFlowView.CoverFlowListener {

    /**
     * Tags must stay distinct: itemClicked compares only these values, and a tag it does not list,
     * MENU_REMINDERS included, falls to the default branch.
     */
    private static final int MENU_CHANNELS = 1;
    private static final int MENU_TV_GUIDE = 2;
    private static final int MENU_PACKAGES = 3;
    private static final int MENU_VOD = 4;
    private static final int MENU_SVOD = 5;
    private static final int MENU_REMINDERS = 6;

    /**
     * Every screen's Home button starts this. Every caller passes false; the flag has no effect.
     */
    public static Intent getStartIntent(Context context, boolean flag) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The returned instance is not kept; getInstance makes the process-wide model only on the
        // first call, so recreating this screen later reuses it and does not start the fetches
        // again.
        DataModel.getInstance(this);

        CoverFlowView menu = findViewById(R.id.coverflow_menu);
        menu.setListener(this);
        menu.setItems(new CoverFlowView.Item[]{
                new CoverFlowView.Item(R.string.home_menu_channels, R.drawable.ic_home_channels, MENU_CHANNELS),
                new CoverFlowView.Item(R.string.home_menu_tv_guide, R.drawable.ic_home_tv_guide, MENU_TV_GUIDE),
                new CoverFlowView.Item(R.string.home_menu_packages, R.drawable.ic_home_packages, MENU_PACKAGES),
                new CoverFlowView.Item(R.string.home_menu_vod, R.drawable.ic_home_vod, MENU_VOD),
                new CoverFlowView.Item(R.string.home_menu_svod, R.drawable.ic_home_svod, MENU_SVOD),
                new CoverFlowView.Item(R.string.home_menu_reminders, R.drawable.ic_home_reminders, MENU_REMINDERS)
        });

        // Sent from onCreate rather than onResume, so coming back from a section does not count
        // again, while a recreation such as a rotation does.
        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_HOME);
    }

    @Override
    public void itemClicked(CoverFlowView coverFlowView, CoverFlowView.Item item) {
        Intent intent;
        switch (item.mTag) {
            case MENU_CHANNELS:
                intent = new Intent(this, ChannelCategoriesActivity.class);
                break;
            case MENU_TV_GUIDE:
                intent = TvGuideActivity.getStartIntent(this);
                break;
            case MENU_PACKAGES:
                intent = PackagesActivity.getStartIntent(this, null);
                break;
            case MENU_VOD:
                intent = VodsActivity.getStartIntent(this);
                break;
            case MENU_SVOD:
                intent = SvodsActivity.getStartIntent(this);
                break;
            // Reached by MENU_REMINDERS and by any other tag, so every tap starts some screen.
            default:
                intent = new Intent(this, RemindersActivity.class);
                break;
        }
        startActivity(intent);
    }
}

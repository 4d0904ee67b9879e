/*
 * Sends screen-view hits to Google Analytics through the application's default tracker. The
 * constants are the screen names that callers pass as screenName.
 */
package com.beldeza.beldeza_mobile.util;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.beldeza.beldeza_mobile.MainApplication;

public class GAnalytics {

    //region Analytics Screen Name

    public static final String ANALYTICS_SCREEN_REGISTRATION   = "REGISTRATION";
    public static final String ANALYTICS_SCREEN_HOME   = "HOME";
    public static final String ANALYTICS_SCREEN_CUSTOMER_SUPPORT   = "CUSTOMER-SUPPORT";
    public static final String ANALYTICS_SCREEN_GET_PEO_TV_CONNECTION   = "GET-PEO-TV-CONNECTION";
    public static final String ANALYTICS_SCREEN_PROFILE   = "PROFILE";
    public static final String ANALYTICS_SCREEN_PROMOTIONS   = "PROMOTIONS";
    public static final String ANALYTICS_SCREEN_PACKAGES   = "PACKAGES";
    public static final String ANALYTICS_SCREEN_PACKAGE_DETAIL = "PACKAGE-DETAIL";
    public static final String ANALYTICS_SCREEN_PACKAGES_COMPARE   = "PACKAGES-COMPARE";
    public static final String ANALYTICS_SCREEN_PACKAGES_SELECT_TO_COMPARE   = "PACKAGES-SELECT-TO-COMPARE";
    public static final String ANALYTICS_SCREEN_CHANNEL_PACK_DETAIL   = "CHANNEL-PACK-DETAIL";
    public static final String ANALYTICS_SCREEN_DOWNLOADS   = "DOWNLOADS";
    public static final String ANALYTICS_SCREEN_FEATURES   = "FEATURES";
    public static final String ANALYTICS_SCREEN_TV_GUIDE_PROGRAM_LIST   = "TV-GUIDE-PROGRAM-LIST";
    public static final String ANALYTICS_SCREEN_TV_GUIDE_PROGRAM_DETAIL   = "TV-GUIDE-PROGRAM-DETAIL";
    public static final String ANALYTICS_SCREEN_TV_GUIDE_CHANNEL_LIST   = "TV-GUIDE-CHANNEL-LIST";
    public static final String ANALYTICS_SCREEN_CHANNEL_CATEGORY   = "CHANNELS-CATEGORY";
    public static final String ANALYTICS_SCREEN_CHANNEL_LIST_IN_A_CATEGORY   = "CHANNELS-CATEGORY-LIST-IN-A-CATEGORY";
    public static final String ANALYTICS_SCREEN_CHANNEL_DETAIL   = "CHANNEL-DETAIL";
    public static final String ANALYTICS_SCREEN_REMINDERS   = "REMINDERS";
    public static final String ANALYTICS_SCREEN_VOD   = "VOD";
    public static final String ANALYTICS_SCREEN_VOD_DETAIL   = "VOD-DETAIL";
    public static final String ANALYTICS_SCREEN_SVOD   = "SVOD";
    public static final String ANALYTICS_SCREEN_SVOD_CONTENTS   = "SVOD-CONTENTS";
    public static final String ANALYTICS_SCREEN_SVOD_CONTENT_DETAIL = "SVOD-CONTENT-DETAIL";

    //endregion

    public static void sendScreenAnalytics(AppCompatActivity activity, String screenName) {

        // The activity's Application must be a MainApplication, or this cast throws
        // ClassCastException.
        MainApplication application = (MainApplication) activity.getApplication();
        Tracker tracker = application.getDefaultTracker();
        // The screen name stays set on the tracker, so later hits from the same tracker also carry
        // it until another screen is set.
        tracker.setScreenName(screenName);
        // The built hit has no fields of its own; it records a view of the screen name set on the
        // tracker just above.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}

/*
 * Shows a nine-day programme schedule for one channel, chosen by an id passed in the start intent,
 * as a row of day tabs kept in step with a swipeable pager of per-day fragments. onCreate looks
 * the channel up in DataModel and finishes at once if it is unknown. Otherwise it fills the top
 * bar, builds the day list, labels the tabs, links tabs and pager to each other, and jumps to
 * today's page. The date list built once in onCreate is shared by the tab labels, the today lookup
 * and the pager adapter, so all three index the same days.
 */
package com.beldeza.beldeza_mobile.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.TabLayout;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelTvGuideActivity extends BaseActivity {

    private static final String LOG_TAG = ChannelTvGuideActivity.class.getSimpleName();

    /**
     * Pattern "EEEE" with Locale.US formats the full English weekday name, e.g. "Monday", and is
     * used for every tab label except today's.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.US);

    private static final String EXTRA_CHANNEL_ID = "com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID";


    private ViewPager mSchedulePager;
    private TabLayout mTabLayout;


    private Channel mChannel;
    private List<Date> mDates;


    /**
     * The id travels as an intent extra and is resolved against DataModel's channels in onCreate,
     * so an id with no matching channel makes the new screen close immediately.
     */
    public static Intent getStartIntent(Context context, @NonNull String channelId) {
        Intent intent = new Intent(context, ChannelTvGuideActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_tvguide);
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);


        mChannel = DataModel.getInstance(this).getChannels().getByKey(channelId);
        // After finish() nothing else in this method runs, so the views, mDates and the pager
        // adapter are never set up for an unknown channel.
        if (mChannel == null) {
            // Channel doesn't exist so terminate this activity
            finish();
        } else {

            TopBar topBar = findViewById(R.id.view_top_bar);
            assert topBar != null;
            topBar.setTitle(mChannel.channelName.toUpperCase());
            topBar.setRightButton2ImageResource(getIconDrawableForCategory(mChannel.category));
            topBar.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            topBar.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = HomeActivity.getStartIntent(ChannelTvGuideActivity.this, false);
                    startActivity(intent);
                }
            });
            ImageView logoImage = topBar.getLogoImage();
            logoImage.setVisibility(View.VISIBLE);
            // The same logo URL is built into two requests because Utility.loadImage takes an
            // offline and an online request.
            RequestCreator offline = Picasso.with(this).load(mChannel.logoUrl);
            RequestCreator online = Picasso.with(this).load(mChannel.logoUrl);
            Utility.loadImage(offline, online, logoImage);

            mTabLayout = findViewById(R.id.tab_days);

            mDates = getScheduleDates();
            List<String> dateNames = getDisplayNames(mDates);
            assert mTabLayout != null;
            mTabLayout.addTabs(dateNames);
            // This listener reads mSchedulePager, which is only assigned a few lines below, so it
            // must not fire before that assignment.
            mTabLayout.setTabListener(new TabLayout.TabListener() {
                @Override
                public void onTabSelected(TabLayout tabLayout, int index) {
                    mSchedulePager.setCurrentItem(index, true);
                }
            });


            mSchedulePager = findViewById(R.id.pager_schedule);

            TvSchedulePagerAdapter adapter = new TvSchedulePagerAdapter(getSupportFragmentManager());
            assert mSchedulePager != null;
            mSchedulePager.setAdapter(adapter);
            // Together with the tab listener above, this keeps both widgets in sync: a tab tap
            // moves the pager, and a swipe selects and scrolls to the matching tab.
            mSchedulePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mTabLayout.selectTabAtIndex(position);
                    mTabLayout.scrollToTabAtIndex(position);
                }
            });


            // With the date list starting two days back, today is normally found at index 2. If no
            // date matches, -1 leaves both tabs and pager on the first day.
            int todayIndex = findTodayIndex(mDates);
            if (todayIndex != -1) {
                mTabLayout.selectTabAtIndex(todayIndex);
                mSchedulePager.setCurrentItem(todayIndex);
            }

            GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_TV_GUIDE_CHANNEL_LIST);
        }
    }


    /**
     * The list starts from the current moment minus two days and steps one day at a time nine
     * times, so each Date keeps the current time of day. On a Wednesday this gives Monday through
     * the Tuesday of the following week.
     */
    private List<Date> getScheduleDates() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -2);

        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            Date date = calendar.getTime();
            dates.add(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Because the range spans nine days, two weekday names repeat. For a Wednesday the labels are
     * Monday, Tuesday, Today, Thursday, Friday, Saturday, Sunday, Monday, Tuesday.
     */
    private List<String> getDisplayNames(@NonNull List<Date> dates) {
        List<String> list = new ArrayList<>(dates.size());

        Date today = new Date();
        for (Date date : dates) {
            if (Utility.isSameDay(today, date)) {
                list.add("Today");
            } else {
                String name = dateFormat.format(date);
                list.add(name);
            }
        }

        return list;
    }

    /**
     * The dates are compared by calendar day, not exact time, and the first match wins. -1 means
     * no entry falls on the current day.
     */
    private int findTodayIndex(@NonNull List<Date> dates) {
        Date today = new Date();
        for (int i = 0; i < dates.size(); i++) {
            Date date = dates.get(i);
            if (Utility.isSameDay(today, date)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page count and order come straight from mDates, so a pager position is always the same
     * index as its tab.
     */
    private class TvSchedulePagerAdapter extends FragmentStatePagerAdapter {

        public TvSchedulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Date date = mDates.get(position);
            // Each page gets the channel id and that page's Date, which still carries the current
            // time of day from getScheduleDates.
            return TvScheduleFragment.newInstance(mChannel.channelId, date);
        }

        @Override
        public int getCount() {
            return mDates.size();
        }
    }


    /**
     * The category is compared case-insensitively against the Channel constants. Local variety,
     * any unmatched value and null all keep the local icon, because equalsIgnoreCase(null) returns
     * false.
     */
    @DrawableRes
    private int getIconDrawableForCategory(String category) {
        int resId = R.drawable.ic_top_bar_ch_cat_local_normal;

        if (Channel.CATEGORY_LOCAL_VARIETY.equalsIgnoreCase(category)) {
            // Do nothing as above local is the default value
        } else if (Channel.CATEGORY_FOREIGN_VARIETY.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_foreign_normal;
        } else if (Channel.CATEGORY_NEWS_AND_BUSINESS.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_news_normal;
        } else if (Channel.CATEGORY_SPORTS.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_sports_normal;
        } else if (Channel.CATEGORY_MOVIE.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_movie_normal;
        } else if (Channel.CATEGORY_MUSIC.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_music_normal;
        } else if (Channel.CATEGORY_LOCAL_MUSIC.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_local_music_normal;
        } else if (Channel.CATEGORY_INFOTAINMENT.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_infotainment_normal;
        } else if (Channel.CATEGORY_KIDS.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_kids_normal;
        } else if (Channel.CATEGORY_RELIGIOUS.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_religious_normal;
        } else if (Channel.CATEGORY_KIDS_EDUCATIONAL.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_kids_educational_normal;
        } else if (Channel.CATEGORY_TRAVEL_AND_LIVING.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_travel_and_living_normal;
        } else if (Channel.CATEGORY_TAMIL.equalsIgnoreCase(category)) {
            resId = R.drawable.ic_top_bar_ch_cat_tamil_normal;
        }

        return resId;
    }


}

/*
 * Shows a single package whose id arrives in the launching intent: its uppercase name as title,
 * its channel count and rental, and a two-page pager of channel lists. The activity finishes at
 * once if the id is missing or unknown to DataModel. A two-item TabManager and the ViewPager drive
 * each other, so swiping selects the matching tab and tapping a tab scrolls the pager. As the
 * ChannelListFragment listener, the activity opens pack or single-channel detail screens for
 * tapped channels and shows fragment progress in the top bar. The compare button opens
 * PackageSelectActivity.
 */
package com.beldeza.beldeza_mobile.packages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.channels.ChannelDetailActivity;
import com.beldeza.beldeza_mobile.channels.ChannelListFragment;
import com.beldeza.beldeza_mobile.channels.ChannelPackDetailActivity;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Package;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.OrderedMap;
import com.beldeza.beldeza_mobile.util.ui.TabManager;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

import java.util.Arrays;

public class PackageDetailActivity extends BaseActivity implements ChannelListFragment.Listener {

    public static final String LOG_TAG = PackageDetailActivity.class.getSimpleName();

    private static final String EXTRA_PACKAGE_ID = "com.beldeza.beldeza_mobile.EXTRA_PACKAGE_ID";

    /**
     * Ids given to the two tab items; the tab listener below switches pages by tab position, not
     * by these ids.
     */
    private static final int TAB_CHANNELS = 10;
    private static final int TAB_LA_CARTE_CHANNELS = 11;

    /**
     * packageId must be non-null and a key of DataModel.getPackages(); otherwise onCreate
     * finishes.
     */
    public static Intent getStartIntent(Context appContext, @NonNull String packageId) {
        Intent i = new Intent(appContext, PackageDetailActivity.class);
        i.putExtra(EXTRA_PACKAGE_ID, packageId);
        return i;
    }

    private TopBar mTopBar;
    private Package mPackage;
    private ViewPager mViewPager;
    private TabManager mTabManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageId = getIntent().getStringExtra(EXTRA_PACKAGE_ID);
        if (packageId == null) {
            finish();  // Package Id is a must.
            return;
        }

        DataModel dataModel = DataModel.getInstance(this);
        OrderedMap<String, Package> packages = dataModel.getPackages();
        mPackage = packages.getByKey(packageId);
        if (mPackage == null) {
            finish();   // Package with specified id is not presented in the data model.
            return;
        }

        setContentView(R.layout.activity_package_detail);

        mTopBar = findViewById(R.id.view_top_bar);
        assert mTopBar != null;
        mTopBar.setBackBtnOnClickListener(new View.OnClickListener() {  // Override back navigation
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(PackageDetailActivity.this, false);
                startActivity(intent);
            }
        });
        // A null name gives an empty title; toUpperCase() with no argument uses the default
        // locale.
        String title = mPackage.packageName != null ? mPackage.packageName.toUpperCase() : "";
        mTopBar.setTitle(title);

        TextView channelCountTextView = findViewById(R.id.text_channel_count);
        assert channelCountTextView != null;
        channelCountTextView.setText(String.valueOf(mPackage.channelCount));

        TextView rentalTextView = findViewById(R.id.text_rental);
        assert rentalTextView != null;
        // The rental value is formatted through a string resource rather than concatenated.
        rentalTextView.setText(getString(R.string.pkdetail_label_rental, mPackage.rental));

        ChannelsGroupPagerAdapter pagerAdapter = new ChannelsGroupPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager_channels);
        assert mViewPager != null;
        mViewPager.setAdapter(pagerAdapter);

        // Keep the selected tab in sync with the visible page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // mTabManager is assigned further down in onCreate, so this listener relies on no
                // page being selected before that assignment.
                mTabManager.selectTabAtIndex(position);
            }
        });

        View channelListTextView = findViewById(R.id.text_tab_channel_list);
        View laCarteChannelsTextView = findViewById(R.id.text_tab_la_carte_channels);
        assert channelListTextView != null;
        assert laCarteChannelsTextView != null;

        TabManager.TabItem allChannelsTabItem = new TabManager.TabItem(channelListTextView, TAB_CHANNELS);
        TabManager.TabItem laCarteChannelsTabItem = new TabManager.TabItem(laCarteChannelsTextView, TAB_LA_CARTE_CHANNELS);

        // List order must match pager positions: index 0 is the channel list and index 1 the à la
        // carte list, because both listeners pass positions straight through.
        mTabManager = new TabManager(Arrays.asList(allChannelsTabItem, laCarteChannelsTabItem), new TabManager.TabListener() {
            @Override
            public void onTabSelected(TabManager tabManager, TabManager.TabItem tabItem, int position) {
                mViewPager.setCurrentItem(position, true);
            }
        });

        Button compareButton = findViewById(R.id.button_compare);
        assert compareButton != null;
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PackageDetailActivity.this, PackageSelectActivity.class);
                startActivity(i);
            }
        });

        // Analytics view count.
        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_PACKAGE_DETAIL);
    }

    @Override
    public void channelItemClicked(ChannelListFragment fragment, String channelId) {
        DataModel dataModel = DataModel.getInstance(this);
        Channel channel = dataModel.getChannels().getByKey(channelId);
        Intent i;
        if (channel.isPack) {
            i = ChannelPackDetailActivity.getStartIntent(this, channelId);
        } else {
            i = ChannelDetailActivity.getStartIntent(this, channelId);
        }
        startActivity(i);
    }

    @Override
    public void showProgress(boolean visible) {
        // Progress shown by the channel list fragments is shown by the top bar.
        mTopBar.showProgress(visible);
    }

    /**
     * Builds one ChannelListFragment per page for mPackage. FragmentPagerAdapter calls getItem
     * only when the fragment for a position is not already held by the fragment manager.
     */
    private class ChannelsGroupPagerAdapter extends FragmentPagerAdapter {

        public ChannelsGroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both branches overwrite this initial value; position 0 gives the available-channel
            // list, and any other position gives the à la carte list.
            int listMode = ChannelListFragment.CHANNEL_GROUP_AVAILABLE;
            if (position == 0) {
                // Position 0 shows all channels.
                listMode = ChannelListFragment.CHANNEL_GROUP_AVAILABLE;
            } else {
                // Other positions show a la carte channels.
                listMode = ChannelListFragment.CHANNEL_GROUP_LA_CARTE;
            }
            return ChannelListFragment.newInstanceForPackage(mPackage.packageId, listMode);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, one per tab item created in onCreate.
            return 2;
        }
    }
}

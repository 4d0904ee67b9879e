/*
 * Lists the individual channels of one category, named by an intent extra, in a
 * ChannelListFragment and routes taps to the matching detail screen. onCreate sets up the top bar
 * and adds the fragment on first creation. The fragment then calls back through
 * ChannelListFragment.Listener. showProgress drives the top bar's progress display, and
 * channelItemClicked looks the channel up in the DataModel and chooses the pack or regular detail
 * activity.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

/**
 * List available channels under a certain category.<br>
 * Clicking on a channel will enter channel detail view.
 */
public class ChannelsActivity extends BaseActivity implements ChannelListFragment.Listener {
    private static final String EXTRA_CATEGORY = "com.beldeza.beldeza_mobile.EXTRA_CATEGORY";

    public static final String LOG_TAG = ChannelsActivity.class.getSimpleName();
    private TopBar mTopBar;

    public static Intent getStartIntent(Context context, @NonNull String category) {
        Intent intent = new Intent(context, ChannelsActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        String category = getIntent().getStringExtra(EXTRA_CATEGORY);
        // Without a category there is nothing to list, so the activity closes and mTopBar stays
        // null.
        if(category == null) {
            finish();
        } else {
            // set content
            // Top bar
            mTopBar = findViewById(R.id.view_top_bar);

            assert mTopBar != null;
            mTopBar.setTitle(category.toUpperCase());
            mTopBar.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTopBar.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = HomeActivity.getStartIntent(ChannelsActivity.this, false);
                    startActivity(intent);
                }
            });

            // On recreation the fragment manager restores the existing fragment, so adding another
            // one here would stack a duplicate list.
            if(savedInstanceState == null) {
                ChannelListFragment channels = ChannelListFragment.newInstanceForCategory(category);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, channels)
                        .commit();
            }
        }

    }

    @Override
    public void channelItemClicked(ChannelListFragment fragment, String channelId) {
        Intent startIntent;
        // The id comes from the adapter's list, which is built from the same DataModel channels,
        // and the result of getByKey is used without a null check.
        Channel channel = DataModel.getInstance(this).getChannels().getByKey(channelId);
        // Packs get their own detail screen; every other channel opens ChannelDetailActivity.
        if (channel.isPack) {
            startIntent = ChannelPackDetailActivity.getStartIntent(this, channelId);
        } else {
            startIntent = ChannelDetailActivity.getStartIntent(this, channelId);
        }
        startActivity(startIntent);

        // The analytics event is sent on every tap, after the detail screen has been started.
        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_CHANNEL_LIST_IN_A_CATEGORY);
    }

    @Override
    public void showProgress(boolean show) {
        // mTopBar is assigned in onCreate only when a category was supplied, and the fragment that
        // calls this method is added only in that case.
        mTopBar.showProgress(show);
    }
}

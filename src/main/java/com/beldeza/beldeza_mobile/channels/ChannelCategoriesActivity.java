/*
 * Category picker screen built from fixed tiles in the layout. Each tile is tagged with a category
 * string from Channel and shares one click handler, which reads the tag back and opens the channel
 * list filtered by it. The top bar's back button closes this screen and its right button opens the
 * home screen. A screen-view analytics event is sent after all tiles are wired up.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.ui.TopBar;

/**
 * The activity itself is the click listener for all fifteen category tiles. A new tile needs both
 * a setTag call with its category and setOnClickListener(this), or tapping it does nothing or
 * sends a null category.
 */
public class ChannelCategoriesActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_categories);
        TopBar topBar = findViewById(R.id.view_top_bar);
        // Java assertions are off by default at runtime, so a missing view id would most likely
        // show up as a NullPointerException on the next line rather than as an AssertionError.
        assert topBar != null;
        topBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The false argument is passed through to HomeActivity.getStartIntent unchanged, and this
        // screen is not finished when home is opened.
        topBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(ChannelCategoriesActivity.this,false);
                startActivity(intent);
            }
        });

        // The same local variable is reused for every tile. The tag stored here is the exact value
        // onClick later reads, so each view id must be paired with the matching Channel constant.
        View itemView = findViewById(R.id.item_all_channels);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_ALL);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_local_variety);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_LOCAL_VARIETY);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_foreign_variety);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_FOREIGN_VARIETY);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_news);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_NEWS_AND_BUSINESS);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_sports);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_SPORTS);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_movie);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_MOVIE);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_music);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_MUSIC);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_local_music);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_LOCAL_MUSIC);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_infotainment);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_INFOTAINMENT);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_kids);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_KIDS);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_religious);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_RELIGIOUS);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_kids_educational);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_KIDS_EDUCATIONAL);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_travel_and_living);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_TRAVEL_AND_LIVING);
        itemView.setOnClickListener(this);

        // The TSTV-enabled tile is treated like any genre tile here. Its tag is just another
        // category string handed to ChannelsActivity.
        itemView = findViewById(R.id.item_tstv_enabled);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_TSTV_ENABLED);
        itemView.setOnClickListener(this);

        itemView = findViewById(R.id.item_tamil);
        assert itemView != null;
        itemView.setTag(Channel.CATEGORY_TAMIL);
        itemView.setOnClickListener(this);

        // Sent only after every tile is set up, so this runs once per creation of the screen.
        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_CHANNEL_CATEGORY);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes every view routed here has a String tag. A view registered without
        // setTag would pass a null category, and a non-String tag would throw ClassCastException.
        final String category = (String)v.getTag();
        final Intent startIntent = ChannelsActivity.getStartIntent(this, category);
        startActivity(startIntent);
    }
}

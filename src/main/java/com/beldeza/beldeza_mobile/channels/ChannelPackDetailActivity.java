/*
 * Shows a detail screen for a channel pack, looked up by id in the shared DataModel.
 * getStartIntent puts the id into an extra. onCreate reads it back and closes the screen at once
 * if no channel matches. Otherwise it fills the top bar, logo, poster, indicators and synopsis
 * from the Channel and reports a screen view to analytics. The top bar offers a back button, which
 * finishes, and a button that opens HomeActivity.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Channel Detail for Channel Packs
 */
public class ChannelPackDetailActivity extends BaseActivity {

    private static final String EXTRA_CHANNEL_ID = "com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID";

    @SuppressWarnings({"unused", "WeakerAccess"})
    private static final String LOG_TAG = ChannelPackDetailActivity.class.getSimpleName();

    /**
     * The extra key is private, so callers must build the intent here for onCreate to find the
     * channel id.
     */
    public static Intent getStartIntent(Context context, @NonNull String channelId) {
        Intent intent = new Intent(context, ChannelPackDetailActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the lookup, so the finish path also has a content view. finish
        // takes effect after onCreate returns.
        setContentView(R.layout.activity_channel_pack_detail);

        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        DataModel dataModel = DataModel.getInstance(this);
        Channel channel = dataModel.getChannels().getByKey(channelId);

        // An id with no matching channel ends the screen, and nothing below runs, including the
        // analytics call.
        if(channel == null) {
            finish();
        } else {
            // set content
            // Top bar
            TopBar topBar = findViewById(R.id.view_top_bar);

            assert topBar != null;
            // The title is the channel name in upper case, converted using the default locale.
            topBar.setTitle(channel.channelName.toUpperCase());
            topBar.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            topBar.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This activity does not finish itself here; the back-stack result depends on
                    // the intent HomeActivity builds.
                    Intent intent = HomeActivity.getStartIntent(ChannelPackDetailActivity.this, false);
                    startActivity(intent);
                }
            });

            // logo image
            ImageView logoImage = findViewById(R.id.image_logo);
            // Two request builders with identical settings are handed to Utility.loadImage along
            // with the target view. fit plus centerInside scales the logo to the view bounds
            // without cropping.
            RequestCreator offline = Picasso.with(this)
                    .load(channel.logoUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            RequestCreator online = Picasso.with(this)
                    .load(channel.logoUrl)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            Utility.loadImage(offline, online, logoImage);

            // poster image
            ImageView posterImage = findViewById(R.id.image_poster);
            // The poster builders skip fit and centerInside, so the poster is not resized to the
            // view by Picasso.
            RequestCreator posterOffline = Picasso.with(this)
                    .load(channel.posterUrl)
                    .placeholder(R.drawable.img_placeholder_poster)
                    .error(R.drawable.img_error_poster);
            RequestCreator posterOnline = Picasso.with(this)
                    .load(channel.posterUrl)
                    .placeholder(R.drawable.img_placeholder_poster)
                    .error(R.drawable.img_error_poster);
            Utility.loadImage(posterOffline, posterOnline, posterImage);

            // indicator
            View hdIndicator = findViewById(R.id.text_hd_indicator);
            assert hdIndicator != null;
            View newIndicator = findViewById(R.id.text_new_indicator);
            assert newIndicator != null;
            TextView channelNumberIndicator = findViewById(R.id.text_channel_number_indicator);
            assert channelNumberIndicator != null;
            // A pack detail never shows the HD badge or a channel number; only the new badge
            // follows the channel data.
            hdIndicator.setVisibility(View.GONE);
            channelNumberIndicator.setVisibility(View.GONE);
            newIndicator.setVisibility(channel.newChannel ? View.VISIBLE : View.GONE);

            // description
            TextView descriptionText = findViewById(R.id.text_description);
            assert descriptionText != null;
            descriptionText.setText(channel.synopsis);

            // Sent only when a channel was found, and again each time onCreate runs, for example
            // after a configuration change.
            GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_CHANNEL_PACK_DETAIL);
        }

    }
}

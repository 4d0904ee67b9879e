/*
 * Shows one TV program on a screen opened through the intent built by getStartIntent, which
 * carries a channel id and the program start time in milliseconds. onCreate reads those extras,
 * looks the program and channel up in the shared DataModel, and fills the top bar, logo, poster,
 * labels, date, time, language and description from them. The reminder button appears only for
 * programs that have not started, and its clicks go to checkStatusAndAddReminder. That method
 * toggles the reminder through ReminderManager and sets the button's selected state from the
 * callbacks. Permission results are forwarded to ReminderManager so that a toggle waiting on a
 * permission can finish.
 */
package com.beldeza.beldeza_mobile.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Program;
import com.beldeza.beldeza_mobile.model.ReminderManager;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity to show the details of a single tv program
 */
public class TvProgramDetailActivity extends BaseActivity {

    /**
     * Both formats are static and shared by every instance, and they use a fixed US locale.
     * Weekday and month names therefore come out in English whatever the device language, and
     * getFormattedDate uppercases them.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
    /**
     * Gives a 24-hour time with a dot rather than a colon, so five past eight in the evening
     * becomes "20.05".
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH.mm", Locale.US);

    /**
     * The channel id is stored as a String and the start time as a long of epoch milliseconds;
     * onCreate reads both with these same keys.
     */
    private static final String EXTRA_CHANNEL_ID = "com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID";
    private static final String EXTRA_PROGRAM_START_TIME = "com.beldeza.beldeza_mobile.EXTRA_PROGRAM_START_TIME";

    private Button mReminderBtn;

    /**
     * Builds the intent onCreate expects. startTime must not be null because getTime is called on
     * it, and a start time of exactly 0 ms is later treated as missing, which closes the screen.
     */
    public static Intent getStartIntent(Context context, @NonNull String channelId, Date startTime) {
        Intent intent = new Intent(context, TvProgramDetailActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_PROGRAM_START_TIME, startTime.getTime());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_program_detail);

        Intent intent = getIntent();

        final String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        // A missing start-time extra yields the default 0, so the check below treats it as absent.
        Date startDate = new Date(intent.getLongExtra(EXTRA_PROGRAM_START_TIME, 0));

        // Without a channel id or a start time nothing can be looked up, so the screen closes
        // before any view is filled.
        if (channelId == null || startDate.getTime() == 0) {
            finish();
            return;
        }

        // Read channel and program info from DataModel
        DataModel model = DataModel.getInstance(this);
        // The program is found by channel id plus its exact start time, so the Date passed to
        // getStartIntent must equal the stored program's start.
        final Program program = model.getTvSchedule().getProgram(channelId, startDate);
        Channel channel = model.getChannels().getByKey(channelId);

        // Set up top bar
        TopBar topBar = findViewById(R.id.view_top_bar);
        assert topBar != null;
        topBar.setTitle(program.title.toUpperCase());
        topBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand top-bar button starts the home screen with the intent HomeActivity
        // builds, passing false.
        topBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(TvProgramDetailActivity.this, false);
                startActivity(intent);
            }
        });

        // Load channel logo
        ImageView logoImage = findViewById(R.id.image_logo);
        // The logo and the poster are each loaded from two separately built but identical
        // requests. Utility.loadImage takes the one named offline first, in the same order the
        // schedule list uses.
        RequestCreator logoRequest = Picasso.with(this)
                .load(channel.logoUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_error_square);
        RequestCreator offlineLogoRequest = Picasso.with(this)
                .load(channel.logoUrl)
                .fit()
                .centerInside()
                .placeholder(R.drawable.img_placeholder_square)
                .error(R.drawable.img_error_square);
        Utility.loadImage(offlineLogoRequest, logoRequest, logoImage);

        // Load program poster
        ImageView posterImage = findViewById(R.id.image_poster);
        RequestCreator posterRequest = Picasso.with(this)
                .load(program.posterUrl)
                .placeholder(R.drawable.img_placeholder_program)
                .error(R.drawable.img_error_program);
        RequestCreator offlinePosterRequest = Picasso.with(this)
                .load(program.posterUrl)
                .placeholder(R.drawable.img_placeholder_program)
                .error(R.drawable.img_error_program);
        Utility.loadImage(offlinePosterRequest, posterRequest, posterImage);

        // Show channel labels
        View hdIndicatorView = findViewById(R.id.text_hd_indicator);
        assert hdIndicatorView != null;
        View newIndicatorView = findViewById(R.id.text_new_indicator);
        assert newIndicatorView != null;
        TextView channelNumberView = findViewById(R.id.text_channel_number_indicator);
        assert channelNumberView != null;
        // GONE rather than INVISIBLE, so the HD and new labels take no space when the channel
        // lacks them.
        hdIndicatorView.setVisibility(channel.hd ? View.VISIBLE : View.GONE);
        newIndicatorView.setVisibility(channel.newChannel ? View.VISIBLE : View.GONE);
        channelNumberView.setText(channel.channelNumber);

        // Rating label
        TextView ratingLabel = findViewById(R.id.text_rating);
        assert ratingLabel != null;
        // A null or empty rating hides the label. Its visibility is checked further down to decide
        // whether the whole action row is hidden.
        if (!TextUtils.isEmpty(program.mpaaRating)) {
            ratingLabel.setText(program.mpaaRating.toUpperCase());
        } else {
            ratingLabel.setVisibility(View.GONE);
        }

        // Add reminder button. Show if program is upcoming.
        mReminderBtn = findViewById(R.id.button_add_reminder);
        assert mReminderBtn != null;
        mReminderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // channelId and program are final so this listener can capture them; they are the
                // same values used for the isReminderAdded check below.
                checkStatusAndAddReminder(channelId, program);
            }
        });

        Date now = new Date();
        // The comparison is strict, so a program that has started, including one starting this
        // very millisecond, gets no button. It is checked only once in onCreate, so the button
        // stays visible if the program starts while the screen is open.
        boolean canAddReminder = program.start.getTime() > now.getTime();
        mReminderBtn.setVisibility(canAddReminder ? View.VISIBLE : View.GONE);
        if (mReminderBtn.getVisibility() == View.VISIBLE) {
            // Find reminder to update add button
            boolean reminderAdded = ReminderManager.sInstance.isReminderAdded(this, channelId, program);
            mReminderBtn.setSelected(reminderAdded);
        }

        // Show share button
        Button shareButton = findViewById(R.id.button_share);
        assert shareButton != null;
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new callback manager and dialog are created on each tap.
                CallbackManager callbackManager = CallbackManager.Factory.create();
                ShareDialog shareDialog = new ShareDialog(TvProgramDetailActivity.this);

                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });

                // If the link-share dialog cannot be shown, the tap does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setQuote("Greetings+")
                            .setContentTitle(program.title)
                            .setContentDescription(program.getFBDescription())
                            .setContentUrl(Uri.parse("https://www.tvapp.example/mobile-app/android"))
                            .setImageUrl(Uri.parse(program.posterUrl))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        });

        // Adjust action layout
        if (ratingLabel.getVisibility() == View.GONE
                && mReminderBtn.getVisibility() == View.GONE
                && shareButton.getVisibility() == View.GONE) {
            // The action row is hidden only when the rating, reminder and share views are all
            // GONE, so no empty strip is left above the program info.
            View actionLayout = findViewById(R.id.action_layout);
            assert actionLayout != null;
            actionLayout.setVisibility(View.GONE);
        }

        // Show program info
        TextView dateText = findViewById(R.id.text_date);
        assert dateText != null;
        // The day line comes from program.date, while the time line below is built from start and
        // stop.
        dateText.setText(getFormattedDate(program.date));
        TextView timeText = findViewById(R.id.text_time);
        assert timeText != null;
        timeText.setText(getFormattedTime(program.start, program.stop));
        TextView languageText = findViewById(R.id.text_language);
        assert languageText != null;
        languageText.setText(program.language.toUpperCase());
        TextView descriptionText = findViewById(R.id.text_program_description);
        assert descriptionText != null;
        descriptionText.setText(program.getComposedDescription());

        // Analytics
        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_TV_GUIDE_PROGRAM_DETAIL);
    }

    /**
     * Formats start and stop with timeFormat and computes the length in hours as a float. All
     * three go into the string resource, and the result is uppercased. For example, 20:00 to 21:30
     * is 5,400,000 ms divided by 3,600,000, giving 1.5. How that float is printed depends on the
     * resource's format specifier.
     */
    private String getFormattedTime(Date start, Date stop) {
        String startTime = timeFormat.format(start);
        String stopTime = timeFormat.format(stop);
        float duration = (stop.getTime() - start.getTime()) / (60f * 60f * 1000f);
        return getString(R.string.tvguide_label_program_time, startTime, stopTime, duration).toUpperCase();
    }

    private String getFormattedDate(Date date) {
        return dateFormat.format(date).toUpperCase();
    }

    /**
     * ReminderManager decides whether to add or remove. The button's selected state changes only
     * inside these callbacks, never on the click itself.
     */
    private void checkStatusAndAddReminder(String channelId, Program program) {
        ReminderManager.sInstance.toggleReminder(this, channelId, program,
                new ReminderManager.ReminderCallback() {
                    @Override
                    public void onReminderAdded(boolean success) {
                        // A failed add leaves the button and the reminder as they were.
                        if (success) {
                            int msgRes = R.string.toast_reminder_added;
                            mReminderBtn.setSelected(true);
                            Toast.makeText(TvProgramDetailActivity.this, msgRes, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onReminderRemoved(boolean success) {
                        int msgRes = R.string.toast_reminder_removed;
                        mReminderBtn.setSelected(false);
                        Toast.makeText(TvProgramDetailActivity.this, msgRes, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionDenied() {
                        // A denied permission leaves the button's selected state as it was and
                        // shows a long toast.
                        int msgRes = R.string.toast_calendar_permission_denied;
                        Toast.makeText(TvProgramDetailActivity.this, msgRes, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // ReminderManager receives the result here so that a toggle it started while asking for a
        // permission can go on or report onPermissionDenied.
        ReminderManager.sInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

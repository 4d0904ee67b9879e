/*
 * Channel detail screen that looks up a channel by the id in its start intent and closes at once
 * if the id is unknown. Otherwise it fills the header with the logo, poster, badges and synopsis.
 * It then shows today's schedule twice, as a horizontal strip of start times and a horizontal
 * strip of program cards. Both strips come from adapters that query the same DataModel schedule,
 * so their positions line up. Tapping a time scrolls the cards to the same index, and tapping a
 * card opens that program's detail. While the screen is resumed, a local broadcast receiver
 * refreshes both strips when today's schedule for this channel changes.
 */
package com.beldeza.beldeza_mobile.channels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.guide.ChannelTvGuideActivity;
import com.beldeza.beldeza_mobile.guide.TvProgramDetailActivity;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Program;
import com.beldeza.beldeza_mobile.util.FontManager;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Displays list of programs airing on a channel and
 * also the information about the current program that
 * is airing at the moment.
 */
public class ChannelDetailActivity extends BaseActivity {
    private static final String LOG_TAG = ChannelDetailActivity.class.getSimpleName();
    /**
     * Key for the channel id in the start intent. mScheduleReceiver reads the channel id from
     * schedule broadcasts under this same key.
     */
    private static final String EXTRA_CHANNEL_ID = "com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID";
    /**
     * Looked up in onCreate; if DataModel has no channel for the id, it stays null and the
     * activity finishes.
     */
    private Channel mChannel;
    private RecyclerView mTimesRecycler;
    private RecyclerView mProgramsRecycler;
    /**
     * Adapter for the start-time strip; its click listener scrolls mProgramsRecycler to the same
     * index.
     */
    private TimesAdapter mTimesAdapter;
    /**
     * Adapter for the program-card strip; its item positions are used as indexes into its own
     * program list to open program details.
     */
    private InfoAdapter mInfoAdapter;

    /**
     * channelId should be a key in DataModel's channel collection, because any other value makes
     * the started screen close itself during onCreate.
     */
    public static Intent getStartIntent(Context context, @NonNull String channelId) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        Intent intent = getIntent();
        String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        // The channel comes from data DataModel already holds, not from the intent, so only the id
        // has to travel between screens.
        mChannel = DataModel.getInstance(this).getChannels().getByKey(channelId);

        if (mChannel == null) {
            finish();
        } else {
            TopBar topBar = findViewById(R.id.view_top_bar);
            assert topBar != null;
            topBar.setTitle(mChannel.channelName.toUpperCase());
            topBar.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            topBar.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = HomeActivity.getStartIntent(ChannelDetailActivity.this,false);
                    startActivity(intent);
                }
            });

            ImageView logoImage = findViewById(R.id.image_logo);
            // Two Picasso requests with the same settings are passed to Utility.loadImage, which
            // decides how they are used. fit().centerInside() scales the logo to the view bounds
            // without cropping, and the placeholder and error drawables cover loading and failure.
            RequestCreator offline = Picasso.with(this)
                    .load(mChannel.logoUrl)
                    .fit().centerInside()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            RequestCreator online = Picasso.with(this)
                    .load(mChannel.logoUrl)
                    .fit().centerInside()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            Utility.loadImage(offline, online, logoImage);

            ImageView posterImage = findViewById(R.id.image_poster);
            // The poster requests do not call fit(), so Picasso loads the image at its own size
            // and the ImageView's scale type decides how it is shown.
            RequestCreator posterOffline = Picasso.with(this)
                    .load(mChannel.posterUrl)
                    .placeholder(R.drawable.img_placeholder_poster)
                    .error(R.drawable.img_error_poster);
            RequestCreator posterOnline = Picasso.with(this)
                    .load(mChannel.posterUrl)
                    .placeholder(R.drawable.img_placeholder_poster)
                    .error(R.drawable.img_error_poster);
            Utility.loadImage(posterOffline, posterOnline, posterImage);

            ImageView playImage = findViewById(R.id.image_play);
            // The play overlay is made visible and the poster becomes tappable only when a trailer
            // URL exists. With an empty or null URL, both keep whatever the layout defines.
            if (!TextUtils.isEmpty(mChannel.trailerUrl)) {
                assert playImage != null;
                playImage.setVisibility(View.VISIBLE);
                assert posterImage != null;
                posterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with the trailer URL hands playback to whichever installed
                        // app handles that URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mChannel.trailerUrl)));
                    }
                });
            }

            View hdIndicator = findViewById(R.id.text_hd_indicator);
            assert hdIndicator != null;
            View newIndicator = findViewById(R.id.text_new_indicator);
            assert newIndicator != null;
            TextView channelNumberIndicator = findViewById(R.id.text_channel_number_indicator);
            assert channelNumberIndicator != null;

            // Each badge is fully hidden with GONE rather than INVISIBLE, so a missing badge takes
            // no space in the row.
            hdIndicator.setVisibility(mChannel.hd ? View.VISIBLE : View.GONE);
            newIndicator.setVisibility(mChannel.newChannel ? View.VISIBLE : View.GONE);
            channelNumberIndicator.setText(mChannel.channelNumber);

            View tstvIndicator = findViewById(R.id.text_tstv_indicator);
            assert tstvIndicator != null;
            tstvIndicator.setVisibility(mChannel.tstv ? View.VISIBLE : View.GONE);

            Button watchScheduleBtn = findViewById(R.id.button_view_guide);
            FontManager.applyFontToTextView(FontManager.FONT_UBUNTU_REGULAR, watchScheduleBtn);
            assert watchScheduleBtn != null;
            watchScheduleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ChannelTvGuideActivity.getStartIntent(ChannelDetailActivity.this, mChannel.channelId);
                    ChannelDetailActivity.this.startActivity(intent);
                }
            });

            TextView synopsisText = findViewById(R.id.text_synopsis);
            assert synopsisText != null;
            synopsisText.setText(mChannel.synopsis);

            mTimesRecycler = findViewById(R.id.recycler_program_time);
            assert mTimesRecycler != null;
            // setHasFixedSize tells RecyclerView that content changes do not alter the strip's own
            // size, so updates skip a full relayout of the parent.
            mTimesRecycler.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mTimesRecycler.setLayoutManager(layoutManager);
            mTimesAdapter = new TimesAdapter(this, mChannel.channelId);
            mTimesRecycler.setAdapter(mTimesAdapter);
            // Brings the program airing now into view. A result of -1 means the list is empty or
            // nothing covers the current moment, and the strip stays at its start.
            int runningProgramIndex = mTimesAdapter.findRunningProgramIndex();
            if (runningProgramIndex != -1) {
                mTimesRecycler.scrollToPosition(runningProgramIndex);
            }
            // Index-to-index scrolling works because both adapters load the same channel's
            // programs for the same day. mProgramsRecycler is assigned only further down, but this
            // listener can fire only on a tap after onCreate has returned.
            mTimesAdapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void itemClickedAtPosition(int position) {
                    mProgramsRecycler.smoothScrollToPosition(position);
                }
            });

            mProgramsRecycler = findViewById(R.id.recycler_programs);
            assert mProgramsRecycler != null;
            mProgramsRecycler.setHasFixedSize(true);
            RecyclerView.LayoutManager programsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mProgramsRecycler.setLayoutManager(programsLayoutManager);
            mInfoAdapter = new InfoAdapter(this, mChannel.channelId);
            mProgramsRecycler.setAdapter(mInfoAdapter);

            // Adds right-hand spacing to every card except the last, so there are gaps between
            // cards but none after the final one. For example, with 5 programs, positions 0 to 3
            // get the offset and position 4 gets none.
            mProgramsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
                        outRect.right = getResources().getDimensionPixelOffset(R.dimen.channels_program_guide_item_spacing);
                }
            });

            mInfoAdapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void itemClickedAtPosition(int position) {
                    Program program = mInfoAdapter.getProgramAtIndex(position);
                    // The channel id together with the program's start time is what identifies the
                    // program to the detail screen.
                    final Intent intent = TvProgramDetailActivity.getStartIntent(ChannelDetailActivity.this, mChannel.channelId, program.start);
                    startActivity(intent);
                }
            });

            // The variable is reused for the card strip; the index usually matches the times strip
            // because both lists come from the same query.
            runningProgramIndex = mInfoAdapter.findRunningProgramIndex();
            if (runningProgramIndex != -1) {
                mProgramsRecycler.scrollToPosition(runningProgramIndex);
            }
            GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_CHANNEL_DETAIL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this)
                             .registerReceiver(mScheduleReceiver,
                             new IntentFilter("com.beldeza.beldeza_mobile.BROADCAST_TV_SCHEDULE_UPDATE"));
        // Asks DataModel for this channel's schedule for the current day on every resume. Whether
        // a fetch really happens is decided inside DataModel.
        DataModel.getInstance(this).updateTvScheduleForChannelIfNeeded(mChannel.channelId, new Date());
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause matches the registration in onResume, so the receiver is never
        // left registered after the screen leaves the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScheduleReceiver);
        super.onPause();
    }

    /**
     * Acts only on broadcasts for this channel and for today. A broadcast without a date extra
     * defaults to 0, the epoch, which is not today, so it is ignored. On a match, each adapter
     * re-queries the schedule, redraws all items and scrolls to the program now airing.
     */
    private BroadcastReceiver mScheduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            Date date = new Date(intent.getLongExtra("com.beldeza.beldeza_mobile.EXTRA_DATE", 0));
            Date today = new Date();
            if (channelId.equals(mChannel.channelId) && Utility.isSameDay(date, today)) {
                Log.d(LOG_TAG, "updated");
                mTimesAdapter.refreshData();
                mTimesAdapter.notifyDataSetChanged();
                mTimesRecycler.scrollToPosition(mTimesAdapter.findRunningProgramIndex());
                mInfoAdapter.refreshData();
                mInfoAdapter.notifyDataSetChanged();
                mProgramsRecycler.scrollToPosition(mInfoAdapter.findRunningProgramIndex());
            }
        }
    };

    /**
     * Lets each adapter report a tapped position back to the activity without holding a reference
     * to it.
     */
    private interface OnItemClickListener {
        void itemClickedAtPosition(int position);
    }

    /**
     * Shared base for both strips. It holds one channel's programs for the current day, loads them
     * in the constructor through refreshData, and decides which program is airing.
     */
    private static abstract class ProgramAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        /**
         * Formats start times as two-digit 24-hour time. A program starting at 9:05 in the evening
         * shows as 21:05.
         */
        protected static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
                Locale.US);
        protected List<Program> mPrograms;
        protected Context mContext;
        protected String mChannelId;

        public ProgramAdapter(Context context, String channelId) {
            mContext = context;
            mChannelId = channelId;
            refreshData();
        }

        /**
         * Find index of the program running now.
         * @return index of program running now. If no program is running now, -1 is returned.
         */
        public int findRunningProgramIndex() {
            // Returns the first matching program in list order, and a null list yields -1 without
            // looping.
            if (mPrograms != null) {
                Date now = new Date();
                for (int i = 0; i < mPrograms.size(); i++) {
                    Program program = mPrograms.get(i);
                    if (isProgramRunningAtTime(program, now))
                        return i;
                }
            }
            return -1;
        }

        public boolean isProgramRunningNow(Program program) {
            Date now = new Date();
            return isProgramRunningAtTime(program, now);
        }

        public boolean isProgramRunningAtTime(Program program, Date date) {
            long time = date.getTime();
            // Start is inclusive and stop is exclusive. A program from 20:00 to 21:00 counts as
            // running at 20:00 but not at 21:00, so two back-to-back programs never both match the
            // same moment.
            return program.start.getTime() <= time && time < program.stop.getTime();
        }

        public void refreshData() {
            DataModel dataModel = DataModel.getInstance(mContext);
            // Uses the date at the moment of the call, so a refresh after midnight switches to the
            // next day's list.
            mPrograms = dataModel.getTvSchedule().getProgramsForChannelForDate(mChannelId, new Date());
        }

        @Override
        public int getItemCount() {
            // A null schedule is shown as an empty strip rather than failing.
            return mPrograms != null ? mPrograms.size() : 0;
        }
    }

    /**
     * Start-time strip; each item shows one program's start time and is marked selected when that
     * program is airing.
     */
    private static class TimesAdapter extends ProgramAdapter<TimesAdapter.ViewHolder> {
        private OnItemClickListener mItemClickListener;

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        public TimesAdapter(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.list_item_program_time, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Program program = mPrograms.get(position);
            holder.mTimeText.setText(timeFormat.format(program.start).toLowerCase(Locale.US));
            // The selected state is worked out at bind time, so it changes only when the item is
            // bound again, as after notifyDataSetChanged in the receiver.
            holder.itemView.setSelected(isProgramRunningNow(program));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTimeText;
            public ViewHolder(View itemView) {
                super(itemView);
                mTimeText = itemView.findViewById(R.id.text_program_time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time, so it reflects the list
                        // after any refresh; until that refresh is laid out there is none.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && mItemClickListener != null) {
                            mItemClickListener.itemClickedAtPosition(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Program-card strip; each card shows title, start time and language, and is marked selected
     * when that program is airing.
     */
    private static class InfoAdapter extends ProgramAdapter<InfoAdapter.ViewHolder> {
        private OnItemClickListener mItemClickListener;

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        public InfoAdapter(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_program_info, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Program program = mPrograms.get(position);
            holder.mTitleText.setText(program.title);
            holder.mTimeText.setText(timeFormat.format(program.start).toLowerCase(Locale.US));
            holder.mLanguageText.setText(program.language);
            // As in the times strip, the running state is fixed at bind time and is only updated
            // on the next rebind.
            holder.itemView.setSelected(isProgramRunningNow(program));
        }

        /**
         * Has no bounds check of its own. Its only caller gets the position from the click
         * handler, which drops NO_POSITION.
         */
        public Program getProgramAtIndex(int position) {
            return mPrograms.get(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitleText;
            private TextView mTimeText;
            private TextView mLanguageText;
            public ViewHolder(View itemView) {
                super(itemView);
                mTitleText = itemView.findViewById(R.id.text_program_name);
                mTimeText = itemView.findViewById(R.id.text_program_time);
                mLanguageText = itemView.findViewById(R.id.text_program_language);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so after a refresh it indexes the new
                        // list. NO_POSITION during a pending layout is dropped rather than passed
                        // on.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && mItemClickListener != null) {
                            mItemClickListener.itemClickedAtPosition(position);
                        }
                    }
                });
            }
        }
    }
}

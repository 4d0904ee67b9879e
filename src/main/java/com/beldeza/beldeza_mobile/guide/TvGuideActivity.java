/*
 * Lists every non-pack channel, sorted by channel number, with what is on now and the next two
 * programmes from today's schedule. Tapping a row opens ChannelTvGuideActivity for that channel.
 * While the screen is resumed, a local broadcast receiver handles schedule updates: an update for
 * today redraws the matching row, and a failed update while offline shows a single retry snackbar.
 * onResume registers the receiver before asking DataModel to refresh today's schedule, and onPause
 * unregisters it, so updates sent while paused never reach this screen.
 */
package com.beldeza.beldeza_mobile.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Channel;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Program;
import com.beldeza.beldeza_mobile.model.TvSchedule;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TvGuideActivity extends BaseActivity {

    private static final String LOG_TAG = TvGuideActivity.class.getSimpleName();


    private DataModel mDataModel;

    private RecyclerView mTvGuideRecycler;


    private TvGuideAdapter mAdapter;


    private View mMainLayout;
    /**
     * Guards against stacking several indefinite snackbars. It is set when one is shown and
     * cleared only in the snackbar's onDismissed callback.
     */
    private boolean mSnackBarVisible;


    /**
     * A missing date extra defaults to 0, the epoch, which never matches today, so such a
     * broadcast redraws no row but can still trigger the offline snackbar.
     */
    private BroadcastReceiver mScheduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = intent.getBooleanExtra(DataModel.EXTRA_STATUS, false);
            Date date = new Date(intent.getLongExtra("com.beldeza.beldeza_mobile.EXTRA_DATE", 0));
            String channelId = intent.getStringExtra("com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID");

            Date today = new Date();
            if (Utility.isSameDay(date, today)) {
                Channel channel = mDataModel.getChannels().getByKey(channelId);
                // getPositionOfChannel uses List.indexOf. A channel that isn't in the adapter's
                // filtered list, such as a pack, yields -1, and no row is redrawn.
                int position = mAdapter.getPositionOfChannel(channel);
                if (position != -1) {
                    mAdapter.notifyItemChanged(position);
                }
            }

            // The snackbar appears only when the update reported failure and the device also
            // reports no connection. A failure while online shows nothing.
            if (!status && !Utility.isOnline(TvGuideActivity.this)) {
                if (!mSnackBarVisible) {
                    // LENGTH_INDEFINITE keeps the message up until it is dismissed. The retry
                    // action requests today's schedule again, and that result comes back through
                    // this same receiver.
                    Snackbar snackbar = Snackbar.make(mMainLayout, R.string.text_no_connection, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.text_retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mDataModel.updateTvScheduleForTodayIfNeeded();
                                }
                            })
                            .setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    mSnackBarVisible = false;
                                }
                            });
                    snackbar.show();
                    mSnackBarVisible = true;
                }
            }
        }
    };


    public static Intent getStartIntent(Context context) {
        return new Intent(context, TvGuideActivity.class);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_guide);

        mDataModel = DataModel.getInstance(this);

        mMainLayout = findViewById(R.id.layout_main);

        TopBar topBar = findViewById(R.id.view_top_bar);
        assert topBar != null;
        topBar.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HomeActivity.getStartIntent(TvGuideActivity.this, false);
                startActivity(intent);
            }
        });

        mTvGuideRecycler = findViewById(R.id.recycler_tvguide);

        assert mTvGuideRecycler != null;
        mTvGuideRecycler.setHasFixedSize(true);
        mTvGuideRecycler.setLayoutManager(new LinearLayoutManager(this));

        // filterOutChannelPacks returns a new list, so the in-place sort below reorders only this
        // copy and not DataModel's backing list.
        List<Channel> channels = DataModel.getInstance(this).getChannels().getBackingList();
        channels = filterOutChannelPacks(channels);
        sortChannels(channels);
        mAdapter = new TvGuideAdapter(this, channels);
        mTvGuideRecycler.setAdapter(mAdapter);
        mAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The clicked position is mapped back to a Channel through the adapter, so the id
                // sent matches the sorted, filtered order shown on screen.
                Intent intent = ChannelTvGuideActivity.getStartIntent(TvGuideActivity.this, mAdapter.getChannel(position).channelId);
                startActivity(intent);
            }
        });

        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_TV_GUIDE_PROGRAM_LIST);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Only broadcasts with this action sent through LocalBroadcastManager reach the receiver,
        // and only between this call and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mScheduleReceiver, new IntentFilter("com.beldeza.beldeza_mobile.BROADCAST_TV_SCHEDULE_UPDATE"));

        // This is placed here at the end of onResume() because "mScheduleReceiver" must listen first before the call to updateTvschedule
        mDataModel.updateTvScheduleForTodayIfNeeded();
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered at most once while the screen is visible.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScheduleReceiver);

        super.onPause();
    }


    /**
     * Keeps channels whose isPack is false, in their original order, in a new list. An empty input
     * gives an empty list.
     */
    private List<Channel> filterOutChannelPacks(List<Channel> channels) {
        List<Channel> filtered = new ArrayList<>();

        for (Channel channel: channels) {
            if (!channel.isPack) {
                filtered.add(channel);
            }
        }

        return filtered;
    }

    /**
     * Sorts in place, ascending by channelNumber parsed as an int, so "5" comes before "12" rather
     * than after it as in string order. A null or non-numeric number makes the comparison return 0
     * against every other channel.
     */
    private void sortChannels(List<Channel> channels) {
        Collections.sort(channels, new Comparator<Channel>() {


            @Override
            public int compare(Channel channel1, Channel channel2) {
                int result = 0;

                try {
                    int c1Num = Integer.valueOf(channel1.channelNumber);
                    int c2Num = Integer.valueOf(channel2.channelNumber);
                    result = c1Num - c2Num;
                } catch (NumberFormatException e) {
                    // If channelNumber isn't an int then just return 0
                }

                return result;
            }

        });
    }


    private interface OnItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * The TvSchedule is fetched once in the constructor and reused for every bind. The channel
     * list passed in is used directly, not copied here.
     */
    private static class TvGuideAdapter extends RecyclerView.Adapter<TvGuideAdapter.ViewHolder> {

        // Constants
        protected static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);


        private Context mContext;
        private List<Channel> mChannels;
        private TvSchedule mTvSchedule;

        private OnItemClickListener mListener;


        public TvGuideAdapter(Context context, List<Channel> channels) {
            mContext = context;
            mChannels = channels;
            mTvSchedule = DataModel.getInstance(mContext).getTvSchedule();
        }


        public void setListener(OnItemClickListener listener) {
            mListener = listener;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_tvguide_next_programs, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Every bind first hides all fields, then fills the row from today's schedule for this
         * channel. A channel with no schedule for today gets the error text and a disabled row.
         * Otherwise up to three upcoming programmes are fetched, and the now, next and later lines
         * are shown only when the first of them is running at this moment.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Channel channel = mChannels.get(position);

            RequestCreator offline = Picasso.with(mContext).load(channel.logoUrl).fit().centerInside()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            RequestCreator online = Picasso.with(mContext).load(channel.logoUrl).fit().centerInside()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            Utility.loadImage(offline, online, holder.mLogoImage);

            // Recycled holders keep the visibility from their previous channel, so everything is
            // reset before only the fields that apply are shown again.
            holder.hideAllFields();

            Date now = new Date();
            if (mTvSchedule.scheduleExistsForChannelOnDate(channel.channelId, now)) {
                holder.itemView.setEnabled(true);
                List<Program> programs = mTvSchedule.getUpcomingProgramsForChannel(channel.channelId, now, 3);
                if (!programs.isEmpty()) {
                    // If the first upcoming programme hasn't started yet, for example now 20:10
                    // and the programme runs 20:30–21:00, no times are shown at all and the row
                    // stays enabled with only the logo.
                    if (isProgramRunningAt(programs.get(0), now)) {
                        Program nowProgram = programs.get(0);
                        holder.mNowTimeText.setVisibility(View.VISIBLE);
                        holder.mNowProgramNameText.setVisibility(View.VISIBLE);
                        holder.mNowTimeText.setText(timeFormat.format(nowProgram.start).toUpperCase(Locale.US));
                        holder.mNowProgramNameText.setText(nowProgram.title.toUpperCase());

                        // The next and later lines depend only on how many programmes were
                        // returned. A list of two fills now and next and leaves later hidden.
                        if (programs.size() >= 2) {
                            Program nextProgram = programs.get(1);
                            holder.mNextTimeText.setVisibility(View.VISIBLE);
                            holder.mNextProgramNameText.setVisibility(View.VISIBLE);
                            holder.mNextTimeText.setText(timeFormat.format(nextProgram.start).toUpperCase(Locale.US));
                            holder.mNextProgramNameText.setText(nextProgram.title.toUpperCase());
                        }
                        if (programs.size() >= 3) {
                            Program laterProgram = programs.get(2);
                            holder.mLaterTimeText.setVisibility(View.VISIBLE);
                            holder.mLaterProgramNameText.setVisibility(View.VISIBLE);
                            holder.mLaterTimeText.setText(timeFormat.format(laterProgram.start).toUpperCase(Locale.US));
                            holder.mLaterProgramNameText.setText(laterProgram.title.toUpperCase());
                        }
                    }
                }
            } else {
                holder.mErrorText.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }


        public Channel getChannel(int position) {
            return mChannels.get(position);
        }

        public int getPositionOfChannel(Channel channel) {
            return mChannels.indexOf(channel);
        }


        /**
         * The interval is half-open: a 20:00–21:00 programme is running at 20:00 but not at 21:00,
         * so back-to-back programmes never both count as running.
         */
        private boolean isProgramRunningAt(Program program, Date date) {
            long time = date.getTime();
            return (program.start.getTime() <= time) && (time < program.stop.getTime());
        }


        /**
         * The click listener reads getAdapterPosition at tap time, so it reports the row's current
         * position even after items have moved since binding.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView mLogoImage;
            private TextView mNowTimeText;
            private TextView mNowProgramNameText;
            private TextView mNextTimeText;
            private TextView mNextProgramNameText;
            private TextView mLaterTimeText;
            private TextView mLaterProgramNameText;
            private TextView mErrorText;

            public ViewHolder(View itemView) {
                super(itemView);

                mLogoImage = itemView.findViewById(R.id.image_logo);
                mNowTimeText = itemView.findViewById(R.id.text_now);
                mNowProgramNameText = itemView.findViewById(R.id.text_now_program);
                mNextTimeText = itemView.findViewById(R.id.text_next);
                mNextProgramNameText = itemView.findViewById(R.id.text_next_program);
                mLaterTimeText = itemView.findViewById(R.id.text_later);
                mLaterProgramNameText = itemView.findViewById(R.id.text_later_program);
                mErrorText = itemView.findViewById(R.id.text_error);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (mListener != null) {
                            mListener.onItemClicked(position);
                        }
                    }
                });
            }


            /**
             * The error text is hidden too, so a row that previously showed the error starts clean
             * when it is rebound to a channel that has a schedule.
             */
            public void hideAllFields() {
                mNowTimeText.setVisibility(View.GONE);
                mNowProgramNameText.setVisibility(View.GONE);
                mNextTimeText.setVisibility(View.GONE);
                mNextProgramNameText.setVisibility(View.GONE);
                mLaterTimeText.setVisibility(View.GONE);
                mLaterProgramNameText.setVisibility(View.GONE);
                mErrorText.setVisibility(View.GONE);
            }

        }

    }

}

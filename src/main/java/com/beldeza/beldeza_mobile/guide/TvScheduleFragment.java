/*
 * Lists the programs of one channel for one calendar day, taken from the shared DataModel schedule
 * and filtered by day inside ProgramsAdapter. The channel id and day come from the arguments set
 * by newInstance. onCreateView builds the adapter, scrolls to the program playing now, sends row
 * taps to TvProgramDetailActivity and sends reminder taps to ReminderManager. While the fragment
 * is resumed, a local broadcast receiver reloads the list when a schedule update matches this
 * channel and day. onResume also asks DataModel to update the schedule if needed. An empty list
 * shows a progress view, and a failed update shows an error text.
 */
package com.beldeza.beldeza_mobile.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.util.SortedList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.model.DataModel;
import com.beldeza.beldeza_mobile.model.Program;
import com.beldeza.beldeza_mobile.model.Reminder;
import com.beldeza.beldeza_mobile.model.ReminderCache;
import com.beldeza.beldeza_mobile.model.ReminderManager;
import com.beldeza.beldeza_mobile.model.TvSchedule;
import com.beldeza.beldeza_mobile.util.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to show tv programs on one channel for one date
 */
public class TvScheduleFragment extends Fragment {

    /**
     * The keys newInstance and onCreateView share. ARG_DATE holds epoch milliseconds.
     */
    public static final String ARG_CHANNEL_ID = "ARG_CHANNEL_ID";
    public static final String ARG_DATE = "ARG_DATE";

    private static final String LOG_TAG = TvScheduleFragment.class.getSimpleName();

    private String mChannelId;
    private Date mDate;

    private ProgramsAdapter mAdapter;

    private View mProgressView;
    private TextView mErrorText;

    /**
     * The extras are read with literal key strings. The channel key is the same string
     * TvProgramDetailActivity uses for its own channel extra.
     */
    private BroadcastReceiver mScheduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String updatedChannelId = intent.getStringExtra("com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID");
            Date updatedDate = new Date(intent.getLongExtra("com.beldeza.beldeza_mobile.EXTRA_DATE", 0));
            // Updates for other channels or other days are ignored. equals on mChannelId simply
            // returns false when the broadcast carries no channel id.
            if (mChannelId.equals(updatedChannelId) && Utility.isSameDay(mDate, updatedDate)) {
                Log.d(LOG_TAG, "updated");
                // refreshUI must run before showError because refreshUI hides the error text; the
                // other way round, the error would vanish at once. The list is reloaded even when
                // the update failed, so programs already held by DataModel stay on screen.
                refreshUI();

                boolean success = intent.getBooleanExtra(DataModel.EXTRA_STATUS, false);
                if (!success) {
                    showError();
                }
            }
        }
    };

    /**
     * channelId and date must not be null. The date is stored as milliseconds and rebuilt into a
     * Date in onCreateView.
     */
    public static TvScheduleFragment newInstance(@NonNull String channelId, @NonNull Date date) {
        TvScheduleFragment fragment = new TvScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        args.putLong(ARG_DATE, date.getTime());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_schedule, container, false);

        Bundle args = getArguments();
        mChannelId = args.getString(ARG_CHANNEL_ID);
        mDate = new Date(args.getLong(ARG_DATE));

        // Without a channel id, or with a date of 0 ms, the inflated layout is returned as it is,
        // with no adapter, listeners or progress and error views set up.
        if (mChannelId == null || mDate.getTime() == 0) return rootView;

        RecyclerView programsRecycler = rootView.findViewById(R.id.recycler_programs);
        programsRecycler.setHasFixedSize(true);
        programsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new ProgramsAdapter(getActivity(), mChannelId, mDate);
        programsRecycler.setAdapter(mAdapter);

        // Scrolls only when a program on this day is playing right now; -1 means none, for example
        // on another day.
        int nowPlaying = mAdapter.getNowPlayingProgramIndex();
        if (nowPlaying != -1) {
            programsRecycler.scrollToPosition(nowPlaying);
        }

        mAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The detail screen gets the program's own start time, which it uses to look up
                // the same program again.
                Intent intent = TvProgramDetailActivity.getStartIntent(getActivity(), mChannelId,
                        mAdapter.getProgramAt(position).start);
                startActivity(intent);
            }
        });

        mAdapter.setReminderClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(final int position) {
                Program program = mAdapter.getProgramAt(position);
                // The fragment itself is handed to toggleReminder. A permission request made for
                // this toggle then comes back through this fragment's onRequestPermissionsResult.
                ReminderManager.sInstance.toggleReminder(TvScheduleFragment.this, mChannelId, program,
                        new ReminderManager.ReminderCallback() {
                            @Override
                            public void onReminderAdded(boolean success) {
                                // Rebinding the row makes onBindViewHolder read the reminder state
                                // again from ReminderCache, which updates the button's selected
                                // look.
                                mAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onReminderRemoved(boolean success) {
                                mAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onPermissionDenied() {
                                int msgRes = R.string.toast_calendar_permission_denied;
                                Toast.makeText(getContext(), msgRes, Toast.LENGTH_LONG).show();
                            }
                        }
                );
            }
        });

        mProgressView = rootView.findViewById(R.id.layout_progress);
        mErrorText = rootView.findViewById(R.id.text_error);

        // First fill of the list, which also decides whether the progress view shows.
        refreshUI();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before asking DataModel for an update means the broadcast for that update
        // finds the receiver in place. The receiver is removed in onPause, so updates that arrive
        // while paused are caught by this refreshUI instead.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mScheduleReceiver,
                new IntentFilter("com.beldeza.beldeza_mobile.BROADCAST_TV_SCHEDULE_UPDATE"));
        DataModel.getInstance(getActivity()).updateTvScheduleForChannelIfNeeded(mChannelId, mDate);
        refreshUI();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mScheduleReceiver);
        super.onPause();
    }

    /**
     * Reloads the programs from DataModel, rebinds every row and hides the error. An empty list is
     * treated as still loading, so the progress view stays until programs arrive or showError
     * replaces it.
     */
    private void refreshUI() {
        mAdapter.refreshData();
        mAdapter.notifyDataSetChanged();
        mErrorText.setVisibility(View.GONE);
        mProgressView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the progress view and shows the error text. The list itself is left as it is.
     */
    private void showError() {
        mProgressView.setVisibility(View.GONE);
        mErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to ReminderManager so a reminder toggle started from this list can go
        // on or report onPermissionDenied.
        ReminderManager.sInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Adapter class for channel schedule data
     */
    private static class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.ViewHolder> {

        /**
         * Uses a colon, so a row shows "20:05", while the detail screen writes "20.05".
         */
        protected static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        private Context mContext;
        /**
         * Read on each bind to decide whether a row's reminder button shows as selected.
         */
        private ReminderCache mReminderCache;
        private String mChannelId;
        private Date mDate;

        /**
         * refreshData replaces this list as a whole. The caller must then notify the adapter, as
         * refreshUI does with notifyDataSetChanged.
         */
        private List<Program> mPrograms;

        private OnItemClickListener mListener;
        private OnItemClickListener mReminderClickListener;

        public ProgramsAdapter(Context context, String channelId, Date date) {
            mContext = context;
            mReminderCache = ReminderCache.getInstance(mContext);
            mChannelId = channelId;
            mDate = date;
            mPrograms = getProgramsOfChannelForDate(mChannelId, mDate);
        }

        public void setListener(OnItemClickListener listener) {
            mListener = listener;
        }

        public void setReminderClickListener(OnItemClickListener listener) {
            mReminderClickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_tvguide_program, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Program program = mPrograms.get(position);

            // Separate requests for offline and online loading
            RequestCreator request = Picasso.with(mContext)
                    .load(program.posterUrl)
                    .placeholder(R.drawable.img_placeholder_program)
                    .error(R.drawable.img_error_program);

            RequestCreator fallbackRequest = Picasso.with(mContext)
                    .load(program.posterUrl)
                    .placeholder(R.drawable.img_placeholder_program)
                    .error(R.drawable.img_error_program);

            // The request named fallback is passed first, in the same order as on the detail
            // screen.
            Utility.loadImage(fallbackRequest, request, holder.mProgramImage);
            // The colour is reset on every bind because a recycled holder may still carry the
            // now-playing colour from an earlier row.
            holder.mTimeText.setTextColor(
                    ContextCompat.getColor(mContext, R.color.tvguide_program_time));
            holder.mTimeText.setText(timeFormat.format(program.start));
            holder.mNameText.setText(program.title.toUpperCase());
            Date now = new Date();
            // There are three cases by time. Ended (stop before now) shows neither view, not
            // started (start after now) shows the reminder button, and everything else counts as
            // playing now, including exact boundaries. For example, at 20:15 a 19:00–20:00 program
            // has ended, 20:00–21:00 is playing and 21:00–22:00 is upcoming.
            if (program.stop.getTime() < now.getTime()) {
                holder.mNowPlayingView.setVisibility(View.GONE);
                holder.mAddReminderBtn.setVisibility(View.GONE);
            } else if (program.start.getTime() > now.getTime()) {
                // Will start. Show add reminder button.
                holder.mNowPlayingView.setVisibility(View.GONE);
                holder.mAddReminderBtn.setVisibility(View.VISIBLE);
                // Find reminder to update add button
                Reminder reminder = mReminderCache.findReminderFor(mChannelId, program);
                // The button is selected when the cache holds a reminder for this channel and
                // program.
                holder.mAddReminderBtn.setSelected(reminder != null);
            } else {
                // Playing now. Show now-playing indicator.
                holder.mNowPlayingView.setVisibility(View.VISIBLE);
                holder.mAddReminderBtn.setVisibility(View.GONE);
                holder.mTimeText.setTextColor(
                        ContextCompat.getColor(mContext, R.color.tvguide_program_time_now_playing));
            }
        }

        @Override
        public int getItemCount() {
            return mPrograms.size();
        }

        public Program getProgramAt(int index) {
            return mPrograms.get(index);
        }

        /**
         * Only swaps the list. Rows do not change until the adapter is notified.
         */
        public void refreshData() {
            mPrograms = getProgramsOfChannelForDate(mChannelId, mDate);
        }

        /**
         * Returns -1 unless mDate falls on today. Otherwise it returns the first program with
         * start < now < stop. Both comparisons are strict, so at exactly 20:00 a 20:00–21:00
         * program is not matched here, although onBindViewHolder shows it as playing. For example,
         * at 20:15 with programs 19:00–20:00 and 20:00–21:00, it returns 1.
         */
        public int getNowPlayingProgramIndex() {
            Date now = new Date();
            if (Utility.isSameDay(now, mDate)) {
                long time = now.getTime();
                for (int i = 0; i < mPrograms.size(); i++) {
                    Program program = mPrograms.get(i);
                    if (program.start.getTime() < time && time < program.stop.getTime()) {
                        return i;
                    }
                }

                return -1;
            }

            return -1;
        }

        /**
         * Copies the channel's programs whose date falls on the same day as date, keeping the
         * order of the schedule's SortedList. A channel with no schedule gives an empty list,
         * which refreshUI shows as loading.
         */
        private List<Program> getProgramsOfChannelForDate(String channelId, Date date) {
            List<Program> programs = new ArrayList<>();

            DataModel dataModel = DataModel.getInstance(mContext);
            TvSchedule schedule = dataModel.getTvSchedule();
            SortedList<Program> channelPrograms = schedule.getProgramsForChannel(channelId);

            if (channelPrograms != null) {
                for (int i = 0; i < channelPrograms.size(); i++) {
                    Program program = channelPrograms.get(i);
                    if (Utility.isSameDay(date, program.date)) {
                        programs.add(program);
                    }
                }
            }

            return programs;
        }

        /**
         * View holder class for views from layout R.layout.list_item_tvguide_program
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView mProgramImage;
            private TextView mTimeText;
            private TextView mNameText;
            private View mNowPlayingView;
            private ImageButton mAddReminderBtn;

            /**
             * The click listeners are set once per holder rather than on every bind, and they read
             * the listener fields at click time. A listener set after the holder was created still
             * takes effect.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                mProgramImage = itemView.findViewById(R.id.image_program);
                mTimeText = itemView.findViewById(R.id.text_program_time);
                mNameText = itemView.findViewById(R.id.text_program_name);
                mNowPlayingView = itemView.findViewById(R.id.layout_now_playing);
                mAddReminderBtn = itemView.findViewById(R.id.button_add_reminder);

                mAddReminderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so it follows
                        // later inserts and moves. Until a refresh is laid out there is none.
                        int position = ViewHolder.this.getAdapterPosition();
                        // The position is read at click time rather than bind time, so it follows
                        // the current layout. Until a refresh is laid out there is no position,
                        // and the tap is dropped.
                        if (position != RecyclerView.NO_POSITION && mReminderClickListener != null)
                            mReminderClickListener.onItemClicked(position);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener, or no position until a refresh is laid out, makes the
                        // tap a no-op. Listeners are set after the adapter is attached.
                        int position = ViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && mListener != null)
                            mListener.onItemClicked(position);
                    }
                });
            }
        }
    }

    /**
     * Interface for handling item click events
     */
    private interface OnItemClickListener {
        /**
         * position is the row's adapter position and indexes the adapter's current program list
         * through getProgramAt.
         */
        void onItemClicked(int position);
    }
}

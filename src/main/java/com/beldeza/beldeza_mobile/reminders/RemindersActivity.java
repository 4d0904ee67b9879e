/*
 * Lists the user's saved reminders from ReminderCache in a RecyclerView, one row per reminder with
 * the program image, channel logo, program and channel names, date and time range. A tap on a
 * row's remove button goes through the adapter's OnItemClickListener to the activity. The activity
 * asks ReminderManager to remove that reminder by channel id and start time. On success the
 * adapter reloads its list from the cache and animates the row out, and the empty message is shown
 * again whenever the list ends up empty. Permission results are handed back to ReminderManager so
 * it can finish its removal work.
 */
package com.beldeza.beldeza_mobile.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldeza.beldeza_mobile.BaseActivity;
import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.home.HomeActivity;
import com.beldeza.beldeza_mobile.model.Reminder;
import com.beldeza.beldeza_mobile.model.ReminderCache;
import com.beldeza.beldeza_mobile.model.ReminderManager;
import com.beldeza.beldeza_mobile.util.GAnalytics;
import com.beldeza.beldeza_mobile.util.Utility;
import com.beldeza.beldeza_mobile.util.ui.TopBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemindersActivity extends BaseActivity {

    private static final String LOG_TAG = RemindersActivity.class.getSimpleName();

    /**
     * Created once in onCreate; its item count also decides whether the empty message is shown.
     */
    private RemindersAdapter mAdapter;

    /**
     * Visible only while the adapter has no reminders, kept in step by updateEmptyView.
     */
    private View mEmptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminders);

        mEmptyView = findViewById(R.id.text_empty_message);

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
                Intent intent = HomeActivity.getStartIntent(RemindersActivity.this, false);
                startActivity(intent);
            }
        });

        RecyclerView remindersRecycler = findViewById(R.id.recycler_reminders);
        assert remindersRecycler != null;
        // Tells RecyclerView that adapter changes never change its own size, so a removed row
        // doesn't make the parent re-measure it.
        remindersRecycler.setHasFixedSize(true);
        remindersRecycler.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new RemindersAdapter(this);
        mAdapter.setRemoveBtnListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(final int position) {
                // Looked up before the removal call, while the position still matches the
                // adapter's list; the manager identifies the reminder by channel id plus start
                // time, not by the object.
                Reminder reminder = mAdapter.getReminderAt(position);
                ReminderManager.sInstance.removeReminder(RemindersActivity.this, reminder.channelId, reminder.start, new ReminderManager.ReminderCallback() {
                    @Override
                    public void onReminderAdded(boolean success) { }

                    @Override
                    public void onReminderRemoved(boolean success) {
                        // The list is reloaded from the cache before the row animates out. This
                        // assumes the only change in the cache is the loss of this one reminder at
                        // this position; a failed removal leaves the list as it is.
                        if (success) {
                            mAdapter.resetAndAnimateItemRemoval(position);
                        }
                        // Runs on success and failure alike, so removing the last reminder brings
                        // up the empty message.
                        updateEmptyView();
                    }

					@Override
					public void onPermissionDenied() {
						// On a denied permission the list stays as it is and the user only gets a
						// long toast.
						int msgRes = R.string.toast_calendar_permission_denied;
						Toast.makeText(RemindersActivity.this, msgRes, Toast.LENGTH_LONG).show();

					}
				});
            }
        });
        remindersRecycler.setAdapter(mAdapter);

        // Sets the empty message for the list the adapter read in its constructor.
        updateEmptyView();

        // onCreate runs again when the activity is recreated, so the screen hit is sent again then
        // too.
        GAnalytics.sendScreenAnalytics(this, GAnalytics.ANALYTICS_SCREEN_REMINDERS);
    }

    private void updateEmptyView() {
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // ReminderManager is a singleton, so the result must be passed to it for any permission
        // request made during a removal.
        ReminderManager.sInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static nested adapter holding the activity as its Context, used for the cache, Picasso and
     * string resources.
     */
    private static class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.ViewHolder> {

        /**
         * Full weekday name, two-digit day, full month name and four-digit year, in English
         * because of Locale.US; getFormattedDate upper-cases the result.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
        /**
         * 12-hour time with a dot and an AM/PM marker, e.g. 8:30 in the evening gives "08.30PM".
         */
        private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh.mma", Locale.US);

        private Context mContext;
        /**
         * Refilled in place by resetAndAnimateItemRemoval rather than replaced, so the adapter
         * keeps the same list object.
         */
        private List<Reminder> mReminders;

        /**
         * Set by the activity after construction; the click handler checks it for null.
         */
        private OnItemClickListener mRemoveBtnListener;

        public RemindersAdapter(Context context) {
            mContext = context;

            // Read once; later cache changes show only after resetAndAnimateItemRemoval reloads
            // it.
            mReminders = ReminderCache.getInstance(mContext).getReminderList();
        }

        public void setRemoveBtnListener(OnItemClickListener removeBtnListener) {
            mRemoveBtnListener = removeBtnListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reminder, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Reminder reminder = mReminders.get(position);

            holder.mProgramNameText.setText(reminder.programTitle.toUpperCase());

            // Utility.loadImage takes two separate requests, and both are built here with the same
            // image, placeholder and error drawable.
            RequestCreator programOffline = Picasso.with(mContext)
                    .load(reminder.programImage)
                    .placeholder(R.drawable.img_placeholder_program)
                    .error(R.drawable.img_error_program);
            RequestCreator programOnline = Picasso.with(mContext)
                    .load(reminder.programImage)
                    .placeholder(R.drawable.img_placeholder_program)
                    .error(R.drawable.img_error_program);
            Utility.loadImage(programOffline, programOnline, holder.mProgramImage);

            // Same pairing for the channel logo, which uses square placeholder and error drawables
            // instead of the program ones.
            RequestCreator logoOffline = Picasso.with(mContext)
                    .load(reminder.channelLogo)
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            RequestCreator logoOnline = Picasso.with(mContext)
                    .load(reminder.channelLogo)
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_error_square);
            Utility.loadImage(logoOffline, logoOnline, holder.mChannelLogoImage);

            holder.mChannelNameText.setText(reminder.channelName.toUpperCase());

            holder.mProgramDateText.setText(getFormattedDate(reminder.date));
            // Start and stop feed both the displayed times and the duration in hours.
            holder.mProgramTimeText.setText(getFormattedTime(reminder.start, reminder.stop));
        }

        @Override
        public int getItemCount() {
            return mReminders.size();
        }

        /**
         * Position must be valid for the current list; the activity passes the holder's click-time
         * adapter position.
         */
        public Reminder getReminderAt(int position) {
            return mReminders.get(position);
        }

        /**
         * Example: with three reminders and position 1 removed, the cache returns two, the list is
         * refilled with those two, and only the middle row animates away.
         */
        public void resetAndAnimateItemRemoval(int position) {
            mReminders.clear();
            List<Reminder> reminders = ReminderCache.getInstance(mContext).getReminderList();
            mReminders.addAll(reminders);

            notifyItemRemoved(position);
        }

        private String getFormattedTime(Date start, Date stop) {
            String startTime = timeFormat.format(start);
            String stopTime = timeFormat.format(stop);

            // Milliseconds between start and stop divided by 3,600,000 give fractional hours, e.g.
            // 20:00 to 21:30 is 5,400,000 ms, or 1.5; a stop before start gives a negative value.
            float duration = (stop.getTime() - start.getTime()) / (1000f * 60 * 60);

            // The string resource gets start time, stop time and duration as its three arguments,
            // and the whole text is upper-cased.
            return mContext.getString(R.string.tvguide_label_program_time, startTime, stopTime, duration).toUpperCase();
        }

        private String getFormattedDate(Date date) {
            return dateFormat.format(date).toUpperCase();
        }

        /**
         * Inner (non-static) class so its click handler can reach the adapter's
         * mRemoveBtnListener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mProgramNameText;
            private TextView mChannelNameText;
            private TextView mProgramDateText;
            private TextView mProgramTimeText;
            private ImageView mProgramImage;
            private ImageView mChannelLogoImage;

            public ViewHolder(View itemView) {
                super(itemView);
                mProgramNameText = itemView.findViewById(R.id.text_program_name);
                mChannelNameText = itemView.findViewById(R.id.text_channel_name);
                mProgramDateText = itemView.findViewById(R.id.text_program_date);
                mProgramTimeText = itemView.findViewById(R.id.text_program_time);
                mProgramImage = itemView.findViewById(R.id.image_program);
                mChannelLogoImage = itemView.findViewById(R.id.image_channel_logo);

                // The listener is attached once when the holder is created, not on every bind, so
                // it can't rely on bind-time data.
                ImageButton removeReminderBtn = itemView.findViewById(R.id.button_remove_reminder);
                removeReminderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so it accounts
                        // for rows removed since this holder was bound. A row on its way out has
                        // none, and its tap is ignored.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && mRemoveBtnListener != null) {
                            mRemoveBtnListener.onItemClicked(position);
                        }
                    }
                });
            }
        }
    }

    private interface OnItemClickListener {
        public void onItemClicked(int position);
    }
}

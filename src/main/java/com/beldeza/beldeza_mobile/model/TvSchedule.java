/*
 * Keeps each channel's TV programs in a list ordered by start time, keyed by channel ID, and
 * answers queries over it: a day's programs, upcoming programs, a single program by exact start,
 * and whether a day's data looks loaded. Programs come in through addProgramsToChannel, which
 * creates a channel's sorted list on first use and merges later batches into it. Every query
 * returns null or an empty result for a channel that has never had programs added, except
 * getUpcomingProgramsForChannel, which needs the channel's list to exist.
 */
package com.beldeza.beldeza_mobile.model;

import android.support.v7.util.SortedList;

import com.beldeza.beldeza_mobile.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvSchedule {

    /**
     * TV programs by channel ID, sorted by start time
     */
    private Map<String, SortedList<Program>> mChannelPrograms;

    public TvSchedule() {
        mChannelPrograms = new HashMap<>();
    }

    /**
     * @param channelId TV channel ID
     * @param programs a list of Program
     */
    public void addProgramsToChannel(String channelId, List<Program> programs) {
        SortedList<Program> list = mChannelPrograms.get(channelId);
        if (list == null) {
            // Ordering and identity both use start time in milliseconds, so two programs are the
            // same item only when their start instants are equal.
            list = new SortedList<>(Program.class, new SortedListCallbackAdapter<Program>() {
                @Override
                public int compare(Program p1, Program p2) {
                    return Long.compare(p1.start.getTime(), p2.start.getTime());
                }

                @Override
                public boolean areItemsTheSame(Program p1, Program p2) {
                    // SortedList treats an incoming item that compares equal and is the same item
                    // as an existing one as a replacement. Fetching a day again therefore
                    // overwrites programs with matching start times instead of duplicating them.
                    return p1.start.getTime() == p2.start.getTime();
                }
            });

            mChannelPrograms.put(channelId, list);
        }

        // Items are placed by start time, so batches for different days can arrive in any order
        // and the list stays sorted.
        list.addAll(programs);
    }

    public SortedList<Program> getProgramsForChannel(String channelId) {
        return mChannelPrograms.get(channelId);
    }

    /**
     * Matching uses each program's date field, not its start time, and checks every program in the
     * channel.
     */
    public List<Program> getProgramsForChannelForDate(String channelId, Date date) {
        List<Program> result = null;
        SortedList<Program> programs = mChannelPrograms.get(channelId);
        if (programs != null) {
            result = new ArrayList<>();
            for (int i = 0; i < programs.size(); ++i) {
                Program program = programs.get(i);
                if (Utility.isSameDay(program.date, date)) {
                    result.add(program);
                }
            }

            // Null is returned both for an unknown channel and for a known channel with nothing on
            // that day, so callers cannot tell the two cases apart.
            if (result.isEmpty()) {
                result = null;
            }
        }

        return result;
    }

    public List<Program> getUpcomingProgramsForChannel(String channelId, Date date, int limit) {
        SortedList<Program> programs = mChannelPrograms.get(channelId);
        List<Program> result = new ArrayList<>();

        long refDate = date.getTime();
        for (int i = 0; i < programs.size(); ++i) {
            Program program = programs.get(i);
            // A program counts as upcoming while its stop time is after the reference time. A
            // program that started before the reference time and is still running is therefore
            // included first.
            if (refDate < program.stop.getTime()) {
                result.add(program);
                // The size check runs only after an add, so a limit of zero or less still returns
                // one program when any qualifies.
                if (result.size() >= limit) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Counts programs on the given day and stops scanning as soon as it reaches the threshold.
     */
    public boolean scheduleExistsForChannelOnDate(String channelId, Date date) {
        boolean result = false;
        SortedList<Program> programs = mChannelPrograms.get(channelId);
        if (programs != null) {
            int count = 0;
            for (int i = 0; i < programs.size(); ++i) {
                Program program = programs.get(i);
                if (Utility.isSameDay(program.date, date)) {
                    ++count;
                    // Fewer than three programs on the day counts as not loaded. For example, two
                    // programs give false, and the manager then fetches that day again.
                    if (count >= 3) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Finds a program by a linear scan for an exact millisecond match on start time and returns
     * null when nothing matches.
     */
    public Program getProgram(String channelId, Date startTime) {
        SortedList<Program> programs = mChannelPrograms.get(channelId);
        Program result = null;
        // A channel with no loaded schedule has no list, and no program matches.
        for (int i = 0; programs != null && i < programs.size(); ++i) {
            Program current = programs.get(i);
            if (current.start.getTime() == startTime.getTime()) {
                result = current;
                break;
            }
        }
        return result;
    }

    /**
     * Gives empty list-change callbacks and defaults so that each list only needs to override
     * compare and areItemsTheSame.
     */
    private static class SortedListCallbackAdapter<T> extends SortedList.Callback<T> {

        @Override
        public int compare(T o1, T o2) {
            // The default treats all items as equal, so each list must override compare to keep
            // any order.
            return 0;
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public boolean areContentsTheSame(T oldItem, T newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(T item1, T item2) {
            return false;
        }
    }
}

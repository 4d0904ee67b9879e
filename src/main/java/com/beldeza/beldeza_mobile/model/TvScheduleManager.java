/*
 * Fetches one channel's programs for one day from the TV guide web service, parses the JSON reply
 * into Program objects, and merges them into the shared TvSchedule. A request first maps the
 * channel ID to its guide ID through DataModel and formats the date. It then enqueues an
 * asynchronous Retrofit call whose callback stores the programs and reports success or a coded
 * failure to the optional listener. The batch and "IfNeeded" methods only loop over channels and
 * dates, sending one independent request per pair. The IfNeeded variants skip days that TvSchedule
 * already holds at least three programs for.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.beldeza.beldeza_mobile.webservice.ServiceGenerator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TvScheduleManager {

    private static final String LOG_TAG = TvScheduleManager.class.getSimpleName();

    /**
     * Formats as a four-digit year followed by a two-digit month and a two-digit day, with no
     * separators, as the schedule service expects.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Each request ends in exactly one of these calls while a listener is set, carrying the
     * channel and date it was made for.
     */
    public interface TvScheduleManagerListener {
        void programDataUpdatedForChannel(String channelId, Date date);
        void programDataUpdateFailed(String channelId, Date date, int errorCode);
    }

    /**
     * ERROR_NETWORK means the request never got an HTTP reply. ERROR_SERVICE means a non-success
     * status, an unreadable body, or JSON of the wrong shape.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVICE = 2;

    private TvScheduleManagerListener mListener;
    private TvSchedule mTvSchedule;

    private DataModel mDataModel;

    public TvScheduleManager(TvSchedule tvSchedule, DataModel dataModel) {
        mTvSchedule = tvSchedule;
        mDataModel = dataModel;
    }

    public void setListener(TvScheduleManagerListener listener) {
        mListener = listener;
    }

    /**
     * Returns at once; the result arrives later through the listener. The listener field is read
     * when the reply comes back, so setting it after this call still receives the outcome.
     */
    public void updateScheduleOfChannelForDate(final String channelId, final Date date) {
        String tvGuideId = getScheduleServiceIdForChannel(channelId);
        String dateString = formatAsScheduleServiceDate(date);
        Call<ResponseBody> call = ServiceGenerator.getSharedTvGuideClient().getSchedule("YOUR_TV_GUIDE_API_KEY", tvGuideId, dateString);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The programs are added to the schedule before the listener is told, so a
                // listener can query TvSchedule right away and see the new data.
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        List<Program> programList = deserializeResponse(responseString);
                        mTvSchedule.addProgramsToChannel(channelId, programList);
                        if (mListener != null) {
                            mListener.programDataUpdatedForChannel(channelId, date);
                        }
                    } catch (IOException | ScheduleAPIException e) {
                        // This path covers both a failed body read and a reply whose JSON lacks
                        // the expected structure.
                        if (mListener != null) {
                            mListener.programDataUpdateFailed(channelId, date, ERROR_SERVICE);
                        }
                    }

                } else if (mListener != null) {
                    mListener.programDataUpdateFailed(channelId, date, ERROR_SERVICE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when the request could not complete at the transport level, for example
                // when there is no connection.
                if (mListener != null) {
                    mListener.programDataUpdateFailed(channelId, date, ERROR_NETWORK);
                }
            }
        });
    }

    /**
     * Starts one request per channel. Replies may arrive in any order, and each is reported to the
     * listener separately.
     */
    public void updateScheduleOfChannelsForDate(List<String> channelIds, Date date) {
        for (String id : channelIds) {
            updateScheduleOfChannelForDate(id, date);
        }
    }

    public void updateScheduleOfChannelForDates(String channelId, List<Date> dates) {
        for (Date date : dates) {
            updateScheduleOfChannelForDate(channelId, date);
        }
    }

    /**
     * Sends one request for every combination of channel and date, so three channels and two dates
     * make six requests.
     */
    public void updateScheduleOfChannelsForDates(List<String> channelIds, List<Date> dates) {
        for (String id : channelIds) {
            for (Date date : dates) {
                updateScheduleOfChannelForDate(id, date);
            }
        }
    }

    /**
     * Nothing records requests that are already in flight, so calling this again before the reply
     * arrives sends another request.
     */
    public void updateTvScheduleForChannelIfNeeded(String channelId, Date date) {
        if (!mTvSchedule.scheduleExistsForChannelOnDate(channelId, date)) {
            updateScheduleOfChannelForDate(channelId, date);
        }
    }

    public void updateScheduleOfChannelsForDateIfNeeded(List<String> channelIds, Date date) {
        for (String channelId : channelIds) {
            updateTvScheduleForChannelIfNeeded(channelId, date);
        }
    }

    /**
     * The guide service identifies channels by the channel's tvGuideId, not by the app's own
     * channel key.
     */
    private String getScheduleServiceIdForChannel(String channelId) {
        Channel channel = mDataModel.getChannels().getByKey(channelId);
        return channel.tvGuideId;
    }

    private String formatAsScheduleServiceDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    /**
     * Expects a root object holding "Schedule", which holds a "channel" array. Programs are read
     * from the "programme" element of that array's first entry only.
     */
    private List<Program> deserializeResponse(String response) throws ScheduleAPIException {
        try {
            JsonParser parser = new JsonParser();

            JsonObject root = parser.parse(response).getAsJsonObject();

            // A missing key makes getAsJsonObject or getAsJsonArray return null, so the next step
            // throws NullPointerException, which the catch below turns into a
            // ScheduleAPIException.
            JsonObject schedule = root.getAsJsonObject("Schedule");
            JsonArray channelInfoList = schedule.getAsJsonArray("channel");
            // An empty "channel" array throws IndexOutOfBoundsException here, and that is also
            // caught and wrapped.
            JsonObject channelInfo = channelInfoList.get(0).getAsJsonObject();
            JsonElement programs = channelInfo.get("programme");
            Type collectionType = new TypeToken<List<Program>>(){}.getType();
            // If "programme" is absent, Gson returns null for the list, and the loop below then
            // throws NullPointerException into the same catch.
            List<Program> result = Program.GSON.fromJson(programs, collectionType);

            // HTML entities are decoded after parsing, so stored program fields hold plain text.
            for (Program program : result) {
                program.unescapeHtmlEncodingInFields();
            }

            return result;
        } catch (JsonSyntaxException | IllegalStateException | IndexOutOfBoundsException | NullPointerException e) {
            // The parse errors are folded into one unchecked type so the response callback can
            // catch them next to IOException and report ERROR_SERVICE.
            throw new ScheduleAPIException(e);
        }
    }

    private static class ScheduleAPIException extends RuntimeException {

        public ScheduleAPIException() {
            super();
        }

        public ScheduleAPIException(String detailMessage) {
            super(detailMessage);
        }

        public ScheduleAPIException(String message, Throwable cause) {
            super(message, cause);
        }

        public ScheduleAPIException(Throwable cause) {
            // Uses the cause's toString as the message, so the wrapped parse error's type and text
            // show up in this exception's message.
            super(cause==null ? null : cause.toString(), cause);
        }
    }
}

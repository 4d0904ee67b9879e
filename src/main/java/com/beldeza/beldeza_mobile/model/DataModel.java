package com.beldeza.beldeza_mobile.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.beldeza.beldeza_mobile.util.OrderedMap;
import com.beldeza.beldeza_mobile.util.cache.DiskCache;
import com.beldeza.beldeza_mobile.webservice.ServiceGenerator;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's data, one instance per process. Each collection is loaded from DiskCache when the
 * model is created, so the last data shows offline, and is then fetched from the service. A fetch
 * is announced with BROADCAST_DATA_UPDATING and ends with BROADCAST_DATA_UPDATE, after the new
 * data has replaced the old.
 */
public class DataModel {

    public static final String BROADCAST_DATA_UPDATING = "com.beldeza.beldeza_mobile.BROADCAST_DATA_UPDATING";
    public static final String BROADCAST_DATA_UPDATE = "com.beldeza.beldeza_mobile.BROADCAST_DATA_UPDATE";
    public static final String EXTRA_DATA_TYPE = "com.beldeza.beldeza_mobile.EXTRA_DATA_TYPE";
    public static final String EXTRA_STATUS = "com.beldeza.beldeza_mobile.EXTRA_STATUS";

    public static final int DATA_TYPE_PACKAGES = 1;
    public static final int DATA_TYPE_CHANNELS = 2;
    public static final int DATA_TYPE_VODS = 3;
    public static final int DATA_TYPE_SVODS = 4;

    /**
     * DiskCache keys, indexed by data type.
     */
    private static final String[] CACHE_KEYS = {null, "packages", "channels", "vods", "svods"};

    private static DataModel sInstance;

    private Context mContext;

    private OrderedMap<String, Package> mPackages = new OrderedMap<>();
    private OrderedMap<String, Channel> mChannels = new OrderedMap<>();
    private OrderedMap<String, Vod> mVods = new OrderedMap<>();
    private OrderedMap<String, Svod> mSvods = new OrderedMap<>();

    private TvSchedule mTvSchedule;
    private TvScheduleManager mTvScheduleManager;

    public static synchronized DataModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataModel(context.getApplicationContext());
        }
        return sInstance;
    }

    private DataModel(Context context) {
        mContext = context;

        mTvSchedule = new TvSchedule();
        mTvScheduleManager = new TvScheduleManager(mTvSchedule, this);
        mTvScheduleManager.setListener(new TvScheduleManager.TvScheduleManagerListener() {
            @Override
            public void programDataUpdatedForChannel(String channelId, Date date) {
                sendTvScheduleUpdateBroadcast(channelId, date, true);
            }

            @Override
            public void programDataUpdateFailed(String channelId, Date date, int errorCode) {
                sendTvScheduleUpdateBroadcast(channelId, date, false);
            }
        });

        for (int dataType = DATA_TYPE_PACKAGES; dataType <= DATA_TYPE_SVODS; dataType++) {
            try {
                DiskCache.StringEntry entry = DiskCache.sharedInstance(mContext).getValue(CACHE_KEYS[dataType]);
                if (entry != null) {
                    fill(dataType, entry.value);
                }
            } catch (IOException | RuntimeException e) {
                // Nothing cached that can be read: the fetch below fills this collection.
            }
            updateData(dataType);
        }
    }

    public OrderedMap<String, Package> getPackages() {
        return mPackages;
    }

    public OrderedMap<String, Channel> getChannels() {
        return mChannels;
    }

    public OrderedMap<String, Vod> getVods() {
        return mVods;
    }

    public OrderedMap<String, Svod> getSvods() {
        return mSvods;
    }

    public TvSchedule getTvSchedule() {
        return mTvSchedule;
    }

    /**
     * Fetches one collection from the service. On success the JSON is cached and the collection's
     * contents are replaced before the screens are told.
     */
    public void updateData(final int dataType) {
        Intent updating = new Intent(BROADCAST_DATA_UPDATING);
        updating.putExtra(EXTRA_DATA_TYPE, dataType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(updating);

        getCall(dataType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean status = false;
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        fill(dataType, json);
                        status = true;
                        DiskCache.sharedInstance(mContext).saveToCache(CACHE_KEYS[dataType], json);
                    } catch (IOException | RuntimeException e) {
                        // An unreadable body or malformed JSON fails the update; a failed cache
                        // write only leaves the old cache.
                    }
                }
                sendDataUpdateBroadcast(dataType, status);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                sendDataUpdateBroadcast(dataType, false);
            }
        });
    }

    public void updateTvScheduleForChannelIfNeeded(String channelId, Date date) {
        mTvScheduleManager.updateTvScheduleForChannelIfNeeded(channelId, date);
    }

    /**
     * Asks for today's schedule of every channel that the TV guide lists, the non-pack channels.
     */
    public void updateTvScheduleForTodayIfNeeded() {
        List<String> channelIds = new ArrayList<>();
        for (Channel channel : mChannels.getBackingList()) {
            if (!channel.isPack) {
                channelIds.add(channel.channelId);
            }
        }
        mTvScheduleManager.updateScheduleOfChannelsForDateIfNeeded(channelIds, new Date());
    }

    /**
     * A new list of the VODs that match. An empty selection puts no restriction on its side.
     */
    public List<Vod> getVodByFiltering(ArrayList<String> languages, ArrayList<String> geners) {
        List<Vod> result = new ArrayList<>();
        for (Vod vod : mVods.getBackingList()) {
            if ((languages.isEmpty() || vod.isLanguageContains(languages))
                    && (geners.isEmpty() || vod.isGenreContains(geners))) {
                result.add(vod);
            }
        }
        return result;
    }

    /**
     * The other VODs in the language of vodId's VOD that share one of its genres, genre by genre
     * in its order. A VOD that shares several genres is listed once, for the first.
     */
    public List<Vod> getVodOfSameGenerSameLanguages(String vodId) {
        List<Vod> result = new ArrayList<>();
        Vod current = mVods.getByKey(vodId);
        if (current != null && !TextUtils.isEmpty(current.subCategories)) {
            for (String gener : current.subCategories.split(",")) {
                gener = gener.trim();
                for (Vod vod : mVods.getBackingList()) {
                    if (!vod.vodId.equalsIgnoreCase(current.vodId) && vod.subCategories != null
                            && vod.subCategories.contains(gener)
                            && current.originalLanguage.equalsIgnoreCase(vod.originalLanguage)
                            && !result.contains(vod)) {
                        result.add(vod);
                    }
                }
            }
        }
        return result;
    }

    private Call<ResponseBody> getCall(int dataType) {
        ServiceGenerator.ServiceClient client = ServiceGenerator.getSharedClient();
        switch (dataType) {
            case DATA_TYPE_PACKAGES:
                return client.getPackages();
            case DATA_TYPE_CHANNELS:
                return client.getChannels();
            case DATA_TYPE_VODS:
                return client.getVods();
            default:
                return client.getSvods();
        }
    }

    private void fill(int dataType, String json) {
        switch (dataType) {
            case DATA_TYPE_PACKAGES:
                fill(mPackages, Package.FACTORY, json);
                break;
            case DATA_TYPE_CHANNELS:
                fill(mChannels, Channel.FACTORY, json);
                break;
            case DATA_TYPE_VODS:
                fill(mVods, Vod.FACTORY, json);
                break;
            default:
                fill(mSvods, Svod.FACTORY, json);
                break;
        }
    }

    /**
     * Reads the whole array first, so malformed JSON throws and leaves the map as it was. The map
     * keeps its instance, because screens hold its backing list.
     */
    private <T extends JsonSerializable<T> & Mappable> void fill(OrderedMap<String, T> map, T factory, String json) {
        List<T> items = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            items.add(factory.fromJson(element.toString()));
        }
        map.clear();
        for (T item : items) {
            map.add(item.key(), item);
        }
    }

    /**
     * Receives this model's updates of one data type while it is registered.
     */
    public abstract static class DataUpdateReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter(BROADCAST_DATA_UPDATING);
            filter.addAction(BROADCAST_DATA_UPDATE);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(EXTRA_DATA_TYPE, 0) == getDataType()) {
                if (BROADCAST_DATA_UPDATING.equals(intent.getAction())) {
                    onDataUpdating();
                } else {
                    onDataUpdated(intent.getBooleanExtra(EXTRA_STATUS, false));
                }
            }
        }

        protected abstract int getDataType();

        protected abstract void onDataUpdating();

        /**
         * status is true when new data has replaced the old.
         */
        protected abstract void onDataUpdated(boolean status);
    }

    private void sendDataUpdateBroadcast(int dataType, boolean status) {
        Intent intent = new Intent(BROADCAST_DATA_UPDATE);
        intent.putExtra(EXTRA_DATA_TYPE, dataType);
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void sendTvScheduleUpdateBroadcast(String channelId, Date date, boolean status) {
        Intent intent = new Intent("com.beldeza.beldeza_mobile.BROADCAST_TV_SCHEDULE_UPDATE");
        intent.putExtra("com.beldeza.beldeza_mobile.EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("com.beldeza.beldeza_mobile.EXTRA_DATE", date.getTime());
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}

/*
 * Describes one TV channel that Gson reads from or writes to JSON, with each field bound to the
 * JSON key in its @SerializedName. The CATEGORY_ constants hold fixed category spellings that can
 * be compared with the category field. FACTORY gives callers an instance on which to call
 * fromJson, which ignores its receiver and returns a new object. key() returns channelId, so two
 * channels with the same id share a key.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channel implements JsonSerializable<Channel>,Mappable {

    public static final Channel FACTORY = new Channel();

    private static final Gson GSON = new Gson();

    public static final String CATEGORY_KIDS = "Kids";
    public static final String CATEGORY_KIDS_EDUCATIONAL = "Kids Educational";
    public static final String CATEGORY_SPORTS = "Sports";
    public static final String CATEGORY_MUSIC = "Music";
    public static final String CATEGORY_MOVIE = "Movie";
    public static final String CATEGORY_TAMIL = "Tamil";
    public static final String CATEGORY_TSTV_ENABLED = "TSTV Enabled";
    public static final String CATEGORY_FOREIGN_VARIETY = "Foreign Variety";
    public static final String CATEGORY_LOCAL_VARIETY = "Local variety";
    public static final String CATEGORY_TRAVEL_AND_LIVING = "Travel & living";
    public static final String CATEGORY_ALL = "All Channels";
    public static final String CATEGORY_INFOTAINMENT = "Infotainment";
    public static final String CATEGORY_RELIGIOUS = "Religious";
    public static final String CATEGORY_LOCAL_MUSIC = "Local Music";
    public static final String CATEGORY_NEWS_AND_BUSINESS = "News / Business";


    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("category")
    public String category;

    @SerializedName("channel_number")
    public String channelNumber;

    @SerializedName("synopsis")
    public String synopsis;

    @SerializedName("logo")
    public String logoUrl;

    @SerializedName("tv_guide_id")
    public String tvGuideId;

    @SerializedName("poster")
    public String posterUrl;

    @SerializedName("hd")
    public boolean hd;

    @SerializedName("trailer_url")
    public String trailerUrl;

    @SerializedName("default_price")
    public float defaultPrice;

    /**
     * The JSON key is "new", which is a Java keyword, so the field takes another name and the
     * annotation maps it.
     */
    @SerializedName("new")
    public boolean newChannel;


    @SerializedName("tstv")
    public boolean tstv;

    @SerializedName("pack")
    public boolean isPack;

    @SerializedName("buy")
    public boolean buyable;


    /**
     * Gson leaves this null when the JSON has no sub_channels key.
     */
    @SerializedName("sub_channels")
    public List<String> subChannels;

    /**
     * Because it is transient, Gson neither writes it in toJson nor fills it in fromJson, so it
     * stays 0 after parsing until code sets it.
     */
    public transient float aLaCartePrice;

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Channel fromJson(String json) {
        return GSON.fromJson(json, Channel.class);
    }

    @Override
    public String key() {
        return this.channelId;
    }
}

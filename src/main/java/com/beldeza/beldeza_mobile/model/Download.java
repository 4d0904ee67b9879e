/*
 * Maps a downloadable item's title, URL and id to and from JSON through Gson, and FACTORY serves
 * as the receiver for fromJson. key() returns the id, so it is null when the JSON carries no "id"
 * key.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Download implements JsonSerializable<Download>,Mappable {
    public static final Download FACTORY = new Download();

    private static final Gson GSON = new Gson();

    @SerializedName("title")
    public String downloadTitle;

    @SerializedName("download_url")
    public String downloadURL;

    @SerializedName("id")
    public String downloadId;



    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Download fromJson(String json) {
        return GSON.fromJson(json, Download.class);
    }

    @Override
    public String key() {
        return downloadId;
    }
}

/*
 * Gson-mapped record for one collection with its id, title, description, poster and a list of
 * SvodContent items that Gson fills from the nested svod_contents array; key returns the id.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Svod implements JsonSerializable<Svod>, Mappable {

    /**
     * Empty instance for calling fromJson, which reads none of its own fields and returns a new
     * object.
     */
    public static final Svod FACTORY = new Svod();

    private static final Gson GSON = new Gson();

    @SerializedName("svod_id")
    public String svodId;

    @SerializedName("svod_title")
    public String title;

    @SerializedName("svod_description")
    public String description;

    @SerializedName("poster")
    public String poster;

    @SerializedName("svod_contents")
    public List<SvodContent> svodContents;

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Svod fromJson(String json) {
        return GSON.fromJson(json, Svod.class);
    }

    @Override
    public String key() {
        return svodId;
    }
}

/*
 * Gson-mapped record for one promotion, holding id, title, description and poster; toJson and
 * fromJson convert it through one shared Gson instance, and key returns the id.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Promotion implements JsonSerializable<Promotion>, Mappable {

    /**
     * Empty instance for calling fromJson, which reads none of its own fields and returns a new
     * object.
     */
    public static final Promotion FACTORY = new Promotion();

    private static final Gson GSON = new Gson();

    @SerializedName("id")
    public String promotionId;

    @SerializedName("title")
    public String promotionTitle;

    @SerializedName("description")
    public String description;

    @SerializedName("poster")
    public String poster;

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Promotion fromJson(String json) {
        return GSON.fromJson(json, Promotion.class);
    }

    @Override
    public String key() {
        return promotionId;
    }
}

/*
 * Describes a feature entry parsed from JSON by Gson. Entries are ordered by their position field
 * and keyed by featureId, so sort order and identity do not depend on each other.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Feature implements JsonSerializable<Feature>, Comparable<Feature>,Mappable {


    public static final Feature FACTORY = new Feature();

    private static final Gson GSON = new Gson();

    @SerializedName("feature_id")
    public String featureId;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("trailer_url")
    public String trailerUrl;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("icon_image_url")
    public String iconImageUrl;

    @SerializedName("position")
    public int position;



    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Feature fromJson(String json) {
        return GSON.fromJson(json, Feature.class);
    }

    /**
     * Subtracts the positions, which gives ascending order: position 2 sorts before 5 because 2 -
     * 5 is negative. A position missing from the JSON stays 0, so that entry sorts first.
     */
    @Override
    public int compareTo(Feature another) {
        return (this.position-another.position);
    }


    @Override
    public String key() {
        return this.featureId;
    }
}

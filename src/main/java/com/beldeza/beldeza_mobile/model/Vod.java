/*
 * Describes a video-on-demand title as read from JSON, and supports ordering, filtering and text
 * display. compareTo orders titles by validityStart. isLanguageContains and isGenreContains match
 * the title against filter lists chosen by the user. getComposedDescription and getFBDescription
 * build text blocks from whichever fields are filled in. key exposes vodId as the identifier the
 * Mappable interface asks for.
 */
package com.beldeza.beldeza_mobile.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Vod implements JsonSerializable<Vod>, Comparable<Vod>, Mappable {

    /**
     * Shared empty instance used only to call fromJson, which returns a new Vod.
     */
    public static final Vod FACTORY = new Vod();

    private static final Gson GSON = new Gson();

    @SerializedName("vod_id")
    public String vodId;
    @SerializedName("provider_id")
    public String providerId;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("duration")
    public String duration;
    @SerializedName("country")
    public String country;
    @SerializedName("year")
    public String year;
    @SerializedName("director")
    public String director;
    @SerializedName("actors")
    public String actors;
    @SerializedName("trailer_url")
    public String trailerUrl;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("price")
    public float price;
    @SerializedName("parental_rating")
    public String parentalRating;
    @SerializedName("original_language")
    public String originalLanguage;
    @SerializedName("sub_categories")
    public String subCategories;
    @SerializedName("validity_period")
    public int validityPeriod;
    @SerializedName("parental_advisory")
    public String parentalAdvisory;
    @SerializedName("validity_start")
    public String validityStart;
    @SerializedName("validity_end")
    public String validityEnd;
    @SerializedName("subtitle_languages")
    public String subtitleLanguages;

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Vod fromJson(String json) {
        return GSON.fromJson(json, Vod.class);
    }

    /**
     * Parses both validityStart strings as month/day/two-digit year and orders titles by start of
     * validity, earliest first.
     */
    @Override
    public int compareTo(Vod another) {
        int result = 0;
        try {
            // A new formatter is created on each call, so concurrent sorts do not share formatter
            // state.
            SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yy");
            Date thisDate = dateFormat.parse(validityStart), anotherDate = dateFormat.parse(another.validityStart);
            if (thisDate.getTime() > anotherDate.getTime()) {
                result = 1;
            } else if (thisDate.getTime() != anotherDate.getTime()) {
                result = -1;
            } else {
                result = 0;
            }
        } catch (Exception e) {
        }
        // If either string fails to parse, the exception is swallowed and the result stays 0, so
        // such titles compare as equal to everything.
        return result;
    }

    /**
     * True when the original language is none of the four listed languages, compared without
     * regard to case.
     */
    private boolean isOtherLanguage() {

        if (!originalLanguage.equalsIgnoreCase("Sinhala") && !originalLanguage.equalsIgnoreCase("English")
                && !originalLanguage.equalsIgnoreCase("Tamil") && !originalLanguage.equalsIgnoreCase("Hindi")) {
            return true;
        }
        return false;
    }


    /**
     * A null or empty filter list matches nothing. Otherwise the title matches when its language
     * equals any entry ignoring case, or when the list holds "Other" and the language is outside
     * the four named ones.
     */
    public boolean isLanguageContains(ArrayList<String> languages) {
        if (languages != null&&languages.size()>0) {
            for (String lan : languages) {
                if (originalLanguage.equalsIgnoreCase(lan)) {
                    return true;
                } else if (lan.equalsIgnoreCase("Other") && isOtherLanguage()) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * A null or empty filter list matches nothing.
     */
    public boolean isGenreContains(ArrayList<String> genres) {
        if (genres != null&&genres.size()>0) {
            for (String genre : genres) {
                // This is a substring test on the raw subCategories text, so a genre matches
                // wherever its text appears, including inside a longer category name.
                if (this.subCategories.contains(genre)) {
                    return true;
                }
            }
        } else {
            return false;
        }

        return false;
    }


    //Get full desc to show in movie details
    public String getComposedDescription() {
        // Each non-empty field adds one labeled line, in a fixed order; for example, a director
        // and a description alone give "DIRECTOR: name", a blank line, then the description.
        StringBuilder descriptionBuilder = new StringBuilder("");

        if (!TextUtils.isEmpty(subtitleLanguages)) {
            descriptionBuilder
                    .append("SUBTITLES: ")
                    .append(subtitleLanguages)
                    .append("\n");
        }

        if (!TextUtils.isEmpty(parentalAdvisory)) {
            descriptionBuilder
                    .append("PARENTAL ADVISORY: ")
                    .append(parentalAdvisory)
                    .append("\n");
        }

        if (!TextUtils.isEmpty(director)) {
            descriptionBuilder
                    .append("DIRECTOR: ")
                    .append(director)
                    .append("\n");
        }

        if (!TextUtils.isEmpty(actors)) {
            descriptionBuilder
                    .append("ACTORS: ")
                    .append(actors)
                    .append("\n");
        }

        if (!TextUtils.isEmpty(providerId)) {
            descriptionBuilder
                    .append("PRODUCER: ")
                    .append(providerId)
                    .append("\n");
        }

        // A year of "0" is treated as unknown and left out.
        if (!TextUtils.isEmpty(year) && !year.equals("0")) {
            descriptionBuilder
                    .append("YEAR: ")
                    .append(year)
                    .append("\n");
        }

        // The free-text description goes last, after an extra newline that separates it from the
        // labeled lines.
        if (!TextUtils.isEmpty(description)) {
            descriptionBuilder.append("\n");
            descriptionBuilder.append(description);
        }

        return descriptionBuilder.toString();
    }

    /**
     * Returns the description alone when it is present; otherwise it builds the same labeled lines
     * as getComposedDescription, minus the year.
     */
    public String getFBDescription(){
        String des;
        if (!TextUtils.isEmpty(description)) {
            des = description;
        } else {
            StringBuilder descriptionBuilder = new StringBuilder("");

            if (!TextUtils.isEmpty(subtitleLanguages)) {
                descriptionBuilder
                        .append("SUBTITLES: ")
                        .append(subtitleLanguages)
                        .append("\n");
            }

            if (!TextUtils.isEmpty(parentalAdvisory)) {
                descriptionBuilder
                        .append("PARENTAL ADVISORY: ")
                        .append(parentalAdvisory)
                        .append("\n");
            }

            if (!TextUtils.isEmpty(director)) {
                descriptionBuilder
                        .append("DIRECTOR: ")
                        .append(director)
                        .append("\n");
            }

            if (!TextUtils.isEmpty(actors)) {
                descriptionBuilder
                        .append("ACTORS: ")
                        .append(actors)
                        .append("\n");
            }

            if (!TextUtils.isEmpty(providerId)) {
                descriptionBuilder
                        .append("PRODUCER: ")
                        .append(providerId)
                        .append("\n");
            }

            des = descriptionBuilder.toString();
        }
        return des;
    }
    /**
     * vodId is the key under which this title is looked up in Mappable collections.
     */
    @Override
    public String key() {
        return vodId;
    }
}

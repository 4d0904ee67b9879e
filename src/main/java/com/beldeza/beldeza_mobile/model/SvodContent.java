/*
 * Gson-mapped record for one content item, with every field held as a string. Besides JSON
 * conversion, it orders items by validity start date and tests the item against language and genre
 * filters given as lists of names. It also builds two display texts from its credit fields.
 */
package com.beldeza.beldeza_mobile.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SvodContent implements JsonSerializable<SvodContent>, Comparable<SvodContent> {

    /**
     * Empty instance for calling fromJson, which returns a new object.
     */
    public static final SvodContent FACTORY = new SvodContent();

    private static final Gson GSON = new Gson();

    @SerializedName("actors")
    public String actors;

    @SerializedName("content_id")
    public String contentId;

    @SerializedName("country")
    public String country;

    @SerializedName("description")
    public String description;

    @SerializedName("director")
    public String director;

    @SerializedName("duration")
    public String duration;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("original_language")
    public String originalLanguage;

    @SerializedName("parental_advisory")
    public String parentalAdvisory;

    @SerializedName("provider_id")
    public String providerId;

    /**
     * Kept as one string; isGenreContains searches it by substring.
     */
    @SerializedName("sub_categories")
    public String subCategories;

    @SerializedName("subtitle_languages")
    public String subtitleLanguages;

    @SerializedName("title")
    public String title;

    @SerializedName("trailer_url")
    public String trailerUrl;

    @SerializedName("validity_end")
    public String validityEnd;

    @SerializedName("validity_start")
    public String validityStart;

    @SerializedName("year")
    public String year;

    @SerializedName("parental_rating")
    public String parentalRating;

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public SvodContent fromJson(String json) {
        return GSON.fromJson(json, SvodContent.class);
    }

    /**
     * Orders by validityStart parsed as M/d/yy, earliest first, so "1/5/17" against "12/1/16"
     * gives 1. If either value is null or fails to parse, the exception is swallowed and the pair
     * compares as equal.
     */
    @Override
    public int compareTo(SvodContent another) {
        int result = 0;
        try {
            DateFormat format = new SimpleDateFormat("M/d/yy");

            Date dateA = format.parse(validityStart);
            Date dateB = format.parse(another.validityStart);
            if ( dateA.getTime() > dateB.getTime() ) {
                result = 1;

            } else if ( dateA.getTime() == dateB.getTime() ) {
                result = 0;

            } else {
                result = -1;
            }

        } catch (Exception ex) {}

        return result;
    }

    /**
     * True when originalLanguage matches none of Sinhala, English, Tamil or Hindi, ignoring case.
     */
    private boolean isOtherLanguage() {
        return  !originalLanguage.equalsIgnoreCase("Sinhala") &&
                !originalLanguage.equalsIgnoreCase("English") &&
                !originalLanguage.equalsIgnoreCase("Tamil") &&
                !originalLanguage.equalsIgnoreCase("Hindi");
    }

    /**
     * True when an entry equals originalLanguage ignoring case, or is "Other" while the language
     * is outside the four named in isOtherLanguage. For example, ["Other"] matches "French" but
     * not "tamil". A null or empty list returns false, so an empty filter matches nothing.
     */
    public boolean isLanguageContains(ArrayList<String> languages) {
        if ( languages != null && languages.size() > 0 ) {
            for (String language : languages) {
                if ( originalLanguage.equalsIgnoreCase(language) ) {
                    return true;

                } else if ( language.equalsIgnoreCase("Other") && isOtherLanguage() ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when subCategories contains any genre as a case-sensitive substring, e.g. "Action,
     * Drama" matches "Drama" and also "Act"; a null or empty list gives false.
     */
    public boolean isGenreContains(ArrayList<String> genres) {
        if( genres != null && genres.size() > 0 ) {
            for (String genre : genres) {
                if ( subCategories.contains(genre) ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds labeled lines, each ending in a newline, for the credit fields that are not empty, in
     * a fixed order; year is left out when it is "0". The free description follows after a blank
     * line, so with only director "X" and description "Y" the result is "DIRECTOR: X\n\nY".
     */
    public String getComposedDescription() {
        StringBuilder text = new StringBuilder("");
        if ( !TextUtils.isEmpty(parentalAdvisory) ) {
            text.append("PARENTAL ADVISORY: ").append(parentalAdvisory).append("\n");
        }
        if ( !TextUtils.isEmpty(director) ) {
            text.append("DIRECTOR: ").append(director).append("\n");
        }
        if ( !TextUtils.isEmpty(actors) ) {
            text.append("ACTORS: ").append(actors).append("\n");
        }
        if ( !TextUtils.isEmpty(providerId) ) {
            text.append("PRODUCER: ").append(providerId).append("\n");
        }
        if ( !TextUtils.isEmpty(year) && !year.equals("0") ) {
            text.append("YEAR: ").append(year).append("\n");
        }
        if ( !TextUtils.isEmpty(description) ) {
            text.append("\n");
            text.append(description);
        }

        return text.toString();
    }

    /**
     * Uses the description alone when it is not empty; otherwise falls back to the same labeled
     * lines as getComposedDescription, without the year line. When all of these are empty the
     * result is an empty string.
     */
    public String getFBDescription() {
        String description = "";
        if ( !TextUtils.isEmpty(this.description) ) {
            description = this.description;

        } else {
            StringBuilder text = new StringBuilder("");
            if (!TextUtils.isEmpty(parentalAdvisory)) {
                text.append("PARENTAL ADVISORY: ").append(parentalAdvisory).append("\n");
            }
            if (!TextUtils.isEmpty(director)) {
                text.append("DIRECTOR: ").append(director).append("\n");
            }
            if (!TextUtils.isEmpty(actors)) {
                text.append("ACTORS: ").append(actors).append("\n");
            }
            if (!TextUtils.isEmpty(providerId)) {
                text.append("PRODUCER: ").append(providerId).append("\n");
            }

            description = text.toString();
        }

        return description;
    }
}

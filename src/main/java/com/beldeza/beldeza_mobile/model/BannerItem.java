/*
 * Holds one banner entry that Gson converts to and from JSON: a section name taken from the
 * SECTION_ constants, a content id, a content URL and a poster URL. FACTORY exists so that
 * fromJson can be called without an existing item, since fromJson never reads its receiver. key()
 * joins the section and the content id.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BannerItem implements JsonSerializable<BannerItem>,Mappable {

    public static final BannerItem FACTORY = new BannerItem();

    private static final Gson GSON = new Gson();

    public static final String SECTION_CHANNELS = "CHANNELS";
    public static final String SECTION_FEATURES = "FEATURES";
    public static final String SECTION_DOWNLOADS = "DOWNLOADS";
    public static final String SECTION_PROMOTIONS = "PROMOTIONS";
    public static final String SECTION_WEB = "WEB";
    public static final String SECTION_YOUTUBE = "YOUTUBE";
    public static final String SECTION_TV_GUIDE = "TV_GUIDE";
    public static final String SECTION_NONE = "SECTION_NONE";
    public static final String SECTION_PACKAGES = "PACKAGES";
    public static final String SECTION_SVOD = "SVOD";
    public static final String SECTION_VOD = "VOD";



    @SerializedName("section_id")
    public String sectionId;

    @SerializedName("content_id")
    public String contentId;

    @SerializedName("url")
    public String contentUrl;

    @SerializedName("poster")
    public String posterUrl;

    /**
     * Builds a placeholder with section SECTION_NONE and every other field null, so key() on it
     * returns "SECTION_NONE_null".
     */
    public static BannerItem getDefaultItem(){
        BannerItem bannerItem = new BannerItem();

        bannerItem.sectionId = SECTION_NONE;
        bannerItem.contentId = null;
        bannerItem.contentUrl = null;
        bannerItem.posterUrl = null;

        return bannerItem;
    }


    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public BannerItem fromJson(String json) {
        return GSON.fromJson(json, BannerItem.class);
    }

    @Override
    public String key() {
        // String concatenation turns a null part into "null". For example, section "VOD" with
        // content id "42" gives "VOD_42".
        return sectionId+"_"+contentId;
    }
}

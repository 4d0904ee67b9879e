/*
 * Describes a package that Gson parses from JSON: a list of channel ids, plus a list of a-la-carte
 * channels that each carry a price. The helper methods rebuild these lists as a set of ids, a set
 * of entries, or a map from channel id to entry. Each call builds a new collection, so changes
 * made to the result do not reach the lists.
 */
package com.beldeza.beldeza_mobile.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Package implements JsonSerializable<Package>,Mappable {


    public static final Package FACTORY = new Package();

    private static final Gson GSON = new Gson();


    @SerializedName("package_id")
    public String packageId;

    @SerializedName("name")
    public String packageName;

    @SerializedName("channel_count")
    public int channelCount;

    @SerializedName("rental")
    public float rental;


    @SerializedName("main_image")
    public String mainImageUrl;

    @SerializedName("comparison_image")
    public String comparisonImageUrl;

    @SerializedName("channels")
    public List<String> channels;

    @SerializedName("a_la_carte_channels")
    public List<ALaCarteChannel> aLaCarteChannels;

    public Set<String> getChannelSet(){

        Set<String> channelSet = new HashSet<>();

        // Throws NullPointerException if the JSON lacked "channels". Duplicates collapse, so
        // ["A","A","B"] yields two entries.
        for(String channel:channels){
            channelSet.add(channel);
        }

        return channelSet;
    }

    public Set<ALaCarteChannel> getALaCarteChannelSet(){
       // ALaCarteChannel does not override equals or hashCode, so the set keeps every object, even
       // two that have the same channel id.
       Set<ALaCarteChannel> channelSet = new HashSet<>();

        for(ALaCarteChannel channel:aLaCarteChannels){
            channelSet.add(channel);
        }

        return channelSet;
    }

    public Map<String,ALaCarteChannel> getALaCarteChannelMap(){
        Map<String,ALaCarteChannel> channelSet = new HashMap<>();

        for(ALaCarteChannel channel:aLaCarteChannels){
            // When a channelId repeats, the later entry replaces the earlier one, so the map can
            // hold fewer items than the list.
            channelSet.put(channel.channelId,channel);
        }

        return channelSet;
    }


    @Override
    public String key() {
        return packageId;
    }

    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Package fromJson(String json) {
        return GSON.fromJson(json, Package.class);
    }


    public static class ALaCarteChannel{

        @SerializedName("channel_id")
        public String channelId;

        @SerializedName("price")
        public float price;
    }
}

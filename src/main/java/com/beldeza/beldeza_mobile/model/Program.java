/*
 * Holds one programme guide entry that Gson parses from JSON, reading date, start and stop in the
 * twelve-digit yyyyMMddHHmm pattern. getComposedDescription builds a labelled multi-line text from
 * the non-empty fields and then appends the description. getFBDescription returns the raw
 * description, or builds the same labelled text without a description when that is empty.
 * unescapeHtmlEncodingInFields decodes HTML in the text fields and in credits.
 * getComposedDescription always reads credits, and getFBDescription reads it only when the
 * description is empty, so credits must be non-null by then.
 */
package com.beldeza.beldeza_mobile.model;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Program implements JsonSerializable<Program> {

    public static final Program FACTORY = new Program();

    /**
     * Unlike the other models' Gson instances, this one carries a date pattern, so the Date fields
     * are written and read as yyyyMMddHHmm strings.
     */
    public static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyyMMddHHmm")
            .create();


    @SerializedName("date")
    public Date date;

    @SerializedName("start")
    public Date start;

    @SerializedName("stop")
    public Date stop;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String description;

    @SerializedName("genre")
    public String genre;

    @SerializedName("subgenre")
    public String subGenre;

    @SerializedName("languagename")
    public String language;

    @SerializedName("mpaarating")
    public String mpaaRating;

    @SerializedName("credits")
    public Credits credits;

    @SerializedName("episode-num")
    public String episodeNumber;

    @SerializedName("sub-title")
    public String subTitle;

    @SerializedName("productionyear")
    public String productionYear;

    @SerializedName("seriesnumber")
    public String seriesNumber;

    @SerializedName("programmeurl")
    public String posterUrl;

    public String getComposedDescription(){
        String formattedText = "";

        StringBuilder text = new StringBuilder("");

        if( !TextUtils.isEmpty(genre) ){
            text.append("GENRE: ").append(genre).append("\n");
        }
        if( !TextUtils.isEmpty(subGenre) ){
            text.append("SUB-GENRE: ").append(subGenre).append("\n");
        }
        // A year of "0" drops the line entirely, while "1999" gives "PRODUCTION YEAR: 1999".
        if( !TextUtils.isEmpty(productionYear) && !productionYear.equals("0") )    {
            text.append("PRODUCTION YEAR: ").append(productionYear).append("\n");
        }
        if( !TextUtils.isEmpty(subTitle) ){
            text.append("EPISODE NAME: ").append(subTitle).append("\n");
        }
        if( !TextUtils.isEmpty(seriesNumber) ){
            text.append("SERIES NUMBER: ").append(seriesNumber).append("\n");
        }
        if( !TextUtils.isEmpty(episodeNumber) ){
            text.append("EPISODE NUMBER: ").append(episodeNumber).append("\n");
        }
        // Remove empty actors.
        if( credits.actors != null ){
            // Removes null or empty names from credits.actors itself, so the list changes for
            // every later reader and not only for this text.
            for(Iterator<String> it = credits.actors.iterator(); it.hasNext(); ){
                if( TextUtils.isEmpty(it.next()) ){
                    it.remove();
                }
            }
        }
        // Add the actors after the other information.
        if( credits.actors != null && credits.actors.size() > 0 ){
            // Build actors text.
            text.append("ACTORS: ");
            List<String> actors = credits.actors;
            // Joins the names with ", " and no trailing comma: ["A","B"] gives "ACTORS: A, B"
            // followed by a newline.
            for( int i = 0; i < actors.size(); i++ ){
                String actor = actors.get( i );
                text.append( actor );
                // No comma after the last item.
                if( i != actors.size() - 1 ){
                    text.append( ", " );
                }
            }
            // Add a return only if there is at least one actor.
            if( actors.size() > 0 ){
                text.append( "\n" );
            }
        }
        // Add a blank line before the description:
        if( !TextUtils.isEmpty(description) ){
            // Each earlier line already ends in a newline, so this extra one leaves a blank line
            // before the description. With no earlier lines, the result starts with a newline.
            text.append("\n");
            text.append(description);
        }

        formattedText = text.toString();



        return formattedText;
    }


    public String getFBDescription(){
        String formattedText = "";


        // A non-empty description is returned as it is, without any labelled lines. The labelled
        // text is built only when the description is empty, and so it never includes one.
        if (!TextUtils.isEmpty(description)){
            formattedText = description;
        } else{
            StringBuilder text = new StringBuilder("");

            if( !TextUtils.isEmpty(genre) ){
                text.append("GENRE: ").append(genre).append("\n");
            }
            if( !TextUtils.isEmpty(subGenre) ){
                text.append("SUB-GENRE: ").append(subGenre).append("\n");
            }
            if( !TextUtils.isEmpty(productionYear) && !productionYear.equals("0") )    {
                text.append("PRODUCTION YEAR: ").append(productionYear).append("\n");
            }
            if( !TextUtils.isEmpty(subTitle) ){
                text.append("EPISODE NAME: ").append(subTitle).append("\n");
            }
            if( !TextUtils.isEmpty(seriesNumber) ){
                text.append("SERIES NUMBER: ").append(seriesNumber).append("\n");
            }
            if( !TextUtils.isEmpty(episodeNumber) ){
                text.append("EPISODE NUMBER: ").append(episodeNumber).append("\n");
            }
            // Remove empty actors.
            if( credits.actors != null ){
                // Performs the same removal as getComposedDescription and likewise changes
                // credits.actors, but only when the description is empty.
                for(Iterator<String> it = credits.actors.iterator(); it.hasNext(); ){
                    if( TextUtils.isEmpty(it.next()) ){
                        it.remove();
                    }
                }
            }
            // Add the actors after the other information.
            if( credits.actors != null && credits.actors.size() > 0 ){
                // Build actors text.
                text.append("ACTORS: ");
                List<String> actors = credits.actors;
                for( int i = 0; i < actors.size(); i++ ){
                    String actor = actors.get( i );
                    text.append( actor );
                    // No comma after the last item.
                    if( i != actors.size() - 1 ){
                        text.append( ", " );
                    }
                }
                // Add a return only if there is at least one actor.
                if( actors.size() > 0 ){
                    text.append( "\n" );
                }
            }

            // This is an empty string when every field is empty and no actors remain.
            formattedText = text.toString();

        }





        return formattedText;
    }




    @Override
    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public Program fromJson(String json) {
        return GSON.fromJson(json, Program.class);
    }

    /**
     * Each listed field passes through Html.fromHtml, so a tag such as <b> is dropped and &amp;
     * becomes &. The Date fields and posterUrl are not touched.
     */
    public void unescapeHtmlEncodingInFields(){
        title= Html.fromHtml(title).toString();
        description = Html.fromHtml(description).toString();
        genre = Html.fromHtml(genre).toString();
        subGenre = Html.fromHtml(subGenre).toString();
        language = Html.fromHtml(language).toString();
        mpaaRating = Html.fromHtml(mpaaRating).toString();
        episodeNumber = Html.fromHtml(episodeNumber).toString();
        subTitle = Html.fromHtml(subTitle).toString();
        productionYear = Html.fromHtml(productionYear).toString();
        seriesNumber = Html.fromHtml(seriesNumber).toString();

        // Decodes the actor names last, so credits and its actor list must be non-null here.
        credits.unescapeHtmlEncodingInFields();
    }
}

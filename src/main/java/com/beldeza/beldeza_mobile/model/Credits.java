/*
 * Holds a programme's actor names and replaces each one, in place, with its HTML-decoded plain
 * text; actors must not be null.
 */
package com.beldeza.beldeza_mobile.model;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Credits {

    @SerializedName("actor")
    public List<String> actors;

    public void unescapeHtmlEncodingInFields(){
        for(int i=0; i<actors.size(); i++){
            actors.set(i, Html.fromHtml(actors.get(i)).toString());
        }
    }
}

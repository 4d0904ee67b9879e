/*
 * Loads typefaces from asset paths such as the FONT_ constants and caches them in a static table,
 * so each font file is read at most once per process. applyFontToTextView gets the font through
 * that cache using the view's own context.
 */
package com.beldeza.beldeza_mobile.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;

public class FontManager {

    public static final String FONT_UBUNTU_REGULAR = "fonts/Ubuntu-R.ttf";
    public static final String FONT_UBUNTU_BOLD = "fonts/Ubuntu-B.ttf";
    public static final String FONT_UBUNTU_ITALIC = "fonts/Ubuntu-I.ttf";

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeFace(Context c, String font) {

        // Locking makes the check and the put one step, so two threads cannot both create the same
        // font. A null font throws, because Hashtable rejects null keys.
        synchronized (cache) {
            if (!cache.containsKey(font)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), font);
                cache.put(font, t);
            }

            return cache.get(font);
        }

    }

    public static void applyFontToTextView(String font, TextView textView) {
        Typeface typface = FontManager.getTypeFace(textView.getContext(), font);
        textView.setTypeface(typface);
    }

}

/*
 * Stores string and boolean settings in one private SharedPreferences file. The getters return
 * null or false for keys that are absent.
 */
package com.beldeza.beldeza_mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SettingsManager {

    private static final String PREF_NAME = "com.beldeza.beldeza_mobileSETTINGS_PREFERENCE";
    public static final String KEY_USER_REGISTRATION_COMPLETED = "com.beldeza.beldeza_mobile.KEY_USER_REGISTRATION_COMPLETED";

    public static void saveSetting(@NonNull Context context, @NonNull String key, @Nullable String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A null value removes the key, so reading it afterwards gives null, the same as for a key
        // that was never set.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public static void saveSetting(@NonNull Context context, @NonNull String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Storing false removes the key; this matches the false default that
        // getBooleanSettingForKey returns.
        if (!value) {
            editor.remove(key);
        } else {
            editor.putBoolean(key, value);
        }

        editor.apply();
    }

    public static String getSettingForKey(@NonNull Context context, @NonNull String key) {

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // If the key holds a boolean, getString throws ClassCastException.
        return prefs.getString(key, null);
    }

    public static boolean getBooleanSettingForKey(@NonNull Context context, @NonNull String key) {

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

}

package com.beldeza.beldeza_mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Tries the offline request first, from Picasso's cache only, and the online request when that
     * fails.
     */
    public static void loadImage(RequestCreator offline, final RequestCreator online, final ImageView imageView) {
        offline.networkPolicy(NetworkPolicy.OFFLINE).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                online.into(imageView);
            }
        });
    }

    /**
     * True when both dates fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The whole days from today to validityEnd, given as M/d/yy like the models' validity dates;
     * negative once it has passed, 0 when it cannot be read.
     */
    public static int getDateRemains(String validityEnd) {
        try {
            Date end = new SimpleDateFormat("M/d/yy").parse(validityEnd);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // Rounded, so a daylight-saving hour between the two midnights does not cost a day.
            return Math.round((end.getTime() - today.getTimeInMillis()) / (float) DAY_MILLIS);
        } catch (ParseException e) {
            return 0;
        }
    }
}

/*
 * Serializable carrier for a push notification's message text, with the extra key it travels under
 * in an Intent and two action strings for the notification-received and channel-update events.
 */
package com.beldeza.beldeza_mobile.appsupports.uairship;

import java.io.Serializable;

public class PushContent implements Serializable{
    private static final long serialVersionUID = 260170500863838034L;
    public static final String EXTRA_PUSH_CONTENT = "EXTRA_PUSH_CONTENT";
    public static final String ACTION_PUSH_NOTIFICATION_RECEIVED = "com.beldeza.beldeza_mobile.appsupports.uairship.ACTION_PUSH_NOTIFICATION_RECEIVED";
    public static final String ACTION_UPDATE_CHANNEL = "com.beldeza.beldeza_mobile.appsupports.uairship.ACTION_UPDATE_CHANNEL";

    public String notificationMsg = null;

    @Override
    public String toString() {
        String result = "";
        // A null message prints as the word null, and the result always ends with a trailing comma
        // and space.
        result += "notificationMsg: " + notificationMsg + ", ";
        return result;
    }
}

/*
 * Plain in-memory copy of one stored reminder row; ReminderCache fills it from the reminders table
 * and writes its values there.
 */
package com.beldeza.beldeza_mobile.model;

import java.util.Date;

public class Reminder {

    public long reminderId;
    public String channelId;
    public String channelName;
    public String channelLogo;
    public long eventId;
    public String programImage;
    public Date date;
    public Date start;
    public Date stop;
    public String title;
    public String programTitle;
}

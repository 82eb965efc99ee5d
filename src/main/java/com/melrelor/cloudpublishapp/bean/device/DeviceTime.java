/*
 * Holds an hour and a minute plus a set flag, so "no time" can be told apart from midnight, 00:00.
 */
package com.melrelor.cloudpublishapp.bean.device;

import java.util.Locale;

/**
 * A power on/off time of a terminal.
 */
public class DeviceTime {

    private int hour;
    private int minute;
    private boolean set;

    public DeviceTime(int hour, int minute) {
        setTime(hour, minute);
    }

    /**
     * From seconds of the day as the terminal stores them; a missing or negative value (-2 is
     * "off") leaves the time unset, so getTimeText gives null.
     */
    public DeviceTime(Integer seconds) {
        if (seconds != null && seconds >= 0) {
            // E.g., 30600 s gives 30600 / 3600 = 8 hours and 30600 % 3600 / 60 = 30 minutes, shown
            // as "08:30"; leftover seconds are dropped.
            setTime(seconds / 3600, seconds % 3600 / 60);
        }
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        this.set = true;
    }

    /**
     * "HH:mm", or null when no time is set.
     */
    public String getTimeText() {
        // Locale.US keeps the digits ASCII on devices whose default locale uses other numerals.
        return set ? String.format(Locale.US, "%02d:%02d", hour, minute) : null;
    }
}

/*
 * Carries one batch of terminal settings under the type user_set_batch. Volume and brightness are
 * boxed and may be left null, while the two times and the threshold are plain ints that start at
 * 0. getTimeStr turns a seconds value, given as text, into the clock form shown to the user.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

import java.util.Locale;

/**
 * Settings sent to terminals at once: volume, brightness, power on/off (seconds of the day, -2
 * turns it off) and the traffic threshold (-1 turns it off).
 */
public class CmdBatchSet extends HMessageType {

    private Integer volume;
    private Integer brightness;
    /**
     * Seconds since midnight. The default of 0 reads as midnight, so a time left unset looks the
     * same as 00:00.
     */
    private int launchTime;
    private int shutdownTime;
    /**
     * Write-only here, because there is no getter.
     */
    private int thresholdvalue;

    public CmdBatchSet() {
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }

    public int getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(int launchTime) {
        this.launchTime = launchTime;
    }

    public int getShutdownTime() {
        return shutdownTime;
    }

    public void setShutdownTime(int shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public void setThresholdvalue(int thresholdvalue) {
        this.thresholdvalue = thresholdvalue;
    }

    /**
     * "HH:mm" of a seconds-of-the-day value; null when it is not a number or is negative.
     */
    public String getTimeStr(String seconds) {
        try {
            // A null argument also throws NumberFormatException, so it returns null as well.
            int value = Integer.parseInt(seconds);
            if (value < 0) {
                return null;
            }
            // Example: "3661" gives 3661 / 3600 = 1 hour and 61 / 60 = 1 minute, so "01:01".
            // Values of 86400 or more give hours past 23, such as "25:00" for 90000. Locale.US
            // keeps the digits ASCII.
            return String.format(Locale.US, "%02d:%02d", value / 3600, value % 3600 / 60);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getMessagePreview() {
        // A null volume or brightness prints as the text null.
        return "批量设置[音量:" + volume + "/亮度:" + brightness + "]";
    }

    @Override
    public String getMessageType() {
        return "user_set_batch";
    }
}

/*
 * Read-only settings of one terminal, filled from outside this class. Number-like values come in
 * two forms. volume, brightness and versioncode are strings that callers must parse. The threshold
 * and the power times are boxed Integers that are null when absent.
 */
package com.melrelor.cloudpublishapp.bean.device;

import com.melrelor.cloudpublishapp.bean.upgrade.OTABean;
import com.melrelor.cloudpublishapp.bean.upgrade.UpgradeBean;

/**
 * A terminal's settings: versions (with the newest software and system available), volume,
 * brightness, traffic threshold (bytes), power on/off times (seconds of the day) and alarm phones.
 */
public class DeviceSetting {

    private String softwareversionname;
    private String versioncode;
    private UpgradeBean softversion;
    private String osversion;
    private OTABean oat;
    private String volume;
    private String brightness;
    private Integer thresholdvalue;
    /**
     * Seconds since midnight; pass them to new DeviceTime(Integer) to get hours and minutes, which
     * treats null or a negative value as unset.
     */
    private Integer launchTime;
    private Integer shutdownTime;
    private String alarmcall;

    public DeviceSetting() {
    }

    public String getSoftwareversionname() {
        return softwareversionname;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public UpgradeBean getSoftversion() {
        return softversion;
    }

    public String getOsversion() {
        return osversion;
    }

    public OTABean getOat() {
        return oat;
    }

    public String getVolume() {
        return volume;
    }

    public String getBrightness() {
        return brightness;
    }

    public Integer getThresholdvalue() {
        return thresholdvalue;
    }

    public Integer getLaunchTime() {
        return launchTime;
    }

    public Integer getShutdownTime() {
        return shutdownTime;
    }

    public String getAlarmcall() {
        return alarmcall;
    }
}

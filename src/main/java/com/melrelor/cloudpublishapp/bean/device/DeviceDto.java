/*
 * Holds the same fields as DeviceDetail but with a Long deviceid, and adds a natural order, so a
 * list of these can be sorted with Collections.sort.
 */
package com.melrelor.cloudpublishapp.bean.device;

/**
 * A terminal of a group, as the group lists return it. Lists sort online terminals first, then
 * by name.
 */
public class DeviceDto implements Comparable<DeviceDto> {

    private Long id;
    private Long deviceid;
    private String devicename;
    private String internettrafficinformation;
    private String offlinetime;
    private Integer onlinestate; //0 在线
    private Integer thresholdvalue;
    private boolean wifiNetWork;

    public DeviceDto() {
    }

    public Long getId() {
        return id;
    }

    public Long getDeviceid() {
        return deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getInternettrafficinformation() {
        return internettrafficinformation;
    }

    public String getOfflinetime() {
        return offlinetime;
    }

    public Integer getOnlinestate() {
        return onlinestate;
    }

    public Integer getThresholdvalue() {
        return thresholdvalue;
    }

    public boolean isWifiNetWork() {
        return wifiNetWork;
    }

    @Override
    public int compareTo(DeviceDto other) {
        // Negating puts online first: false sorts before true, so an online terminal (!online is
        // false) comes before an offline one. E.g., online "B" against offline "A" gives -1,
        // whatever the names.
        int online = Boolean.compare(!isOnline(), !other.isOnline());
        if (online != 0) {
            return online;
        }
        // A null name counts as empty, so unnamed terminals sort ahead of named ones with the same
        // online state, and the comparison never hits a NullPointerException.
        String name = devicename != null ? devicename : "";
        return name.compareTo(other.devicename != null ? other.devicename : "");
    }

    private boolean isOnline() {
        // A null state counts as offline; the null check stops the unboxing from throwing.
        return onlinestate != null && onlinestate == 0;
    }
}

/*
 * Read-only view of a listed terminal; onlinestate and thresholdvalue are boxed and may be null,
 * so unboxing them without a check throws. deviceid is a String here, while DeviceDto holds it as
 * a Long.
 */
package com.melrelor.cloudpublishapp.bean.device;

/**
 * A terminal as the platform lists it: name, online state and traffic.
 */
public class DeviceDetail {

    private Long id;
    private String deviceid;
    private String devicename;
    private String internettrafficinformation;
    private String offlinetime;
    private Integer onlinestate; //0 在线
    private Integer thresholdvalue;
    /**
     * A primitive, so it reads false when the value was absent.
     */
    private boolean wifiNetWork;

    public DeviceDetail() {
    }

    public Long getId() {
        return id;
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
}

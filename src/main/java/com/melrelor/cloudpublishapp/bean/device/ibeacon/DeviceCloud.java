/*
 * A terminal record that is Serializable together with its nested WechatDevice, which must also be
 * serialisable for the whole object to be written. The no-argument constructor gives the listed
 * shape; the two-argument one leaves id, deviceid, checked and wechatDevice null.
 */
package com.melrelor.cloudpublishapp.bean.device.ibeacon;

import java.io.Serializable;

/**
 * A terminal with its iBeacon as the WeChat device cloud lists it.
 */
public class DeviceCloud implements Serializable {

    private Long id;
    private String deviceid;
    private String name;
    private String macaddress;
    /**
     * Starts null with both constructors, so unboxing it directly throws;
     * Boolean.TRUE.equals(getChecked()) reads null as false.
     */
    private Boolean checked;
    private WechatDevice wechatDevice;

    public DeviceCloud() {
    }

    /** A device seen nearby, not yet on the cloud. */
    public DeviceCloud(String name, String macaddress) {
        this.name = name;
        this.macaddress = macaddress;
    }

    public Long getId() {
        return id;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getName() {
        return name;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public WechatDevice getWechatDevice() {
        return wechatDevice;
    }

    /**
     * The iBeacon identity the WeChat cloud gave the device.
     */
    public static class WechatDevice implements Serializable {
        private String uuid;
        /**
         * major and minor are boxed and stay null until filled, so check them before unboxing.
         */
        private Integer major;
        private Integer minor;

        public String getUuid() {
            return uuid;
        }

        public Integer getMajor() {
            return major;
        }

        public Integer getMinor() {
            return minor;
        }
    }
}

/*
 * Wraps the single DeviceSetting that the group's terminals share; it is null unless filled from
 * outside.
 */
package com.melrelor.cloudpublishapp.bean.device;

/**
 * The settings a terminal group shares.
 */
public class DeviceGroupSettingDto {

    private DeviceSetting deviceSetting;

    public DeviceGroupSettingDto() {
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }
}

/*
 * Threshold payload carrying a device's current value, its threshold and its id, with fixed
 * preview text and the type string over_threshold.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

public class MsgDeviceThreshold extends HMessageType {

    private Long currentValue;

    private Long thresholdValue;

    private Long deviceId;

    public Long getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Long currentValue) {
        this.currentValue = currentValue;
    }

    public Long getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(Long thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The preview ignores the carried values and never reads hMessage, so it works before the
     * owning message is attached.
     */
    @Override
    public String getMessagePreview() {
        return "终端流量提醒";
    }

    @Override
    public String getMessageType() {
        return "over_threshold";
    }
}

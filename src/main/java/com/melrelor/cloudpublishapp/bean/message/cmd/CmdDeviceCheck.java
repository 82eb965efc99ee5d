/*
 * Read-only report of one terminal inspection, sent under the type device_check. Its preview names
 * the terminal and says whether the check was normal.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * An inspection report of a terminal: its state, a photo, a description and whether it was fixed.
 */
public class CmdDeviceCheck extends HMessageType {

    private Integer checkStatus; //1 正常
    private String imgUrl;
    private String descript;
    private String devicename;
    private String username;
    private Integer fixStatus;

    public CmdDeviceCheck() {
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescript() {
        return descript;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getUsername() {
        return username;
    }

    public Integer getFixStatus() {
        return fixStatus;
    }

    @Override
    public String getMessagePreview() {
        // Only a checkStatus equal to 1 counts as normal; null, 0 or any other value gives the
        // abnormal text. The null test stops the unboxing from throwing.
        return "终端[" + devicename + "]巡检" + (checkStatus != null && checkStatus == 1 ? "正常" : "异常");
    }

    @Override
    public String getMessageType() {
        return "device_check";
    }
}

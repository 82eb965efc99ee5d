/*
 * Holds the name and id of one terminal a message was sent to, together with that terminal's
 * handling status. Only the name and the id have setters.
 */
package com.melrelor.cloudpublishapp.bean.message;

/**
 * A terminal a message went to, and how it handled it (0 pending, 1 done, 2 failed).
 */
public class MessageDevice {

    private String devicename;
    private Long todeviceid;
    /**
     * Boxed, so a status that was never filled reads as null rather than 0. It has no setter, so
     * it cannot be changed through this class.
     */
    private Integer status;

    public MessageDevice() {
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public Long getTodeviceid() {
        return todeviceid;
    }

    public void setTodeviceid(Long todeviceid) {
        this.todeviceid = todeviceid;
    }

    public Integer getStatus() {
        return status;
    }
}

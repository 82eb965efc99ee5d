/*
 * Announcement of a system build with a version, a text and a force flag. As with the software
 * notice, only devices and needResponse can be set afterwards.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

/**
 * A new system (NOS) version for terminals is out.
 */
public class MsgUpgradeSystem extends HMessageType {

    private String version;
    private String content;
    /**
     * Plain boolean, so an absent flag reads as false.
     */
    private boolean forceupdate;
    private String devices;
    private int needResponse;

    public MsgUpgradeSystem() {
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public boolean isForceupdate() {
        return forceupdate;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    /**
     * Has no getter, and the value starts at 0.
     */
    public void setNeedResponse(int needResponse) {
        this.needResponse = needResponse;
    }

    @Override
    public String getMessagePreview() {
        return "NOS有新版本" + version;
    }

    @Override
    public String getMessageType() {
        return "msg_system_upgrade";
    }
}

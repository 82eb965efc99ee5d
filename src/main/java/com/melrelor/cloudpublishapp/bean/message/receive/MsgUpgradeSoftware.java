/*
 * Announcement of a software build with its version, code, type and download url. Only devices and
 * needResponse have setters, and the preview names the version.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

/**
 * A new software version for terminals is out.
 */
public class MsgUpgradeSoftware extends HMessageType {

    private String version;
    private int versionCode;
    private String versionType;
    private String url;
    private String content;
    private String devices;
    private int needResponse;

    public MsgUpgradeSoftware() {
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionType() {
        return versionType;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    /**
     * A single string. Nothing here splits it into separate terminals.
     */
    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    /**
     * Write-only here: there is no getter, and the int starts at 0.
     */
    public void setNeedResponse(int needResponse) {
        this.needResponse = needResponse;
    }

    @Override
    public String getMessagePreview() {
        // A null version shows as the text null.
        return "云窗软件有新版本" + version;
    }

    @Override
    public String getMessageType() {
        return "msg_software_upgrade";
    }
}

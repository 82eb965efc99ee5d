/*
 * Bundles what a terminal needs to fetch and install one software build. All five fields are fixed
 * by the full constructor, and only version can be read back.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * Tells a terminal to install a software version from the FTP address.
 */
public class CmdUpgradeSoftware extends HMessageType {

    private int versionCode;
    private String ftpAddress;
    private String versionType;
    private String version;
    private String description;

    public CmdUpgradeSoftware() {
    }

    /**
     * Stores every argument as given. The empty constructor leaves versionCode at 0 and the
     * strings null.
     */
    public CmdUpgradeSoftware(int versionCode, String ftpAddress, String versionType, String version,
            String description) {
        this.versionCode = versionCode;
        this.ftpAddress = ftpAddress;
        this.versionType = versionType;
        this.version = version;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String getMessagePreview() {
        // A null version shows as the text null.
        return "云窗软件升级到" + version;
    }

    @Override
    public String getMessageType() {
        return "software_upgrade";
    }
}

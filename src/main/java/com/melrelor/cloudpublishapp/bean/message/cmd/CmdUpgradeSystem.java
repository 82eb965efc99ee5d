/*
 * System-upgrade order with a version and a description, both set only through the two-argument
 * constructor. description has no getter.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * Tells a terminal to upgrade its system (NOS) to a version.
 */
public class CmdUpgradeSystem extends HMessageType {

    private String version;
    private String description;

    public CmdUpgradeSystem() {
    }

    public CmdUpgradeSystem(String version, String description) {
        this.version = version;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String getMessagePreview() {
        // A null version shows as the text null.
        return "NOS升级到" + version;
    }

    @Override
    public String getMessageType() {
        return "system_upgrade";
    }
}

/*
 * Holds one version record as received, read-only through getters: an integer version code, its
 * name, type and description, the FTP address to download from, and the size. Every field is
 * boxed, so any of them may be null.
 */
package com.melrelor.cloudpublishapp.bean.upgrade;

/**
 * A software version on the platform: where to fetch it (FTP) and what it brings.
 */
public class UpgradeBean {

    private Integer versioncode;
    private String softwareversionname;
    private String versiontype;
    private String versiondescription;
    private String ftpaddress;
    private Long size;

    public UpgradeBean() {
    }

    public Integer getVersioncode() {
        return versioncode;
    }

    public String getSoftwareversionname() {
        return softwareversionname;
    }

    public String getVersiontype() {
        return versiontype;
    }

    public String getVersiondescription() {
        return versiondescription;
    }

    public String getFtpaddress() {
        return ftpaddress;
    }

    public Long getSize() {
        return size;
    }
}

/*
 * Holds one entry of the statistics filter as received: id, name, type and organisation, plus a
 * device name and launch and shutdown time strings. Only name and type have setters, so the app
 * can build an entry such as the all-groups one itself.
 */
package com.melrelor.cloudpublishapp.bean.statistics;

/**
 * A terminal group (or terminal) offered in the statistics filter; type -10 is "all groups".
 */
public class StatisticsDGroup {

    private Long id;
    private String name;
    private int type;
    private Long organizationid;
    private String devicename;
    private String launchtime;
    private String shutdowntime;

    public StatisticsDGroup() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getOrganizationid() {
        return organizationid;
    }

    public String getDevicename() {
        return devicename;
    }

    public String getLaunchtime() {
        return launchtime;
    }

    public String getShutdowntime() {
        return shutdowntime;
    }
}

/*
 * Read-only counts; nothing in this class checks that onLine plus offLine equals total.
 */
package com.melrelor.cloudpublishapp.bean.device;

/**
 * Counts of the user's terminals online and offline.
 */
public class DeviceOnline {

    private int onLine;
    private int offLine;
    private int total;

    public DeviceOnline() {
    }

    public int getOnLine() {
        return onLine;
    }

    public int getOffLine() {
        return offLine;
    }

    public int getTotal() {
        return total;
    }
}

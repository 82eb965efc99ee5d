// Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient locates.
// Mode, GPS, scan span, address, description and POI list change what the stand-in does; the
// coordinate type, direction, altitude and the process, notification and crash settings are kept
// with no effect here (the stand-in reports the platform's WGS-84 coordinates as they are).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needLocationPoiList;
    boolean needDeviceDirect;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean needAltitude;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public void setCoorType(String type) { coorType = type; }

    /** 0 (or under 1000 ms) locates once; otherwise a fix every scanSpan milliseconds. */
    public void setScanSpan(int span) { scanSpan = span; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }
    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }
    public void setIsNeedLocationPoiList(boolean need) { needLocationPoiList = need; }
    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }
    public void setOpenGps(boolean open) { openGps = open; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }
    public void setIsNeedAltitude(boolean need) { needAltitude = need; }
}

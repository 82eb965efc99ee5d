/*
 * Holds one device group row for a program, with scheduling times, hierarchy ids, device
 * connection state and a UI selection flag. Each field is a plain getter and setter pair. The only
 * derived value is isWifiNetWork, which reads networkmodel. Rows are grouped under
 * ProgramGroupParentItem for an expandable list, and they are collected in ProgramDetailDto.
 */
package com.melrelor.cloudpublishapp.bean.program.proramgroup;

/**
 * 节目组
 * Title: ProgramDeviceGroup
 */
public class ProgramDeviceGroup {

    /**
     * Boxed id, so null stands for unset, unlike the primitive fields below.
     */
    private Long delOrganizationId;
    /**
     * The time values are kept as strings exactly as received, and nothing here parses or compares
     * them.
     */
    private String endtime;
    private Long id;
    private String issuetime;
    private String organizationname;
    private String parentOrganizationname;
    private Long pid;
    private String starttime;
    private Long deviceid;
    /**
     * A primitive, so it reads 0 when never set, whereas the boxed type and onlinestate read null.
     */
    private int state;
    private Integer type;
    private String networkmodel;
    private Integer onlinestate;
    private String offlinetime;
    private String internettrafficinformation;
    private Integer thresholdvalue;
    /**
     * A primitive long, so it defaults to 0 when absent.
     */
    private long playCount;
    /**
     * Selection state held only on the client, false by default, and read through isChecked() and
     * written through setChecked().
     */
    private boolean isChecked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getOrganizationname() {
        return organizationname;
    }

    public void setOrganizationname(String organizationname) {
        this.organizationname = organizationname;
    }

    public String getParentOrganizationname() {
        return parentOrganizationname;
    }

    public void setParentOrganizationname(String parentOrganizationname) {
        this.parentOrganizationname = parentOrganizationname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIssuetime() {
        return issuetime;
    }

    public void setIssuetime(String issuetime) {
        this.issuetime = issuetime;
    }

    public Long getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(Long deviceid) {
        this.deviceid = deviceid;
    }

    public String getNetworkmodel() {
        return networkmodel;
    }

    public void setNetworkmodel(String networkmodel) {
        this.networkmodel = networkmodel;
    }

    public Integer getOnlinestate() {
        return onlinestate;
    }

    public void setOnlinestate(Integer onlinestate) {
        this.onlinestate = onlinestate;
    }

    public String getOfflinetime() {
        return offlinetime;
    }

    public void setOfflinetime(String offlinetime) {
        this.offlinetime = offlinetime;
    }

    public String getInternettrafficinformation() {
        return internettrafficinformation;
    }

    public void setInternettrafficinformation(String internettrafficinformation) {
        this.internettrafficinformation = internettrafficinformation;
    }

    public Integer getThresholdvalue() {
        return thresholdvalue;
    }

    public void setThresholdvalue(Integer thresholdvalue) {
        this.thresholdvalue = thresholdvalue;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getDelOrganizationId() {
        return delOrganizationId;
    }

    public void setDelOrganizationId(Long delOrganizationId) {
        this.delOrganizationId = delOrganizationId;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns true when networkmodel is null or exactly "0". For example, null gives true, "0"
     * gives true, and "1" or " 0" gives false, because equals compares the whole string.
     */
    public boolean isWifiNetWork() {
        return getNetworkmodel() == null || getNetworkmodel().equals("0");
    }

}

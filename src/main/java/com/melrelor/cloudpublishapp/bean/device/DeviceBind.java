/*
 * Carries binding data in two shapes: the no-argument constructor plus setters for the values read
 * from a terminal, and the nine-argument constructor for a located position. Serializable, so it
 * can be written as an Intent or Bundle extra; poiList is left out of that form.
 */
package com.melrelor.cloudpublishapp.bean.device;

import java.io.Serializable;
import java.util.List;

/**
 * A terminal to bind: what its QR code says (unique id, Bluetooth address and service uuid, start
 * settings), or where the phone stands (address and nearby places) when an iBeacon is placed.
 */
public class DeviceBind implements Serializable {

    private String uniqueId;
    private String blueAddress;
    private String uuid;
    /**
     * volume, brightness and status are primitives, so they read 0 until they are set.
     */
    private int volume;
    private int brightness;
    private int status;
    private String buildingName;
    private String address;
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    /**
     * Transient, so the serial form leaves it out and a deserialised copy has it null; set it
     * again on the copy if the places are needed.
     */
    private transient List<?> poiList;

    public DeviceBind() {
    }

    /**
     * Leaves the identity fields (uniqueId, blueAddress, uuid) null and volume, brightness and
     * status at 0, for setters to fill afterwards.
     */
    public DeviceBind(String buildingName, String address, double longitude, double latitude,
            String province, String city, String district, String street,
            String streetNumber) {
        this.buildingName = buildingName;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBlueAddress() {
        return blueAddress;
    }

    public void setBlueAddress(String blueAddress) {
        this.blueAddress = blueAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getAddress() {
        return address;
    }

    public void setPoiList(List<?> poiList) {
        this.poiList = poiList;
    }
}

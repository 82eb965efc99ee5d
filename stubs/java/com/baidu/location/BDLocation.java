// Stand-in for the Baidu location SDK's BDLocation: one fix with its type code, coordinates and
// address parts.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    /** A fix from satellites. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made: no provider enabled, no permission, or nothing arrived. */
    public static final int TypeCriteriaException = 62;
    /** The network needed for the fix was unreachable. */
    public static final int TypeNetWorkException = 63;
    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server failed. */
    public static final int TypeServerError = 167;

    int locType = TypeCriteriaException;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String addrStr;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String locationDescribe;
    String buildingName;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddrStr() { return addrStr; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
    public String getLocationDescribe() { return locationDescribe; }
    public String getBuildingName() { return buildingName; }
    public List<Poi> getPoiList() { return poiList; }
}

/*
 * Wraps a Baidu LocationClient to take a single position fix and turn it into a DeviceBind for a
 * caller-supplied callback. The constructor creates the client with the default option.
 * startLocation stores the callback, attaches the internal listener and starts the client, and
 * stopLocation detaches and stops it. The SDK delivers results to locationListener, which sorts
 * them into key failure, location failure or success and picks a display name for the place. start
 * and stop hold lock so that the started check and the change happen together.
 */
package com.melrelor.cloudpublishapp.modules.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;

import java.util.List;

public class LocationService {
    private LocationClient client = null;
    private LocationClientOption defaultOption;
    private LocationClientOption currentOption;
    private LocationCallback callback;

    private Object lock = new Object();

    public LocationService(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * 注册监听
     *
     * @return listener非空时返回true
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 注销监听
     */
    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置配置
     */
    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before the new option is set and is not restarted here;
            // the next startLocation uses the new option.
            if (client.isStarted()) {
                client.stop();
            }
            currentOption = option;
            client.setLocOption(option);
        }
        return isSuccess;
    }

    public LocationClientOption getCurrentOption() {
        return currentOption;
    }

    public LocationClientOption getDefaultOption() {
        // Built once and reused, so every call returns the same instance and changes a caller
        // makes to it carry over.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式，高精度定位
            defaultOption.setCoorType("bd09ll");//设置返回值的坐标类型
            defaultOption.setScanSpan(0);//设置发起连续定位请求的间隔时间为0ms会单次定位
            defaultOption.setIsNeedAddress(true);//设置定位结果包含地址信息
            defaultOption.setIsNeedLocationDescribe(true);//设置定位结果包含位置描述
            defaultOption.setNeedDeviceDirect(false);//设置定位结果是否包含手机机头的方向
            defaultOption.setOpenGps(true);//设置是否打开gps进行定位
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(true);//退出时不杀死定位所在的进程
            defaultOption.setIsNeedLocationDescribe(true);//设置位置语义化结果
            defaultOption.setIsNeedLocationPoiList(true);//设置返回POI结果
            defaultOption.SetIgnoreCacheException(false);//设置是否收集Crash信息
            defaultOption.setIsNeedAltitude(false);//设置返回GPS的高度信息
        }
        return defaultOption;
    }

    public void startLocation(LocationCallback callback) {
        this.callback = callback;
        synchronized (lock) {
            // A second call while the client runs only replaces the callback; the isStarted check
            // keeps the listener from being registered twice.
            if (client != null && !client.isStarted()) {
                registerListener(locationListener);
                client.start();
            }
        }
    }

    public void stopLocation() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                unregisterListener(locationListener);
                client.stop();
            }
        }
    }

    public boolean requestHotSpotState() {
        return client.requestHotSpotState();
    }


    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result produces no callback at all.
            if (null != bdLocation) {
                // Types 502 through 699 (strict bounds 501 and 700) are treated as key
                // verification failures before any other check.
                if (bdLocation.getLocType() > 501 && bdLocation.getLocType() < 700) {
                    Log.d(LocationService.class.getSimpleName(), "KEY验证失败");
                    if (callback != null) {
                        callback.onLocationFailure("KEY验证失败");
                    }
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException ||
                        bdLocation.getLocType() == BDLocation.TypeNetWorkException ||
                        bdLocation.getLocType() == BDLocation.TypeServerError) {
                    Log.d(LocationService.class.getSimpleName(), "定位失败");
                    if (callback != null) {
                        callback.onLocationFailure("定位失败");
                    }
                } else {
                    Log.d(LocationService.class.getSimpleName(), "定位成功");
                    String address = bdLocation.getLocationDescribe();
                    List<Poi> poiList = bdLocation.getPoiList();
                    String buildingName = bdLocation.getBuildingName();
                    // Name choice: a non-empty building name wins, then the first POI name, then
                    // the location description. Example: empty building with POIs [A, B] gives
                    // "A"; building "T" gives "T"; no building, no POIs and description "near
                    // gate" keeps "near gate". Only when the description is also empty does it
                    // become the empty building name.
                    if (TextUtils.isEmpty(buildingName)) {
                        if (poiList.size() > 0) {
                            address = poiList.get(0).getName();
                        } else {
                            if (TextUtils.isEmpty(address))
                                address = buildingName;
                        }
                    } else {
                        address = buildingName;
                    }
                    // The DeviceBind gets the chosen name, the full address string, coordinates in
                    // the current option's coordinate type (bd09ll by default) and the
                    // administrative parts; the raw POI list is attached after.
                    DeviceBind location = new DeviceBind(address, bdLocation.getAddrStr(), bdLocation.getLongitude(),
                            bdLocation.getLatitude(), bdLocation.getProvince(), bdLocation.getCity(), bdLocation.getDistrict(),
                            bdLocation.getStreet(), bdLocation.getStreetNumber());
                    location.setPoiList(poiList);

                    if (callback != null) {
                        callback.onLocationSuccess(location);
                    }
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }


    };


    /**
     * Exactly one of these is called for each non-null result, as long as a callback is set.
     */
    public interface LocationCallback {
        void onLocationSuccess(DeviceBind location);

        void onLocationFailure(String msg);
    }
}

// Stand-in for the Baidu location SDK's LocationClient: a plain stand-in for the phone's position
// that hands the platform LocationManager's last known or next fix to the registered listeners
// on the main thread, with the address parts from the platform Geocoder where it has them (else
// they stay null). With a scan span of 1000 ms or more it keeps reporting fixes until stopped.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    /** A single fix that has not arrived after this long is reported as a failure. */
    private static final long SINGLE_FIX_TIMEOUT_MS = 30000;

    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!isPeriodic())
                stopUpdates();
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable singleFixTimeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            reportFailure(BDLocation.TypeCriteriaException);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null)
            this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts locating: the last known fix at once if there is one, else the next one to come. */
    public void start() {
        if (started)
            return;
        started = true;
        List<String> providers = providers();
        if (providers.isEmpty()) {
            reportFailure(BDLocation.TypeCriteriaException);
            return;
        }
        try {
            Location last = null;
            for (String provider : providers) {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (last == null || candidate.getTime() > last.getTime()))
                    last = candidate;
            }
            if (last != null)
                report(last);
            if (last == null || isPeriodic()) {
                long interval = isPeriodic() ? option.scanSpan : 0;
                for (String provider : providers)
                    manager.requestLocationUpdates(provider, interval, 0f, platformListener, Looper.getMainLooper());
                if (!isPeriodic())
                    mainHandler.postDelayed(singleFixTimeout, SINGLE_FIX_TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            reportFailure(BDLocation.TypeCriteriaException);
        }
    }

    public void stop() {
        started = false;
        stopUpdates();
    }

    /**
     * Asks whether the phone is online through a mobile hotspot (metered Wi-Fi); the answer goes
     * to onConnectHotSpotMessage with state 1 for a hotspot, 0 for other Wi-Fi and -1 for no
     * Wi-Fi. False when the client is not started or the network state cannot be read.
     */
    public boolean requestHotSpotState() {
        if (!started)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        final int state;
        try {
            NetworkInfo active = cm.getActiveNetworkInfo();
            boolean wifi = active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
            state = !wifi ? -1 : (cm.isActiveNetworkMetered() ? 1 : 0);
        } catch (SecurityException e) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners)
                    listener.onConnectHotSpotMessage("", state);
            }
        });
        return true;
    }

    private boolean isPeriodic() {
        return option.scanSpan >= 1000;
    }

    /** The enabled providers the option's mode allows: satellites, the network, or both. */
    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        boolean gps = option.locationMode == LocationClientOption.LocationMode.Device_Sensors
                || (option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy && option.openGps);
        boolean network = option.locationMode != LocationClientOption.LocationMode.Device_Sensors;
        if (gps)
            wanted.add(LocationManager.GPS_PROVIDER);
        if (network)
            wanted.add(LocationManager.NETWORK_PROVIDER);
        List<String> enabled = new ArrayList<>();
        if (manager == null)
            return enabled;
        for (String provider : wanted) {
            try {
                if (manager.isProviderEnabled(provider))
                    enabled.add(provider);
            } catch (IllegalArgumentException | SecurityException ignored) {
                // A provider this device lacks.
            }
        }
        return enabled;
    }

    private void stopUpdates() {
        mainHandler.removeCallbacks(singleFixTimeout);
        try {
            if (manager != null)
                manager.removeUpdates(platformListener);
        } catch (SecurityException ignored) {
            // Nothing was registered without the permission.
        }
    }

    private void reportFailure(int type) {
        BDLocation failure = new BDLocation();
        failure.locType = type;
        dispatch(failure);
    }

    /** Builds the fix; the Geocoder is asked off the main thread when the option wants addresses. */
    private void report(final Location location) {
        final BDLocation fix = new BDLocation();
        fix.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        boolean wantsAddress = option.needAddress || option.needLocationDescribe || option.needLocationPoiList;
        if (!wantsAddress || !Geocoder.isPresent()) {
            dispatch(fix);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillAddress(fix);
                dispatch(fix);
            }
        }, "LocationClient-geocoder").start();
    }

    private void fillAddress(BDLocation fix) {
        List<Address> found;
        try {
            found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.latitude, fix.longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (found == null || found.isEmpty())
            return;
        Address address = found.get(0);
        if (option.needAddress) {
            fix.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            fix.province = address.getAdminArea();
            fix.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            fix.district = address.getSubLocality();
            fix.street = address.getThoroughfare();
            fix.streetNumber = address.getSubThoroughfare();
            fix.buildingName = address.getPremises();
        }
        String feature = address.getFeatureName();
        boolean namedPlace = !TextUtils.isEmpty(feature) && !feature.equals(address.getSubThoroughfare());
        if (option.needLocationDescribe && namedPlace)
            fix.locationDescribe = feature;
        if (option.needLocationPoiList && namedPlace)
            fix.poiList.add(new Poi(feature));
    }

    private void dispatch(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners)
                    listener.onReceiveLocation(location);
            }
        });
    }
}

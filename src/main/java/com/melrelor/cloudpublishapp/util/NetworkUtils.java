/*
 * Reports the current Wi-Fi network name and tests internet reachability by running the system
 * ping command, with an Observable wrapper around the blocking test.
 */
package com.melrelor.cloudpublishapp.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.melrelor.cloudpublishapp.MyApplication;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * 检测网络连通情况
 */
public class NetworkUtils {

    public static String getWifiSsid() {
        WifiManager wifi = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // Returns null when Wi-Fi is off; otherwise the SSID is returned as the system reports it.
        if (!wifi.isWifiEnabled()) {
            return null;
        }

        WifiInfo info = wifi.getConnectionInfo();
        String ssid = (info != null) ? info.getSSID() : null;
        // Android wraps UTF-8 SSIDs in double quotes, so these are stripped, turning "Office" into
        // Office.
        if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    public static boolean isInternetReachable() {
        Runtime runtime = Runtime.getRuntime();

        try {
            // Sends one ping packet and blocks until the process exits; exit code 0 means a reply
            // came back, and any other code or an exception gives false.
            Process process = runtime.exec("ping -c 1" + " 114.114.114.114");
            int exitValue = process.waitFor();
            return (exitValue == 0);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Observable<Boolean> checkInternetAsync() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            // Blocking, and it runs on whatever thread subscribes unless a scheduler is supplied.
            @Override public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isInternetReachable());
                subscriber.onCompleted();
            }
        });
    }
}

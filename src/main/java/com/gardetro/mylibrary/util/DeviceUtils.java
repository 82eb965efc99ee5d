/*
 * Returns an id that stays the same for the phone: the system ANDROID_ID when it has one,
 * otherwise a generated id cached in a private SharedPreferences file.
 */
package com.gardetro.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS = "mylibrary_device";
    private static final String KEY_ID = "device_id";

    /**
     * The phone's ANDROID_ID; where there is none, a random id made once and kept in the app's
     * preferences, so the same phone always sends the same id.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // A 32-character hex string: the UUID's 36 characters minus its four hyphens.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background; the value is already in memory for the next
            // getString.
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}

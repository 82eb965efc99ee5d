/*
 * Writes to android.util.Log at debug or error level, using the fixed tag LogUtils unless debug
 * gets its own tag.
 */
package com.gardetro.mylibrary.util;

import android.util.Log;

/** Log shortcuts with a common tag. */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

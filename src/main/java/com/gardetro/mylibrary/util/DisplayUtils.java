/*
 * Static helpers over a Context. Pixel conversion and screen size come from the resources'
 * DisplayMetrics, and the version from the app's own PackageInfo. Dimming works through the
 * window's layout params, and an APK is handed to the system installer by a VIEW intent.
 */
package com.gardetro.mylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import java.io.File;

/**
 * Screen sizes, dp conversion, the app's version and the APK installer.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /** Rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        // Example: 16dp at density 2.625 is 42.0, giving 42px; 10dp at 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Dims (alpha below 1) or restores (1) the activity's window, as behind a popup.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Changing the params does nothing until they are set back on the window.
        activity.getWindow().setAttributes(params);
    }

    /**
     * Opens the system installer for apkFile. From Android 7 the file is shared through the app's
     * FileProvider (authority: package name + ".fileprovider").
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required when context is not an Activity, since starting an activity from another
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

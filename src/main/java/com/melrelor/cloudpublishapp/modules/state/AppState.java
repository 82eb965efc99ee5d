package com.melrelor.cloudpublishapp.modules.state;

import com.melrelor.cloudpublishapp.modules.upgrade.ApkDownloadManager;

/**
 * App-wide state read by the main screen; the APK downloading flag is ApkDownloadManager's, the one
 * UpgradeManager sets.
 */
public class AppState {

    private static final AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }

    public boolean isDownloadingApk() {
        return ApkDownloadManager.getInstance().isDownloading();
    }
}

/*
 * An in-memory record of upgrade state, shared through a lazily created singleton and not saved
 * anywhere. Each field is volatile, so a write from a download thread is seen by the next read on
 * any thread. Fields set one after another are not updated together, though, so a reader may see
 * some of them changed and others not yet.
 */
package com.melrelor.cloudpublishapp.modules.upgrade;

/**
 * What the app knows of its own upgrade: whether a newer version is available, its name and size,
 * whether the APK is downloading now and where the finished download lies.
 */
public class ApkDownloadManager {

    private static ApkDownloadManager instance;

    private volatile boolean updateAvailable;
    private volatile String versionName;
    private volatile Long apkSize;
    private volatile boolean downloading;
    private volatile String downloadPath;

    /**
     * Being synchronized, the first creation happens once even when several threads call at the
     * same time.
     */
    public static synchronized ApkDownloadManager getInstance() {
        if (instance == null) {
            instance = new ApkDownloadManager();
        }
        return instance;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApkSize(Long apkSize) {
        this.apkSize = apkSize;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}

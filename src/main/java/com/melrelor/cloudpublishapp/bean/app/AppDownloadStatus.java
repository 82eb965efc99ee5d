/*
 * Holds the state of one APK download: a finished flag, the target file and local save path, and
 * byte counts for total size, bytes transferred and progress. Nothing here computes one value from
 * another; each field changes only through its own setter.
 */
package com.melrelor.cloudpublishapp.bean.app;

import java.io.File;

public class AppDownloadStatus {

    private boolean isFinish = false;
    private File apkFile;
    private long totalSize;
    private long transferSize;
    /**
     * Stored apart from the byte counts, so setting transferSize 50 of totalSize 200 leaves
     * progress unchanged until setProgress is called.
     */
    private long progress;
    private String saveLocalPath;

    public AppDownloadStatus() {
    }

    /**
     * Sets only the flag and file; the sizes stay 0 and saveLocalPath stays null.
     */
    public AppDownloadStatus(boolean isFinish, File apkFile) {
        this.isFinish = isFinish;
        this.apkFile = apkFile;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTransferSize() {
        return transferSize;
    }

    public void setTransferSize(long transferSize) {
        this.transferSize = transferSize;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getSaveLocalPath() {
        return saveLocalPath;
    }

    public void setSaveLocalPath(String saveLocalPath) {
        this.saveLocalPath = saveLocalPath;
    }

    public File getApkFile() {
        return apkFile;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }
}

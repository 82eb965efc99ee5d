/*
 * A mutable progress record that a transfer fills in as it runs and passes, unchanged, to each
 * progress event. Only localPath is fixed at construction; the rest start at null, 0 or false.
 */
package com.melrelor.cloudpublishapp.modules.network.ftp;

/**
 * One file transfer (an FTP download or an upload) and its progress: the remote path, the local
 * path, the bytes done of the total and the whole percent. A cancelled task is one with nothing
 * left to transfer.
 */
public class TransferTask {

    private String remotePath;
    private final String localPath;
    private String note;
    private long totalSize;
    private long bytesDone;
    /**
     * Whole percent from 0 to 100, kept so that the downloader emits only when it rises.
     */
    private long percent;
    /**
     * Set when the subscriber leaves mid-transfer; FtpTransfer then stops without completing.
     */
    private boolean cancelled;

    /**
     * For a task whose remote path is not known yet; setRemotePath can fill it in later.
     */
    public TransferTask(String localPath) {
        this(null, localPath);
    }

    public TransferTask(String remotePath, String localPath) {
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

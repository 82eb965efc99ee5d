/*
 * Read-only holder of one terminal's download progress. Every field has only a getter, so nothing
 * in this class can change a value.
 */
package com.melrelor.cloudpublishapp.bean.message;

/**
 * A terminal's download of a published programme: bytes done of the total, and its state.
 */
public class MessageProgram {

    private String deviceid;
    private String devicename;
    /**
     * Both sizes are boxed Longs. A figure such as 512 of 2048 bytes (a quarter) needs a null
     * check on each size before dividing.
     */
    private Long downloadedsize;
    private Long totalsize;
    private Integer status;

    public MessageProgram() {
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public Long getDownloadedsize() {
        return downloadedsize;
    }

    public Long getTotalsize() {
        return totalsize;
    }

    public Integer getStatus() {
        return status;
    }
}

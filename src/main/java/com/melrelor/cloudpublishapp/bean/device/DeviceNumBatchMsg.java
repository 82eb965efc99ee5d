/*
 * Immutable counts built by HMessage.getDeviceNumBatchMsg. totalNum can exceed successNum plus
 * failNum, since devices with any other status count only toward the total.
 */
package com.melrelor.cloudpublishapp.bean.device;

/**
 * How many terminals a batch command reached, and how many succeeded or failed.
 */
public class DeviceNumBatchMsg {

    private int totalNum;
    private int successNum;
    private int failNum;

    public DeviceNumBatchMsg(int totalNum, int successNum, int failNum) {
        this.totalNum = totalNum;
        this.successNum = successNum;
        this.failNum = failNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public int getFailNum() {
        return failNum;
    }
}

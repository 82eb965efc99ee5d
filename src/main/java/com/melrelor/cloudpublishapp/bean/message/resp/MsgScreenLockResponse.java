/*
 * Reply to a lock request, where a single flag decides both the meaning and the pending text.
 */
package com.melrelor.cloudpublishapp.bean.message.resp;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * A terminal's answer to a lock (true) or unlock request.
 */
public class MsgScreenLockResponse extends HMessageType {

    /**
     * Plain boolean, so the empty constructor leaves it false and the message reads as an unlock.
     */
    private boolean lock;

    public MsgScreenLockResponse() {
    }

    public MsgScreenLockResponse(boolean lock) {
        this.lock = lock;
    }

    public boolean getLock() {
        return lock;
    }

    /**
     * Title of the request row while the terminal has not answered.
     */
    public String getCmdRequestStr() {
        return lock ? "正在锁屏..." : "正在解锁...";
    }

    @Override
    public String getMessagePreview() {
        return getCmdRequestStr();
    }

    @Override
    public String getMessageType() {
        return "lock_device_resp";
    }
}

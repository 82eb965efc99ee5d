/*
 * Wraps a lock request as the lock_device message. The Boolean stays null when the object is built
 * with the empty constructor.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * Locks (true) or unlocks a terminal's screen.
 */
public class CmdDeviceLock extends HMessageType {

    private Boolean lock;

    public CmdDeviceLock() {
    }

    public CmdDeviceLock(Boolean lock) {
        this.lock = lock;
    }

    public Boolean isLock() {
        return lock;
    }

    @Override
    public String getMessagePreview() {
        // Three cases: null gives the generic lock-setting text, true gives the lock text and
        // false gives the unlock text.
        return lock == null ? "终端锁屏设置" : lock ? "终端锁屏" : "终端解锁";
    }

    @Override
    public String getMessageType() {
        return "lock_device";
    }
}

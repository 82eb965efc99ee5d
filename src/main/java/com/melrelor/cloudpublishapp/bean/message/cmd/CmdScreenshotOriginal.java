/*
 * Set once by its only constructor. picName has no getter, and every picture gets the same fixed
 * preview text.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * Asks a terminal for the full-size picture of a screenshot it took (named by its small picture).
 */
public class CmdScreenshotOriginal extends HMessageType {

    private String picName;

    public CmdScreenshotOriginal(String picName) {
        this.picName = picName;
    }

    @Override
    public String getMessagePreview() {
        return "查看原图";
    }

    @Override
    public String getMessageType() {
        return "check_original_screen";
    }
}

/*
 * Holds two picture fields, both read-only, and is sent as screenshot_resp. The preview ignores
 * both fields and shows the pending screenshot text.
 */
package com.melrelor.cloudpublishapp.bean.message.resp;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * A terminal's screenshot: the picture's URL and its small picture's name.
 */
public class MsgScreenshotResponse extends HMessageType {

    private String url;
    /**
     * Kept apart from url. Nothing here derives one from the other.
     */
    private String picUrl;

    public MsgScreenshotResponse() {
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Title of the request row while the terminal has not answered.
     */
    public String getCmdRequestStr() {
        return "正在截屏...";
    }

    @Override
    public String getMessagePreview() {
        return getCmdRequestStr();
    }

    @Override
    public String getMessageType() {
        return "screenshot_resp";
    }
}

/*
 * Has no fields. Its type, restart_resp, and the fixed pending text from getCmdRequestStr are all
 * it carries, and the preview returns that same text.
 */
package com.melrelor.cloudpublishapp.bean.message.resp;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * A terminal's answer to a restart.
 */
public class MsgRestartResponse extends HMessageType {

    public MsgRestartResponse() {
    }

    /**
     * Title of the request row while the terminal has not answered.
     */
    public String getCmdRequestStr() {
        return "正在重启终端...";
    }

    @Override
    public String getMessagePreview() {
        return getCmdRequestStr();
    }

    @Override
    public String getMessageType() {
        return "restart_resp";
    }
}

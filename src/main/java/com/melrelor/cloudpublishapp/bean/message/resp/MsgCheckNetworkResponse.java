/*
 * Reply to a traffic check, received as check_network_resp. Its preview is the pending-request
 * text, not the traffic figure.
 */
package com.melrelor.cloudpublishapp.bean.message.resp;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * A terminal's used traffic in bytes.
 */
public class MsgCheckNetworkResponse extends HMessageType {

    /**
     * Boxed, so a reply without a figure reads as null rather than 0 bytes.
     */
    private Long traffic;

    public MsgCheckNetworkResponse() {
    }

    public Long getTraffic() {
        return traffic;
    }

    /**
     * Title of the request row while the terminal has not answered.
     */
    public String getCmdRequestStr() {
        return "正在查询流量...";
    }

    @Override
    public String getMessagePreview() {
        return getCmdRequestStr();
    }

    @Override
    public String getMessageType() {
        return "check_network_resp";
    }
}

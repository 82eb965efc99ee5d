/*
 * Holds the buyer and the pick, which is given both as one text and as a list of lines. It is sent
 * as selected_point_taoping_web.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import java.util.List;

/**
 * Terminals were picked for an order on the web.
 */
public class MsgTpPointWeb extends HMessageType {

    private String buyer;
    private String content;
    private List<String> contentList;

    public MsgTpPointWeb() {
    }

    public String getBuyer() {
        return buyer;
    }

    public String getContent() {
        return content;
    }

    public List<String> getContentList() {
        return contentList;
    }

    @Override
    public String getMessagePreview() {
        // Only content is shown; contentList and buyer play no part in the preview.
        return content;
    }

    @Override
    public String getMessageType() {
        return "selected_point_taoping_web";
    }
}

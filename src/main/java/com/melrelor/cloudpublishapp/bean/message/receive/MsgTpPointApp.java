/*
 * Holds only a text, which serves as both its content and its preview, so a null content gives a
 * null preview.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

/**
 * Terminals were picked for an order in the app.
 */
public class MsgTpPointApp extends HMessageType {

    private String content;

    public MsgTpPointApp() {
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getMessagePreview() {
        return content;
    }

    @Override
    public String getMessageType() {
        return "selected_point_taoping_app";
    }
}

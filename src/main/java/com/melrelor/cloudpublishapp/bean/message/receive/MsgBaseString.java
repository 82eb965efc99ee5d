/*
 * Fallback payload that takes both its preview and its type straight from the owning HMessage, so
 * hMessage must be set before either is read.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import com.melrelor.cloudpublishapp.bean.message.HMessage;

public class MsgBaseString extends HMessageType {

    public MsgBaseString(){}

    public MsgBaseString(HMessage hMessage){
        this.hMessage = hMessage;
    }

    @Override
    public String getMessagePreview() {
        return hMessage.getMsgcontent();
    }

    @Override
    public String getMessageType() {
        return hMessage.getMsgtype();
    }
}

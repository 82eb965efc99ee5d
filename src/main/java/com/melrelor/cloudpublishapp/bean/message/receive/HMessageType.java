/*
 * Base for received message payloads: each subclass supplies a preview and a type string, and the
 * library-facing getMsgType and getMsgNotifyCon route to them.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.gardetro.mylibrary.modules.message.BaseMessage;

public abstract class HMessageType extends BaseMessage {

    // The message this payload came in; not part of the payload's JSON
    protected transient HMessage hMessage;

    //用于前台显示
    protected String viewData;

    public HMessage gethMessage() {
        return hMessage;
    }

    /**
     * Returns this so that attaching the owning message can be chained right after construction.
     */
    public HMessageType sethMessage(HMessage hMessage) {
        this.hMessage = hMessage;
        return this;
    }

    public String getViewData() {
        return viewData;
    }

    public void setViewData(String viewData) {
        this.viewData = viewData;
    }

    protected String getNotifyContent(){
        return getMessagePreview();
    }


    public abstract String getMessagePreview();

    public abstract String getMessageType();

    /**
     * Notification text falls back to the preview unless a subclass overrides getNotifyContent.
     */
    public String getMsgNotifyCon(){
        return getNotifyContent();
    }

    @Override
    public String getMsgType() {
        return getMessageType();
    }
}

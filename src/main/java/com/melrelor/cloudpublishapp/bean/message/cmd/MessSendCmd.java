/*
 * Bare command whose only state is the handle id it passes to the inherited setHandleId.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;

/**
 * A bare command (screenshot, traffic, restart): its content carries only the handle id, and
 * its type travels as the command name beside it.
 */
public class MessSendCmd extends HMessageType {

    /**
     * The id of the platform message the command belongs to, sent as its handle id.
     */
    public MessSendCmd(String msgId) {
        // There is no empty constructor, so every instance receives an id when it is created. A
        // null id is passed on unchanged.
        setHandleId(msgId);
    }

    /**
     * Never listed: the platform stores the command under its own type.
     */
    @Override
    public String getMessagePreview() {
        return null;
    }

    /**
     * No type of its own; the sender names the command.
     */
    @Override
    public String getMessageType() {
        return null;
    }
}

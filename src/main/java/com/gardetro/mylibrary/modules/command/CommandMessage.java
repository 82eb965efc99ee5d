/*
 * Base for concrete commands. Subclasses name their type in getMsgType and carry their data as
 * fields, and getMsgContent turns the whole object into the JSON text that CommandSender puts in
 * msgcontent.
 */
package com.gardetro.mylibrary.modules.command;

import com.gardetro.mylibrary.util.JsonUtil;

/**
 * A command sent to a terminal: its type, and as content the JSON of the command itself. The
 * handle id names the platform message the command belongs to, so the terminal's reply can refer
 * to it; it travels in the content.
 */
public abstract class CommandMessage {

    private String handleId;

    public abstract String getMsgType();

    public String getMsgContent() {
        return JsonUtil.toJson(this);
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }
}

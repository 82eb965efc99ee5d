package com.gardetro.mylibrary.modules.command;

import com.google.gson.Gson;

/**
 * A command for a terminal. getMsgType() is its command key (for example "screenshot");
 * getMsgContent() is its JSON, which includes the handle id (the id of the message the platform
 * created for this command) once setHandleId has been called.
 */
public abstract class CommandMessage {

    private String handleId;

    public abstract String getMsgType();

    public String getMsgContent() {
        return new Gson().toJson(this);
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }
}

/*
 * A write-only holder of a command's type and JSON content; it has no getters, so its private
 * values are read only by reflection, as when the object is serialised.
 */
package com.melrelor.cloudpublishapp.bean.message;

/**
 * A command the platform keeps for terminals that are offline: its type and JSON content.
 */
public class CommandWaitJSON {

    private String cmdtype;
    private String cmdcontent;

    public CommandWaitJSON() {
    }

    public void setCmdtype(String cmdtype) {
        this.cmdtype = cmdtype;
    }

    public void setCmdcontent(String cmdcontent) {
        this.cmdcontent = cmdcontent;
    }
}

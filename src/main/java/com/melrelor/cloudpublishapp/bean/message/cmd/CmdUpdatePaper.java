/*
 * Collects programme ids for an update_paper message. Callers set the action type and append ids
 * one at a time, and the preview counts them. programmeList has no setter.
 */
package com.melrelor.cloudpublishapp.bean.message.cmd;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import java.util.ArrayList;
import java.util.List;

/**
 * Programme update sent to terminals: type add/modify/delete and the programme ids.
 */
public class CmdUpdatePaper extends HMessageType {

    private String type;
    private List<Integer> updateList = new ArrayList<>();
    private List<ProgramData> programmeList;

    public CmdUpdatePaper() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getUpdateList() {
        return updateList;
    }

    public List<ProgramData> getProgrammeList() {
        return programmeList;
    }

    public void addProgram(int programId) {
        updateList.add(programId);
    }

    public void addProgram(Long programId) {
        // Unboxes the Long, so a null argument throws, and only the low 32 bits are kept. For
        // example, 5L becomes 5.
        addProgram(programId.intValue());
    }

    @Override
    public String getMessagePreview() {
        // Only "delete" and "modify" get their own words. "add", null or any other value falls
        // back to the general update text.
        String action = "delete".equals(type) ? "删除" : "modify".equals(type) ? "修改" : "更新";
        // Example: type "delete" with 3 ids gives the delete text with a count of 3.
        return "节目" + action + (updateList != null ? updateList.size() : 0) + "个";
    }

    @Override
    public String getMessageType() {
        return "update_paper";
    }
}

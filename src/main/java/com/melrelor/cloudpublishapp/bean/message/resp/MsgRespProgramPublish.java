/*
 * Reply to a programme publish that carries a title and the programme list, both read-only. The
 * preview shows the fixed pending text whatever the reply holds.
 */
package com.melrelor.cloudpublishapp.bean.message.resp;

import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import java.util.List;

/**
 * A terminal's answer to a programme publish, with the programmes it now plays.
 */
public class MsgRespProgramPublish extends HMessageType {

    private String title;
    private List<ProgramData> programDataList;

    public MsgRespProgramPublish() {
    }

    public String getTitle() {
        return title;
    }

    public List<ProgramData> getProgramDataList() {
        // Returns the stored list itself, which may be null.
        return programDataList;
    }

    /**
     * Title of the request row while the terminal has not answered.
     */
    public String getCmdRequestStr() {
        return "正在发布节目...";
    }

    @Override
    public String getMessagePreview() {
        return getCmdRequestStr();
    }

    @Override
    public String getMessageType() {
        return "update_paper_resp";
    }
}

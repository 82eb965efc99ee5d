/*
 * Carries a programme's id, checksum and two layout XML strings. A caller reads the strings,
 * parses them elsewhere and stores the results through setContentXML and setPreviewContentXML.
 * Both parsed fields therefore stay null until that happens.
 */
package com.melrelor.cloudpublishapp.bean.program;

import com.melrelor.cloudpublishapp.bean.program.templet.ProgramXML;

/**
 * A programme's layout: the XML of the full layout and of its preview, and both parsed. The parsed
 * layouts are not part of the JSON.
 */
public class ProgrammeDescribe {

    private Long id;
    private String md5;
    private String content; //节目排版XML
    private String previewcontent; //缩略排版XML
    private transient ProgramXML contentXML;
    private transient ProgramXML previewContentXML;

    public ProgrammeDescribe() {
    }

    public String getContent() {
        return content;
    }

    public String getPreviewcontent() {
        return previewcontent;
    }

    public void setContentXML(ProgramXML contentXML) {
        this.contentXML = contentXML;
    }

    public ProgramXML getPreviewContentXML() {
        return previewContentXML;
    }

    public void setPreviewContentXML(ProgramXML previewContentXML) {
        this.previewContentXML = previewContentXML;
    }
}

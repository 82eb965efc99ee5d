/*
 * Payload holding one program id; the preview embeds that id in fixed text, showing null if it was
 * never set, and the type is programme_invalid.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

public class MsgProgramInvalid extends HMessageType {

    private Long programId;

    public Long getProgramId() {
        return programId;
    }

    public void setProgramId(Long programId) {
        this.programId = programId;
    }

    @Override
    public String getMessagePreview() {
        return "节目ID["+programId+"]已过期";
    }

    @Override
    public String getMessageType() {
        return "programme_invalid";
    }
}

/*
 * Carries a material's review outcome under msg_material. All fields are read-only, and the
 * preview prefers the sender's own text.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

/**
 * The review result of an uploaded material.
 */
public class MsgReviewMaterial extends HMessageType {

    private String materialname;
    private String content;
    private Integer status;
    private String url;
    private String thumbnailurl;

    public MsgReviewMaterial() {
    }

    public String getMaterialname() {
        return materialname;
    }

    public String getContent() {
        return content;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }

    @Override
    public String getMessagePreview() {
        // Any non-null content is used, even an empty one. Only null falls back to the text built
        // from the material name.
        return content != null ? content : "素材[" + materialname + "]审核";
    }

    @Override
    public String getMessageType() {
        return "msg_material";
    }
}

/*
 * Records who reviewed a message and what they decided. The reviewer appears both as the bare
 * userid and as the full User. Only status, remark and modifieddtm have setters, and those three
 * are what recording a verdict changes.
 */
package com.melrelor.cloudpublishapp.bean.message;

import com.melrelor.cloudpublishapp.bean.user.User;

/**
 * One reviewer's verdict on a message (status 0 pending, 1 agreed, 2 rejected).
 */
public class MessageProgramReview {

    private Long id;
    private Long userid;
    /**
     * Kept apart from userid, and nothing here keeps the two in step. Either may be null while the
     * other is set.
     */
    private User user;
    private Integer status;
    private String remark;
    private String modifieddtm;

    public MessageProgramReview() {
    }

    public Long getId() {
        return id;
    }

    public Long getUserid() {
        return userid;
    }

    public User getUser() {
        return user;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getModifieddtm() {
        return modifieddtm;
    }

    public void setModifieddtm(String modifieddtm) {
        this.modifieddtm = modifieddtm;
    }
}

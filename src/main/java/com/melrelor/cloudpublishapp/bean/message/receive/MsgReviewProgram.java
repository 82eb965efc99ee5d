/*
 * Program review payload used for both publish and update reviews, which are told apart by the
 * owning message's type. The preview branches on the message's approve type: none gives a generic
 * title, 2 names the applying user and looks up the logged-in user's entry in the approval list,
 * and other values address the reader.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import android.text.TextUtils;

import com.melrelor.cloudpublishapp.bean.message.MessageProgramReview;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.gardetro.mylibrary.util.JsonUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MsgReviewProgram extends HMessageType {
    private Map<String,Object> issueDate;
    private String programeName;//节目名称
    private String sendType;
    private String playDate;
    private String playTime;
    private String repeat;
    private String username;//申请账号
    private Integer isGroup;//是否分组终端

    public Map<String, Object> getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Map<String, Object> issueDate) {
        this.issueDate = issueDate;
    }

    public String getProgrameName() {
        return programeName;
    }

    public void setProgrameName(String programeName) {
        this.programeName = programeName;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getPlayDate() {
        return playDate;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Needs hMessage attached with a non-null type; every type other than programme_send_check
     * counts as an update.
     */
    public boolean isPublish(){
        return gethMessage().getMsgtype().equals("programme_send_check");
    }

    @Override
    public String getMessagePreview() {
        boolean isPublish = isPublish();
        StringBuilder sb = new StringBuilder();
        Integer approveType = gethMessage().getApprovetype();
        if (approveType == null) {//不是审核消息 不做处理
            return isPublish? "节目发布审核":"节目更新审核";
        }
        if (approveType == 2) {
            sb.append("用户[" + (getUsername() != null ? getUsername() : "") + "]");
        }else{
            sb.append("您");
        }
        sb.append(isPublish? "发布的节目":"修改的节目");
        if(!TextUtils.isEmpty(getProgrameName())) {
            // Comma-separated names become bracketed items, so a,b gives [a],[b].
            sb.append("[" + getProgrameName().replaceAll(",", "],[") + "]");
        }
        // 审核或者已审核
        int status = -1;
        List<MessageProgramReview> reviewList = gethMessage().getMessageApproveList();
        // Decodes the stored JSON only when no parsed list exists; a null result makes the loop
        // run over an empty list.
        if(reviewList==null&&gethMessage().getApproveListStr()!=null){
            reviewList = JsonUtil.parseList(gethMessage().getApproveListStr(),MessageProgramReview.class);
        }
        for (MessageProgramReview r : reviewList != null ? reviewList : Collections.<MessageProgramReview>emptyList()) {
            // Approve type 1 takes the first entry, type 2 takes the entry whose user id matches
            // the logged-in user, and other types match nothing. A matched entry with a null
            // status leaves status at -1.
            if((approveType == 1)||(approveType == 2 && UserManager.getInstance().getUserId().equals(String.valueOf(r.getUserid())))){
                if(r.getStatus()!=null) status = r.getStatus();
                break;
            }
        }
        // Only status 0 counts as pending, so -1 from no match, or any other status, shows as
        // already reviewed.
        if(status==0) {
            sb.append((approveType == 1) ? "在审核中": ", 请审核");
        } else {
            sb.append(", 已审核");
        }
        return sb.toString();
    }
    /**
     * Unlike the preview, this always names the applicant and asks for review, without reading the
     * approve type or the approval list.
     */
    @Override
    protected String getNotifyContent() {
        boolean isPublish = isPublish();
        StringBuilder sb = new StringBuilder();
        sb.append("用户[" + (getUsername() != null ? getUsername() : "") + "]");
        sb.append(isPublish? "发布的节目":"修改的节目");
        if (!TextUtils.isEmpty(getProgrameName())) {
            sb.append("[" + getProgrameName().replaceAll(",", "],[") + "]");
        }
        sb.append(", 请审核");

        return sb.toString();
    }

    /**
     * The type string here is empty, so getMsgType reports nothing for this payload; isPublish
     * reads the owning message's type instead.
     */
    @Override
    public String getMessageType() {
        return "";
    }
}

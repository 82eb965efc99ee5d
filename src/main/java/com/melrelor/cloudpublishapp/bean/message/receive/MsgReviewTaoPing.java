/*
 * Review payload carrying applicant, program, schedule and material fields. The materials arrive
 * untyped, either as an already decoded list or as a string, and getReviewMaterials turns both
 * into MaterialReview objects. Preview and notification use fixed text plus the applicant's name,
 * without reading the owning HMessage, and the type is taoping_send_check.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import com.melrelor.cloudpublishapp.bean.material.MaterialReview;
import com.gardetro.mylibrary.util.JsonUtil;

import java.util.List;
import java.util.Map;

public class MsgReviewTaoPing extends HMessageType {

    private String username;//用户申请淘屏审核使用

    private String headimgurl;//用户申请淘屏审核使用


    private Map<String,String> issueDate;
    /**
     * Kept as Object because it may hold either a list or a string; read it through
     * getReviewMaterials.
     */
    private Object userMaterials;//素材信息
    private String programeName;
    private Long programeId;//节目ID
    private String playDate;
    private String playTime;
    /**
     * Integer here, while the program review payload holds repeat as a String.
     */
    private Integer repeat;
    private String sendType;
    private String goodsOwnerName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public Map<String, String> getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Map<String, String> issueDate) {
        this.issueDate = issueDate;
    }

    public Object getUserMaterials() {
        return userMaterials;
    }

    public void setUserMaterials(Object userMaterials) {
        this.userMaterials = userMaterials;
    }

    public String getProgrameName() {
        return programeName;
    }

    public void setProgrameName(String programeName) {
        this.programeName = programeName;
    }

    public Long getProgrameId() {
        return programeId;
    }

    public void setProgrameId(Long programeId) {
        this.programeId = programeId;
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

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getGoodsOwnerName() {
        return goodsOwnerName;
    }

    public void setGoodsOwnerName(String goodsOwnerName) {
        this.goodsOwnerName = goodsOwnerName;
    }

    /**
     * Returns null when no materials were sent. A list is serialized back to JSON and parsed
     * again, so its elements, whatever type the first decode gave them, become MaterialReview
     * objects; anything else is parsed as JSON text via String.valueOf.
     */
    public List<MaterialReview> getReviewMaterials(){
        if(userMaterials==null){
            return null;
        }
        List<MaterialReview> materialList;
        if(userMaterials instanceof List){
            String jsonList = JsonUtil.toJson(userMaterials);
            materialList = JsonUtil.parseList(jsonList,MaterialReview.class);
        }else{
            materialList = JsonUtil.parseList(String.valueOf(userMaterials),MaterialReview.class);
        }
        return materialList;
    }

    @Override
    protected String getNotifyContent() {
        StringBuilder sb = new StringBuilder();
        // A missing name gives empty brackets rather than the text null.
        sb.append("用户["+(getUsername()!=null?getUsername():"")+"]");
        sb.append("投放了广告,请审核");
        return sb.toString();
    }

    @Override
    public String getMessagePreview() {
        return "淘屏审核";
    }

    @Override
    public String getMessageType() {
        return "taoping_send_check";
    }
}

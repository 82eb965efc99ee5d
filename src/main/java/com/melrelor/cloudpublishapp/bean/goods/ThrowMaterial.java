/*
 * Plain data holder for one piece of placed material. It holds its own id and the pmid it links
 * to, a thumbnail URL, issue time, play count, total and remaining play days, approval status with
 * a rejection remark, status and total price. Every field is a nullable boxed type behind plain
 * getters and setters, with no logic or validation, so any value read may be null.
 */
package com.melrelor.cloudpublishapp.bean.goods;

//投放素材
public class ThrowMaterial {
    private Long id;  //DeviceMaterial id
    private String thumbnailurl;
    private Long pmid;  //ProgrammeMaterial
    /**
     * The issue time is kept as raw text; no date parsing or format check happens here.
     */
    private String issuedtime;
    private Integer playcount;
    private Integer playDays; //总播放天数
    private Integer approvestatus;
    private String remark;  //驳回原因
    private Integer status;
    private Float total;  //总价格
    /**
     * playDays and remainPlayDays are set independently; nothing here keeps the remaining days at
     * or below the total.
     */
    private Integer remainPlayDays;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }

    public void setThumbnailurl(String thumbnailurl) {
        this.thumbnailurl = thumbnailurl;
    }

    public Long getPmid() {
        return pmid;
    }

    public void setPmid(Long pmid) {
        this.pmid = pmid;
    }

    public String getIssuedtime() {
        return issuedtime;
    }

    public void setIssuedtime(String issuedtime) {
        this.issuedtime = issuedtime;
    }

    public Integer getPlaycount() {
        return playcount;
    }

    public void setPlaycount(Integer playcount) {
        this.playcount = playcount;
    }

    public Integer getApprovestatus() {
        return approvestatus;
    }

    public void setApprovestatus(Integer approvestatus) {
        this.approvestatus = approvestatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Float getTotal() {
        return total;
    }

    public void setTotal(Float total) {
        this.total = total;
    }

    public Integer getRemainPlayDays() {
        return remainPlayDays;
    }

    public void setRemainPlayDays(Integer remainPlayDays) {
        this.remainPlayDays = remainPlayDays;
    }

    public Integer getPlayDays() {
        return playDays;
    }

    public void setPlayDays(Integer playDays) {
        this.playDays = playDays;
    }
}

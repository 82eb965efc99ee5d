/*
 * Read-only change request received as change_send_check. It carries the buyer's contact details
 * and the new picture lists, and the preview asks for a review under the buyer's nickname.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

/**
 * A buyer asks to change the pictures of an ad order; the new pictures await review.
 */
public class MsgReviewAdChange extends HMessageType {

    private Long orderId;
    private String nickName;
    private String companyName;
    private String phoneNumber;
    private String urls; //逗号分隔
    /**
     * Listed beside urls. Nothing here checks that both lists have the same number of entries.
     */
    private String thumbnailUrls; //逗号分隔

    public MsgReviewAdChange() {
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUrls() {
        return urls;
    }

    public String getThumbnailUrls() {
        return thumbnailUrls;
    }

    @Override
    public String getMessagePreview() {
        // A null nickname shows as the text null.
        return "用户[" + nickName + "]申请更换广告, 请审核";
    }

    @Override
    public String getMessageType() {
        return "change_send_check";
    }
}

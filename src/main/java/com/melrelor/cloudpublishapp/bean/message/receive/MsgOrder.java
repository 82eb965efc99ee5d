/*
 * Read-only view of a new-order notice received as msg_order. Every field has only a getter, and
 * the preview names the buyer and the goods.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

/**
 * A new ad order on the user's goods: buyer, goods, money, area, dates and the programme to play.
 */
public class MsgOrder extends HMessageType {

    private Long orderId;
    private String buyerName;
    private String goodsNames;
    /**
     * Boxed Double, so a missing amount reads as null, not 0.0.
     */
    private Double money;
    private Integer imgCount;
    private Integer areaType; //0-3 投播区域
    /**
     * The start and end dates are kept as text. Nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startDate;
    private String endDate;
    private String programmeUrl;

    public MsgOrder() {
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getGoodsNames() {
        return goodsNames;
    }

    public Double getMoney() {
        return money;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public Integer getAreaType() {
        return areaType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getProgrammeUrl() {
        return programmeUrl;
    }

    @Override
    public String getMessagePreview() {
        // A null buyer name or goods name prints as the text null.
        return "用户[" + buyerName + "]购买了[" + goodsNames + "]";
    }

    @Override
    public String getMessageType() {
        return "msg_order";
    }
}

/*
 * A read-only goods line whose comma-separated cover list is cut down to its first entry on
 * demand.
 */
package com.melrelor.cloudpublishapp.bean.goods.order;

/**
 * A goods line of an order.
 */
public class OrderGoods {

    private String goodsName;
    private Double price;
    private Integer deviceCount;
    private String coverimg;

    public OrderGoods() {
    }

    public String getGoodsName() {
        return goodsName;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getDeviceCount() {
        return deviceCount;
    }

    /**
     * The first of the comma-separated cover pictures.
     */
    public String getFirstCoverImg() {
        if (coverimg == null) {
            return null;
        }
        // E.g., "a.jpg,b.jpg" gives "a.jpg"; a string without commas comes back whole, and an
        // empty string gives an empty string.
        return coverimg.split(",")[0];
    }
}

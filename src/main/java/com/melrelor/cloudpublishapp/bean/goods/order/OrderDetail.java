/*
 * Extends Order with its goods lines and reuses Order's Parcel constructor, so it adds nothing to
 * the parcel format.
 */
package com.melrelor.cloudpublishapp.bean.goods.order;

import android.os.Parcel;

import java.util.List;

/**
 * An order with the goods it bought.
 */
public class OrderDetail extends Order {

    private List<OrderGoods> goodsList;

    public List<OrderGoods> getGoodsList() {
        return goodsList;
    }

    /**
     * Reads only the Order fields. goodsList is not parceled, so it is null in a copy.
     */
    protected OrderDetail(Parcel in) {
        super(in);
    }
}

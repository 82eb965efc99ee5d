package com.melrelor.cloudpublishapp.bean.goods.order;

import android.os.Parcel;

import com.melrelor.cloudpublishapp.bean.goods.Goods;

import java.util.List;

public class GoodsOrder extends Goods {
    private List<OrderBuyer> orderSellerVMs;

    public List<OrderBuyer> getOrderSellerVMs() {
        return orderSellerVMs;
    }

    public void setOrderSellerVMs(List<OrderBuyer> orderSellerVMs) {
        this.orderSellerVMs = orderSellerVMs;
    }

    /**
     * Reads only the Goods fields. orderSellerVMs is not parceled, so it is null in a copy.
     */
    protected GoodsOrder(Parcel in) {
        super(in);
    }
}

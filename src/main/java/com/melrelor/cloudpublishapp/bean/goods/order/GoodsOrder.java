package com.melrelor.cloudpublishapp.bean.goods.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardetro.mylibrary.util.JsonUtil;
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
     * The Goods fields, then orderSellerVMs as JSON text, since OrderBuyer is not Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(JsonUtil.toJson(orderSellerVMs));
    }

    /**
     * Hides Goods.CREATOR, so a parcel rebuilds a GoodsOrder and not a plain Goods.
     */
    public static final Parcelable.Creator<GoodsOrder> CREATOR = new Parcelable.Creator<GoodsOrder>() {
        @Override
        public GoodsOrder createFromParcel(Parcel source) {
            return new GoodsOrder(source);
        }

        @Override
        public GoodsOrder[] newArray(int size) {
            return new GoodsOrder[size];
        }
    };

    /**
     * Reads the Goods fields, then orderSellerVMs in the order writeToParcel wrote them.
     */
    protected GoodsOrder(Parcel in) {
        super(in);
        orderSellerVMs = JsonUtil.parseList(in.readString(), OrderBuyer.class);
    }
}

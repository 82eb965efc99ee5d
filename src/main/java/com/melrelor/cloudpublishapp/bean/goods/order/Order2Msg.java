/*
 * Read-only; total is a boxed Double and is null when no amount was filled in.
 */
package com.melrelor.cloudpublishapp.bean.goods.order;

/**
 * One settled order of a settlement message: its picture and amount.
 */
public class Order2Msg {

    private String url;
    private Double total;

    public Order2Msg() {
    }

    public String getUrl() {
        return url;
    }

    public Double getTotal() {
        return total;
    }
}

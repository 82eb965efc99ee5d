/*
 * A read-only order as the seller sees it, with the buyer as a User. The prices come as two types,
 * orderPrice a Float and total a Double, and both are null when absent. status is a primitive int
 * that defaults to 0.
 */
package com.melrelor.cloudpublishapp.bean.goods.order;

import com.melrelor.cloudpublishapp.bean.user.User;

/**
 * An order a buyer placed on the seller's goods.
 */
public class OrderBuyer {

    private Long id;
    private String orderno;
    private User buyUser;
    private Float orderPrice;
    private Double total;
    private int status;
    private Integer num;

    public OrderBuyer() {
    }

    public Long getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }

    public User getBuyUser() {
        return buyUser;
    }

    public Float getOrderPrice() {
        return orderPrice;
    }

    public Double getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public Integer getNum() {
        return num;
    }
}

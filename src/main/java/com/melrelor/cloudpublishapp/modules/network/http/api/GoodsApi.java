/*
 * Declares Retrofit POST endpoints for goods on sale, their orders and settlement, and cloud
 * orders. Each returns an RxJava 1 Observable that performs the request on subscription and emits
 * the decoded body.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.goods.Goods;
import com.melrelor.cloudpublishapp.bean.goods.GoodsDetail;
import com.melrelor.cloudpublishapp.bean.goods.order.GoodsOrder;
import com.melrelor.cloudpublishapp.bean.goods.order.Order;
import com.melrelor.cloudpublishapp.bean.goods.order.OrderDetail;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：商品接口
 */

public interface GoodsApi {

    @POST("sales/goodsController/getLoginUserGoodsSaleList")
    Observable<List<Goods>> getSaleGoods();

    @FormUrlEncoded
    @POST("sales/goodsController/getGoodsOrderList")
    Observable<GoodsOrder> getGoodsOrder(@Field("id") Long goodsId);

    /**
     * ids is a single String field, so several ids must be joined into one value by the caller.
     * orderid and goodsid are sent as separate keys.
     */
    @FormUrlEncoded
    @POST("order/orderSettlementController/goodsConfirmSettlement")
    Observable<Object> confirmGoodsSettlement(@Field("orderid") Long orderid, @Field("goodsid") Long goodsid, @Field("ids") String ids);

    @FormUrlEncoded
    @POST("taoping/taopingController/listOrderCloud")
    Observable<List<Order>> listCloudOrders(@Field("state") String state);

    @FormUrlEncoded
    @POST("sales/goodsController/getGoodsInfo")
    Observable<GoodsDetail> getGoodsInfo(@Field("id") Long goodsId);

    @FormUrlEncoded
    @POST("sales/goodsController/getOrderDetails")
    Observable<OrderDetail> getOrderDetails(@Field("orderid") Long orderId);

    /**
     * This cloud variant sends the key orderId, while getOrderDetails sends orderid, so each must
     * keep its own casing.
     */
    @FormUrlEncoded
    @POST("taoping/taopingController/getOrderDetailCloud")
    Observable<OrderDetail> getCloudOrderDetail(@Field("orderId") Long orderId);

}

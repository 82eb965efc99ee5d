/*
 * Declares Retrofit POST endpoints for listing, reading, creating and approving messages. Each
 * emits the decoded server reply through an RxJava 1 Observable once subscribed.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.MessageDetailPublish;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：消息接口
 */

public interface MessageApi {

    /**
     * A null remark is left out of the form instead of being sent empty. The key messageId is
     * camel case here, unlike messageid in the other message calls.
     */
    @FormUrlEncoded
    @POST("taoping/taopingController/approveChangeMaterial")
    Observable<Object> approveChangeMaterial(@Field("messageId") Long messageId, @Field("status") Integer status, @Field("remark") String remark);

    /**
     * Both the record id and messageid are sent, with userid as a String. Each null argument drops
     * its key from the body.
     */
    @FormUrlEncoded
    @POST("message/messageAPIController/updateApproveMessage")
    Observable<Object> approveMessageUpdate(@Field("id") Long id, @Field("messageid") Long messageid, @Field("status") Integer status, @Field("userid") String userid, @Field("remark") String remark);

    @FormUrlEncoded
    @POST("message/messageAPIController/getAppUserMessageTypeNewList")
    Observable<List<HMessage>> getNewMessagesByType(@Field("msgtypes") String msgtypes);

    /**
     * msgtypes is one String, so several types must be joined into it by the caller. A null
     * readStatus omits the read filter, while pageIndex and pageSize select the page.
     */
    @FormUrlEncoded
    @POST("message/messageAPIController/getUserMessageList")
    Observable<List<HMessage>> getUserMessages(@Field("msgtypes") String msgtypes, @Field("pageIndex") Integer pageIndex, @Field("pageSize") Integer pageSize, @Field("readStatus") Integer readStatus);

    @FormUrlEncoded
    @POST("message/messageAPIController/getMessageInfo")
    Observable<MessageDetailPublish> getMessageInfo(@Field("id") String id, @Field("programmeid") Long programmeid);

    @FormUrlEncoded
    @POST("message/messageAPIController/createMessage")
    Observable<HMessage> createMessage(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("message/messageAPIController/getMessageDeviceListByMessageid")
    Observable<HMessage> getMessageDevices(@Field("messageid") String messageid);

    @FormUrlEncoded
    @POST("message/messageAPIController/processTaopingMessage")
    Observable<Object> processTaopingMessage(@Field("messageId") String messageId);

}

/*
 * Sends upgrade commands for the current user through the server's message APIs.
 * sendSoftwareUpgrade and sendSystemUpgrade both go through sendUpgradeMessage, which posts a
 * one-element HMessage list and reports the outcome through a CommandSender.Callback.
 * sendDeviceUpgrade instead first creates a message record for one device, stores the returned
 * record id on the command item as its handle id, and only then pushes the command to the device
 * with retries.
 */
package com.melrelor.cloudpublishapp.upgrade;

import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.modules.message.MessageConstants;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.modules.network.http.retry.RetryWhenHandler;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.DefaultSubscriber;
import com.gardetro.mylibrary.modules.command.CommandMessage;
import com.gardetro.mylibrary.modules.command.CommandSender;
import com.gardetro.mylibrary.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 程序升级相关服务
 */
public class UpgradeService {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static UpgradeService instance;

    public static UpgradeService getInstance() {
        if (instance == null) {
            instance = new UpgradeService();
        }
        return instance;
    }

    /**
     * 发送软件升级指令
     */
    public void sendSoftwareUpgrade(List<DeviceDetail> devices, String content,
                                    String versionType, int versionCode, String url, CommandSender.Callback callback) {
        // The int versionCode is passed as a string, versionType goes into the description slot,
        // url into the versionName slot, and useInMaster is always false for software upgrades.
        sendUpgradeMessage(MessageConstants.CommandKeys.softwareUpgrade, devices, content, "" + versionCode, versionType, url, false, callback);
    }

    /**
     * 发送系统升级指令
     */
    public void sendSystemUpgrade(List<DeviceDetail> devices, String content,
                                  String version, boolean forceUpdate, CommandSender.Callback callback) {
        // A system upgrade has no version code or name; forceUpdate is carried in the useInMaster
        // slot.
        sendUpgradeMessage(MessageConstants.CommandKeys.systemUpgrade, devices,
                content, null, version, null, forceUpdate, callback);
    }

    /**
     * 发送升级指令消息
     */
    private void sendUpgradeMessage(String msgType, List<DeviceDetail> devices,
                                    String content, String versionCode, String description, String versionName, boolean useInMaster, CommandSender.Callback callback) {
        // 获取用户id
        Long ownerId = Long.parseLong(UserManager.getInstance().getUserId());
        // 构造消息
        HMessage message = new HMessage();
        // Sender and receiver are both the current user; the item's JSON is the message content.
        message.setSenderid(ownerId);
        message.setTouserid(ownerId);
        message.setMsgtype(msgType);
        message.setMsgcontent(content);

        // Category 3 is the same value sendDeviceUpgrade sets on its message.
        message.setCategory(3);
        // 构造请求包
        ArrayList<HMessage> messages = new ArrayList<>();
        messages.add(message);

        // The list is serialized to JSON and posted via updateUserDeviceList. Each onNext reports
        // success with a null message, an error reports failure with its message, and completion
        // reports nothing.
        ApiClient.create(DeviceGroupApi.class)
                .updateUserDeviceList(JsonUtil.toJson(messages))
                .compose(RxTransformers.<Object>applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (callback != null) {
                            callback.onResult(true, null);
                        }
                    }
                });
    }

    public <T extends CommandMessage> Subscription sendDeviceUpgrade(final String deviceId, final T item,
                                                    final CommandSender.Callback callback) {
        // Both the user id and deviceId must be numeric strings, since each is parsed with
        // Long.parseLong; a bad value throws to the caller before any request.
        Long ownerId = Long.parseLong(UserManager.getInstance().getUserId());
        HMessage message = new HMessage();
        message.setSenderid(ownerId);
        message.setTouserid(ownerId);
        message.setBeId(Long.parseLong(deviceId));
        message.setMsgtype(item.getMsgType());
        message.setMsgcontent(item.getMsgContent());
        message.setCategory(3);

        // The create-message request is built from the HMessage itself, with deviceId passed again
        // alongside the fixed "1" argument.
        Map<String, String> params = message.getMessageCreateParams("1", deviceId);

        return ApiClient.create(MessageApi.class)
                .createMessage(params)
                .compose(RxTransformers.<HMessage>applySchedulers())
                .subscribe(new BaseSubscriber<HMessage>() {
                    @Override
                    public void onNext(HMessage hMessage) {
                        onMessageCreated(hMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(false, e.getMessage());
                        }
                    }

                    public void onMessageCreated(HMessage created) {
                        // The server-assigned id of the created record becomes the item's handle
                        // id and is set before the item is handed to CommandSender.
                        String handleId = String.valueOf(created.getId());
                        item.setHandleId(handleId);
                        // The send runs on the io scheduler and is retried as RetryWhenHandler
                        // decides. Its Subscription is not kept, so unsubscribing the one this
                        // method returns does not stop it.
                        CommandSender.getInstance().send(deviceId, item)
                                .subscribeOn(Schedulers.io())
                                .retryWhen(new RetryWhenHandler())
                                .subscribe(new DefaultSubscriber() {});
                        // Success is reported as soon as the message record exists, without
                        // waiting for the device send above to finish or succeed.
                        if (callback != null) {
                            callback.onResult(true, "升级消息已发送");
                        }
                    }
                });
    }
}

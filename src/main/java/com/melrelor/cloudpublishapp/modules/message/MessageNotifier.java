/*
 * Turns incoming messages into system notifications and starts the message service. showMessage
 * drops types that have no display name, then builds the text, the time and the tap intent.
 * showNotification then uses a channel-based builder on Android O and later, or a compat builder
 * before O, and posts the result under tag msgtype and id touserid. The singleton keeps the
 * notification manager, the compat builder and the type-name map, each created on first use and
 * reused afterwards. startMessageService reads the stored credentials; if either is missing it
 * registers first and saves the returned account before starting the foreground service.
 */
package com.melrelor.cloudpublishapp.modules.message;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.melrelor.cloudpublishapp.MyApplication;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.MessageCategoryActivity;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.xmpp.CloudPublishMsgService;
import com.melrelor.cloudpublishapp.util.FormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知
 */

public class MessageNotifier {

    /**
     * Created on the first getInstance call and shared by every caller, so the fields below are
     * shared by all callers too.
     */
    private static MessageNotifier instance;

    public static MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }

        return instance;
    }

    /**
     * Holds the last notification built; every showNotification call overwrites it.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Reused for every pre-O notification, so settings applied when it is created carry into every
     * later build.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Maps a message type key to the title shown. A type that is not in the map gets no
     * notification. Filled on the first getTypeName call.
     */
    private Map<String, String> typeNames;

    /**
     * Posts one notification for m unless its type has no name. The tag is msgtype and the id is
     * touserid, so a second message of the same type for the same user replaces the first instead
     * of stacking.
     */
    public void showMessage(HMessage m) {
        String msgtype = m.getMsgtype();
        Log.d("notify", "receiveNewMessage, msgtype = " + msgtype);

        //只显示需要显示的消息
        String typeName = getTypeName(msgtype);
        if (typeName == null) {
            return;
        }

        String text = MessageManager.getInstance().getNotifyContent(m);
        // Falls back to the current time when createddtm does not parse, because the catch only
        // prints the error.
        long time = System.currentTimeMillis();
        try {
            time = FormatUtils.dateFormat.parse(m.getCreateddtm()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The type's group indexes the category list, so a tap opens the category that holds all
        // types of that group, titled with this type's name.
        int msgCategoryId = MessageManager.getInstance().getMessageType(msgtype).getGroup();
        Intent intent = new Intent(MyApplication.getInstance(), MessageCategoryActivity.class);
        intent.putExtra("title", typeName);
        intent.putExtra("msgtypes", MessageManager.getInstance().getCategories().get(msgCategoryId).getMsgTypes());
        // The action tells the types' pending intents apart, which share the request code hId.
        intent.setAction(msgtype);

        // touserid becomes both the notification id and the pending-intent request code hId, and
        // msgtype becomes the tag.
        showNotification(typeName, text, msgtype, m.getTouserid().intValue(), intent, time);
    }

    private void initTypeNames() {
        typeNames = new HashMap<>();
        typeNames.put(MessageConstants.MessageTypeKeys.taopingSendCheck, "淘屏审核");
        typeNames.put(MessageConstants.MessageTypeKeys.programmeSendCheck, "发布审核");
        // Both programme check types share one title but stay separate notifications, because the
        // tag is the type key itself.
        typeNames.put(MessageConstants.MessageTypeKeys.programmeUpdateSendCheck, "发布审核");

    }

    /**
     * @return 返回类型名称。如果为null则不要显示
     */
    private String getTypeName(String msgtype) {
        if (typeNames == null) {
            initTypeNames();
        }

        if (typeNames.containsKey(msgtype)) {
            return typeNames.get(msgtype);
        }

        return null;
    }

    /**
     * Action of the broadcast fired when the user dismisses a notification.
     */
    public static final String DELETE_ACTION = "com.melrelor.cloundpublishapp.notification.delete";

    /**
     * Pre-O path. On first use it sets auto-cancel, the small icon and a delete broadcast built
     * with that call's hId. After that, each call only replaces the content intent, time, ticker,
     * title and text before building.
     */
    private Notification buildNotification(String msgContent, String text, int hId, Intent intent, long time) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(MyApplication.getInstance());
            notificationBuilder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setDeleteIntent(PendingIntent.getBroadcast(MyApplication.getInstance(), hId, new Intent(DELETE_ACTION), 0));
        }

        // Request code hId with FLAG_UPDATE_CURRENT makes a later message of the same type with
        // the same hId overwrite the extras of the earlier pending intent.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(MyApplication.getInstance(), hId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(time)
                .setTicker(msgContent)
                .setContentTitle(msgContent)
                .setContentText(text);

        return notificationBuilder.build();

    }

    /**
     * Works only on Android O and later, where a notification needs a channel. Below O it returns
     * null, so showNotification calls it only on O and later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification buildChannelNotification(String msgContent, String text, String tag, int hId, Intent intent, long time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //每个hId使用单独的通知渠道
            String channelId = "ygd_channel_" + hId;
            // The tag, which is the message type key, becomes the channel name users see in system
            // settings. High importance lets the notification pop up.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, tag, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);

            // A new builder is made on each call, so unlike the pre-O path no settings carry over
            // between messages.
            Notification.Builder notificationBuilder = new Notification.Builder(MyApplication.getInstance(), channelId);
            notificationBuilder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setDeleteIntent(PendingIntent.getBroadcast(MyApplication.getInstance(), hId, new Intent(DELETE_ACTION), 0));

            notificationBuilder.setContentIntent(PendingIntent.getActivity(MyApplication.getInstance(), hId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setWhen(time)
                    .setTicker(msgContent)
                    .setContentTitle(msgContent == null ? "" : msgContent)
                    .setContentText(text == null ? "" : text);
            return notificationBuilder.build();
        } else {
            return null;
        }

    }

    /**
     * The manager is fetched first because buildChannelNotification needs it to register the
     * channel before building.
     */
    private void showNotification(String msgContent, String text, String tag, int hId, Intent intent, long time) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = buildChannelNotification(msgContent, text, tag, hId, intent, time);
        } else {
            notification = buildNotification(msgContent, text, hId, intent, time);
        }

        // Adds the default sound to whatever defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;

        Log.d("notify", "newMessage, showNotify " + "  tag=" + tag + ", hId=" + hId);
        // The tag and id together identify the notification, so posting again with the same pair
        // replaces the earlier one.
        notificationManager.notify(tag, hId, notification);
    }

    public void startMessageService(Context context) {
        String userName = UserManager.getInstance().getUserId();
        String password = UserManager.getInstance().getPassword();
        //若本地无保存帐号密码，则需要先注册
        if (userName == null || password == null) {
            // The registration call runs on the schedulers from applySchedulers. The account is
            // saved before the service starts, so the next call takes the direct branch.
            ApiClient.create(UserApi.class).registerXmpp()
                    .compose(RxTransformers.applySchedulers())
                    .subscribe(new BaseSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleUser((User) o);
                        }

                        public void handleUser(User user) {
                            // A null user leaves nothing saved and starts no service.
                            if (user == null) {
                                return;
                            }

                            UserManager.getInstance().saveAccount(user.getUserid(), user.getPassword());

                            Intent intent = CloudPublishMsgService.newIntent(context, user.getUserid(), user.getPassword());

                            ContextCompat.startForegroundService(context, intent);
                        }

                        // A failed registration ends here, so no service is started.
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            Intent intent = CloudPublishMsgService.newIntent(context, userName, password);
            // On Android O and later, a service started this way has to call startForeground soon
            // after it starts.
            ContextCompat.startForegroundService(context, intent);
        }
    }
}

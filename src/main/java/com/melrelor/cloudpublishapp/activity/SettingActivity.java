/*
 * Builds the settings screen: a three-row list for app version, transaction security and WeChat
 * binding, plus a logout action and the APK download notification. Row taps lead to different
 * flows. Row 0 runs an upgrade check whose download listener drives the notification methods. Row
 * 1 opens PaySafeActivity. Row 2 may ask for the withdraw password, then sends a WeChat login
 * request. The WeChat response comes back through the WXRespResult callback registered in
 * onCreate, which calls bindWeChat. The row list, the adapter, the lazily created dialog and the
 * notification objects are fields shared by these asynchronous callbacks, all of which update the
 * UI.
 */
package com.melrelor.cloudpublishapp.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.SettingView;
import com.melrelor.cloudpublishapp.bean.app.APPStatus;
import com.melrelor.cloudpublishapp.bean.wx.WXRespData;
import com.melrelor.cloudpublishapp.bean.wx.WXRespResult;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.upgrade.UpgradeManager;
import com.melrelor.cloudpublishapp.upgrade.WeChatShare;
import com.melrelor.cloudpublishapp.modules.upgrade.ApkDownloadManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.xmpp.CloudPublishMsgService;
import com.melrelor.cloudpublishapp.modules.xmpp.ProtectorService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.TextViewRedTips;
import com.melrelor.cloudpublishapp.views.dialog.PayPasswordDialog;
import com.gardetro.mylibrary.base.BaseActivity.ResultCallback;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.adapter.recyclerview.CommonAdapter;
import com.gardetro.mylibrary.modules.adapter.recyclerview.ViewHolder;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.rv_setting)
    RecyclerView rv_setting;

    /**
     * Row order comes from initSettingViews: 0 is version, 1 is security, 2 is WeChat. The click
     * listener, the upgrade red dot and bindWeChat all address rows by these indexes, so
     * reordering rows means updating all three.
     */
    private List<SettingView> settingViews;
    private SettingAdapter settingAdapter;
    /**
     * Created on the first tap of the WeChat row that needs a password, then kept so later taps
     * and clearPassword reach the same dialog.
     */
    private PayPasswordDialog payPasswordDialog;
    /**
     * Filled by the checkUpgrade callback in checkApkUpdate. It is used both in the notification
     * text and as the notification tag, so show and update calls address the same notification.
     */
    private String apkVersion;
    private RemoteViews notificationView;
    /**
     * Stays null until showDownloadNotification first runs. updateDownloadNotification uses that
     * null to choose between building the notification and updating it.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Only used below Android 8.0. It is built once and reused, with just the ticker changed on
     * each call.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle("相关设置");
        initViews();
        //apk是否需要更新
        UpgradeManager.getInstance().checkUpgrade(this, false, false, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onCheckResult(boolean isNewVersion, String newVersion) {
                if (isNewVersion) {
                    settingViews.get(0).setLeftTextRedTips(true);
                    settingAdapter.notifyItemChanged(0);
                }
            }
        });
        //注册监听
        registerCallback(WXRespResult.class, wxLoginListener);
    }

    private void initSettingViews() {
        settingViews = new ArrayList<>();
        int leftTextColor = ContextCompat.getColor(this, R.color.black1);
        int rightTextColor = ContextCompat.getColor(this, R.color.gray1);
        String versionName;
        // Environment 0 adds the test-build prefix to the version text. StartUpActivity copies the
        // stored environment into this static field before this screen opens.
        if (AppConfig.ServerConfig.environment == 0) {
            versionName = "测试版 V" + DisplayUtils.getVersionName(this);
        } else {
            versionName = "V" + DisplayUtils.getVersionName(this);
        }

        SettingView settingView = new SettingView("版本更新", leftTextColor, 16, versionName, rightTextColor, 16, true);
        settingViews.add(settingView);
        settingView = new SettingView("交易安全", leftTextColor, 16, "", rightTextColor, 16, true);
        settingViews.add(settingView);
        // Bind status 1 means bound. The right text then shows the saved nickname in brackets,
        // otherwise the unbound label.
        boolean bind = UserManager.getInstance().getWeChatBound() == 1;
        String nickname = UserManager.getInstance().getWeChatNickname();
        settingView = new SettingView("绑定微信", leftTextColor, 16, bind ? "已绑定[" + nickname + "]" : "未绑定", rightTextColor, 16, true);
        settingViews.add(settingView);
    }

    private void initViews() {
        initSettingViews();
        settingAdapter = new SettingAdapter(this, R.layout.adapter_settingview, settingViews);
        rv_setting.setLayoutManager(new LinearLayoutManager(this));
        // The first argument to DividerItemDecoration is 1.
        rv_setting.addItemDecoration(new DividerItemDecoration(1, true));
        rv_setting.setAdapter(settingAdapter);
        //监听列表的点击
        new ItemClickHelper(this, rv_setting).setOnItemClickListener(menuClickListener);
    }

    @OnClick(R.id.mrl_setting_exit)
    public void exit() {
        showLoading("正在退出");
        // Local logout runs only after the server call succeeds. On error the user stays logged
        // in, and only a toast is shown.
        subscription = ApiClient.create(UserApi.class).logout()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        onLogoutSuccess(s);
                    }

                    private void onLogoutSuccess(String s) {
                        hideLoading();
                        logout();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show("退出失败");
                    }
                });
    }

    /**
     * Order matters: user info is cleared before the message services stop and the login screen
     * opens. APPStatus(1) is then posted on RxBus for any subscribers. This method does not call
     * finish on this activity.
     */
    private void logout() {
        UserManager.getInstance().clearUserInfo();
        stopService(new Intent(this, CloudPublishMsgService.class));
        stopService(new Intent(this, ProtectorService.class));
        startActivity(new Intent(this, LoginActivity.class));
        RxBus.getInstance().post(new APPStatus(1));
    }

    private void openPaySafe() {
        Intent intent = new Intent(this, PaySafeActivity.class);
        startActivity(intent);
    }

    /**
     * Status 1 means a withdraw password is set, so it must be entered first. Otherwise
     * sendWeChatLogin runs directly. The dialog is reused, and the isAdded check keeps a second tap
     * from showing it twice.
     */
    private void checkPayPassword() {
        boolean isSetPassword = UserManager.getInstance().getHasPayPassword() == 1;
        if (isSetPassword) {
            if (payPasswordDialog == null) {
                payPasswordDialog = new PayPasswordDialog();
            }
            if (!payPasswordDialog.isAdded()) {
                payPasswordDialog.setTitle("输入提现密码")
                        .setPasswordListener(payPasswordCallback)
                        .show(getSupportFragmentManager(), "payPasswordDialog");
            }
        } else {
            sendWeChatLogin();
        }
    }

    PayPasswordDialog.PayPasswordListener payPasswordCallback = new PayPasswordDialog.PayPasswordListener() {
        @Override
        public void onPasswordEntered(String password) {
            verifyPayPassword(password);
        }
    };

    /**
     * Success continues to sendWeChatLogin. Every error message is toasted, but only the exact
     * server text "提现密码错误" clears the digits already typed in the dialog.
     */
    private void verifyPayPassword(String password) {
        showLoading("正在请求");
        subscription = ApiClient.create(UserApi.class).checkCashPassword(password)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        sendWeChatLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                        if ("提现密码错误".equals(e.getMessage())) {
                            payPasswordDialog.clearPassword();
                        }
                    }
                });

    }

    /**
     * The result does not come back here. It arrives asynchronously through wxLoginListener.
     */
    private void sendWeChatLogin() {
        WeChatShare.getInstance().sendLoginRequest();
    }

    /**
     * code is the one taken from the WeChat response. On success, a non-null response
     * value is used as the nickname, bind status 1 is saved, and row 2 is refreshed in place.
     */
    private void bindWeChat(String code) {
        showLoading("正在绑定");
        subscription = ApiClient.create(UserApi.class)
                .saveOpenId(1, code)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object value) {
                        hideLoading();
                        ToastUtils.show("绑定成功");
                        String nickname = "";
                        if (value != null) {
                            // The response value is cast to String. A null value leaves the
                            // nickname empty, so the row reads with empty brackets.
                            nickname = (String) value;
                        }
                        UserManager.getInstance().saveWeChatBind(1, nickname);
                        // Index 2 is the WeChat row. The item is changed in place, and only that
                        // row is redrawn.
                        SettingView wxSetting = settingAdapter.getItem(2);
                        wxSetting.setRightText("已绑定[" + nickname + "]");
                        settingAdapter.notifyItemChanged(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Binds each SettingView onto the shared row layout. Every row gets the same white ripple and
     * a hidden left icon, and the red dot follows the item's flag.
     */
    public class SettingAdapter extends CommonAdapter<SettingView> {
        /**
         * Resolved once in the constructor, so convert does not look up the color for every row.
         */
        private int rippleColor;

        public SettingAdapter(Context context, int layoutId, List<SettingView> datas) {
            super(context, layoutId, datas);
            rippleColor = ContextCompat.getColor(context, R.color.white);
        }

        @Override
        protected void convert(ViewHolder holder, SettingView settingView, int position) {
            MaterialRippleLayout mrl = holder.getView(R.id.mrl_settingview);
            SimpleDraweeView sdv_leftIcon = holder.getView(R.id.sdv_settingview_left);
            TextViewRedTips tv_leftText = holder.getView(R.id.tv_settingview_left);
            TextView tv_rightText = holder.getView(R.id.tv_settingview_right);

            mrl.setRippleBackground(rippleColor);
            sdv_leftIcon.setVisibility(View.GONE);

            tv_leftText.setText(settingView.getLeftText());
            tv_leftText.setTextColor(settingView.getLeftTextColor());
            tv_leftText.setTextSize(settingView.getLeftTextSize());
            // Only row 0 has this flag set, from the upgrade check in onCreate.
            tv_leftText.setShowDot(settingView.isLeftTextRedTips());

            tv_rightText.setText(settingView.getRightText());
            tv_rightText.setTextColor(settingView.getRightTextColor());
            tv_rightText.setTextSize(settingView.getRightTextSize());
        }
    }

    /**
     * Skips a new check only when a download is running and UpgradeManager still holds a
     * subscription. If either is false, a repeated tap checks again.
     */
    private void checkApkUpdate() {
        Log.d("lwl", "isDownloadApk,  " + ApkDownloadManager.getInstance().isDownloading());
        //检查apk，是否正在下载
        if (ApkDownloadManager.getInstance().isDownloading() && UpgradeManager.getInstance().getSubscription() != null) {
            return;
        }
        // Set before the check, so download start, progress and completion events reach this
        // activity's notification and install methods.
        UpgradeManager.getInstance().setListener(apkUpdateListener);
        UpgradeManager.getInstance().checkUpgrade(this, false, true, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onCheckResult(boolean isNewVersion, String newVersion) {
                // showDownloadNotification reads apkVersion. If a download starts before this
                // callback runs, the text reads "云管端null".
                apkVersion = newVersion;
            }
        });
    }

    //设置列表点击监听
    ItemClickHelper.OnItemClickListener menuClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // Positions match the row indexes from initSettingViews. Row 2 (WeChat binding) first
            // goes through the withdraw-password check, then the WeChat login request.
            if (position == 0) {
                //版本更新
                checkApkUpdate();
            } else if (position == 1) {
                //交易安全
                openPaySafe();
            } else if (position == 2) {
                //绑定微信
                checkPayPassword();
            }
        }
    };
    //微信回调监听
    ResultCallback<WXRespResult> wxLoginListener = new ResultCallback<WXRespResult>() {
        @Override
        public void onResult(WXRespResult result) {
            // Non-OK responses, such as a cancelled login, are ignored silently. The response
            // object goes through a JSON round trip to read it as WXRespData and get the code.
            if (result.isOK()) {
                WXRespData respData = JsonUtil.fromJson(JsonUtil.toJson(result.getResp()), WXRespData.class);
                Log.d("lwl", "code = " + respData.getCode());
                bindWeChat(respData.getCode());
            }
        }
    };

    /**
     * The base notification comes from the channel builder on Android 8.0 and later, and from the
     * compat builder otherwise. Its content view is then replaced by a custom layout starting at 0
     * of 100 and "0%". notify uses tag apkVersion and the layout id as id, and later updates reuse
     * both so they replace this notification instead of adding new ones.
     */
    public void showDownloadNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification = buildChannelNotification("云管端" + apkVersion, apkVersion, R.layout.notification_download_item);
        } else {
            notification = buildLegacyNotification("云管端" + apkVersion);
        }
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_download_item);
        notificationView.setTextViewText(R.id.tv_notify_name, "云管端" + apkVersion);
        notificationView.setProgressBar(R.id.progress, 100, 0, false);
        notificationView.setTextViewText(R.id.tv_progress, 0 + "%");
        notification.contentView = notificationView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The flags field is assigned first and then extended with |=, so both flags end up set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(apkVersion, R.layout.notification_download_item, notification);
    }

    /**
     * A progress event before onDownloadStart builds the notification at 0% instead of applying
     * the event. Otherwise the bar uses totalSize as its max and bytesDone as its value. For
     * example, 5,000,000 of 10,000,000 bytes fills half the bar, while the text shows percentDone,
     * such as "50%".
     */
    private void updateDownloadNotification(long percentDone, long bytesDone, long totalSize) {
        if (notification == null) {
            showDownloadNotification();
        } else {
            notificationView.setTextViewText(R.id.tv_progress, percentDone + "%");
            notificationView.setProgressBar(R.id.progress, (int) totalSize, (int) bytesDone, false);
            notification.contentView = notificationView;
            notificationManager.notify(apkVersion, R.layout.notification_download_item, notification);
        }
    }

    /**
     * Only the first call sets auto-cancel and the icon. Later calls just change the ticker and
     * build again.
     */
    private Notification buildLegacyNotification(@NonNull String notifyText) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.notify);
        }
        notificationBuilder.setTicker(notifyText);
        return notificationBuilder.build();
    }

    /**
     * The channel id derives from notifyId, e.g. "tp_channel_" plus the layout id. Relies on
     * notificationManager, which showDownloadNotification assigns before calling this. Callers use
     * it only on Android 8.0 and later, so the null return is never reached.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private Notification buildChannelNotification(@NonNull String notifyText, @NonNull String channelName, int notifyId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 设置通知渠道
            String channelId = "tp_channel_" + notifyId;
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);    // 关闭振动
            channel.setSound(null, null);      // 设置发出的通知的提示音,传null则表示为静音
            notificationManager.createNotificationChannel(channel);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);

            Notification.Builder builder = new Notification.Builder(this, channelId);
            builder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.notify)
                    .setTicker(notifyText);

            return builder.build();
        }
        return null;
    }

    /**
     * Passed to UpgradeManager in checkApkUpdate. Its callbacks drive the notification from start
     * through progress to install.
     */
    UpgradeManager.DownloadListener apkUpdateListener = new UpgradeManager.DownloadListener() {
        @Override
        public void onDownloadStart() {
            showDownloadNotification();
        }

        @Override
        public void onProgress(TransferTask task) {
            updateDownloadNotification(task.getPercent(),
                    task.getBytesDone(), task.getTotalSize());
        }

        @Override
        public void onDownloadComplete(File toDir) {
            // Installation is handed to UpgradeManager using the downloaded file location.
            UpgradeManager.getInstance().installApk(SettingActivity.this, toDir);
        }

        // On error nothing is done, so any notification already shown keeps its last progress.
        @Override
        public void onDownloadError() {
        }
    };
}

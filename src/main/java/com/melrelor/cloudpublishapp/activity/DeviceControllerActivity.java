/*
 * Drives one remote display device from a chat-like list. Each command the user starts
 * (screenshot, network check, screen lock, restart, device exchange) appends a waiting row to the
 * RecyclerView and stores that row's position in cmdStatusMap. The command is sent by first
 * creating a message through MessageApi and then pushing it with CommandSender. Replies come
 * through the HMessage callback registered in onCreate; it replaces the waiting row and sets the
 * entry back to -1, so the map also acts as a busy flag for each command. DeviceMessageAdapter
 * picks a row holder from the view type that MessageManager maps each message type to.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdDeviceLock;
import com.melrelor.cloudpublishapp.bean.message.cmd.MessSendCmd;
import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgCheckNetworkResponse;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgRestartResponse;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenLockResponse;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenshotResponse;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.modules.message.MessageManager;
import com.melrelor.cloudpublishapp.modules.message.MessageType;
import com.melrelor.cloudpublishapp.modules.messagecell.BaseMessageItem;
import com.melrelor.cloudpublishapp.modules.message.holder.DeviceCheckHolder;
import com.melrelor.cloudpublishapp.modules.message.holder.BaseMessageHolder;
import com.melrelor.cloudpublishapp.modules.messagecell.CheckNetworkItem;
import com.melrelor.cloudpublishapp.modules.messagecell.ProgramPublishItem;
import com.melrelor.cloudpublishapp.modules.messagecell.ScreenLockItem;
import com.melrelor.cloudpublishapp.modules.messagecell.ScreenshotItem;
import com.melrelor.cloudpublishapp.modules.messagecell.TextMessageItem;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.modules.network.http.retry.RetryWhenHandler;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.DefaultSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.popup.ActionPopupWindow;
import com.melrelor.cloudpublishapp.views.popup.DeviceOperMorePopup;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.command.CommandSender;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceControllerActivity extends BaseActivity {

    /**
     * View-type values that createHolder compares with the view type getItemViewType gets from
     * MessageManager. TEXT, RESTART and EXCHANGE_DEVICE all map to the same text row.
     */
    public static int MSG_TYPE_TEXT = 51;
    public static int MSG_TYPE_SCREENSHOT = 50;
    public static int MSG_TYPE_NETWORK = 52;
    public static int MSG_TYPE_SCREEN_LOCK = 53;
    public static int MSG_TYPE_RESTART = 54;
    public static int MSG_TYPE_PROGRAM_PUBLISH = 55;
    public static int MSG_TYPE_EXCHANGE_DEVICE = 56;

    public static String CMD_REQUESTING = "cmd_requesting";

    public static String OPER_PROGRAM_PUBLISH = "oper_program_publish";
    public static String OPER_EXCHANGE_DEVICE = "oper_exchange_device";

    /**
     * Only SCAN and PUBLISH are checked in onActivityResult.
     */
    public static final int REQUEST_CODE_SCAN = 10;
    public static final int REQUEST_CODE_11 = 11;
    public static final int REQUEST_CODE_PUBLISH = 12;

    @BindView(R.id.rv_device_controller) RecyclerView rv_message;
    @BindView(R.id.ll_device_controller) LinearLayout ll_root;
    @BindView(R.id.mrl_device_controller_screenshot) MaterialRippleLayout mrl_screenshot;
    @BindView(R.id.mrl_device_controller_program_publish) MaterialRippleLayout mrl_program_publish;
    @BindView(R.id.mrl_device_controller_flow_query) MaterialRippleLayout mrl_flow_query;

    private int type;
    private Long deviceId;
    private String deviceName;
    private String deviceCheckJson;
    private String dvstr;

    private DeviceMessageAdapter adapter;
    /**
     * 48dp converted to pixels once in onCreate; the popup is shown this far up from the
     * bottom-right corner of ll_root.
     */
    private int popupYOffset;
    private ActionPopupWindow actionPopup;

    /**
     * Keyed by the reply type a command waits for (or OPER_EXCHANGE_DEVICE). Each value is the
     * adapter position of that command's waiting row, or -1 when nothing is pending. Lookups are
     * unboxed to int, so every key read here must first be seeded in initStatusMap.
     */
    private Map<String, Integer> cmdStatusMap;
    private List<ProgramData> programs;

    /**
     * Assumed unlocked at start. It flips on each lock_device_resp, and a lock request always asks
     * for the opposite of the current value.
     */
    private boolean screenLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_controller);

        // A missing id extra gives 0.
        deviceId = getIntent().getLongExtra("id", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        dvstr=getIntent().getStringExtra("dvstr");
        type = getIntent().getIntExtra("type", 0);
        programs = getIntent().getParcelableArrayListExtra("programs");
        deviceCheckJson = getIntent().getStringExtra("deviceCheckJson");

        setToolbarTitle("终端控制");

        popupYOffset = DisplayUtils.dp2px(this, 48);

        initAdapter();
        initStatusMap();
        // Registered before runInitialAction, so the reply to a command sent at startup is already
        // being listened for.
        registerCallback(HMessage.class, messageListener);

        runInitialAction();
    }

    /**
     * Seeds every key the reply listener accepts; messageListener drops message types missing
     * here. sendCommand and onReplaceDevice unbox these entries, so the entries must exist before
     * any command is sent.
     */
    private void initStatusMap() {
        cmdStatusMap = new HashMap<>();
        cmdStatusMap.put("screenshot_resp", -1);
        cmdStatusMap.put("check_network_resp", -1);
        cmdStatusMap.put("lock_device_resp", -1);
        cmdStatusMap.put("restart_resp", -1);
        cmdStatusMap.put("device_check", -1);
        cmdStatusMap.put(OPER_EXCHANGE_DEVICE, -1);
    }

    private void initAdapter() {
        // Starts with no data. Rows are only added through adapter.add or replaced in place by
        // their stored position.
        adapter = new DeviceMessageAdapter(this, null);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_message.setAdapter(adapter);
    }

    /**
     * The order must match the positions in itemClickListener: 0 exchange, 1 lock toggle, 2
     * restart. The middle label reflects screenLocked at the time the list is built.
     */
    private List<String> buildMenuItems() {
        List<String> items = new ArrayList<>();
        items.add("交换设备");
        items.add(screenLocked ? "解锁" : "锁定");
        items.add("重启");

        return items;
    }

    @OnClick(R.id.mrl_device_controller_more)
    public void more() {
        // Built once, so its labels are fixed afterwards except item 1, which messageListener
        // rewrites when the lock state flips.
        if (actionPopup == null) {
            actionPopup = new ActionPopupWindow(this, buildMenuItems(), itemClickListener);
        }
        actionPopup.showAtLocation(ll_root, Gravity.RIGHT | Gravity.BOTTOM, 0, popupYOffset);
    }

    /**
     * type 1 takes a screenshot and type 3 runs a network check. type 2 shows the passed
     * device-check JSON only when that JSON is non-null. Any other value does nothing.
     */
    private void runInitialAction() {
        if (type == 1) {
            screenshot();
        } else if (type == 2 && deviceCheckJson != null) {
            showDeviceCheck(deviceCheckJson);
        } else if (type == 3) {
            flowQuery();
        }
    }

    @OnClick(R.id.mrl_device_controller_screenshot)
    public void screenshot() {
        if (AuthorityManager.getInstance().hasAuthority("截屏")) {
            // The response object only supplies the reply type and the text of the waiting row;
            // the command itself goes out under the name "screenshot".
            sendCommand("screenshot", new MsgScreenshotResponse());
        } else {
            ToastUtils.show("您没有此权限");
        }
    }

    @OnClick(R.id.mrl_device_controller_program_publish)
    public void publishProgram() {
        // The device id travels as a string. A RESULT_OK return carries deviceCheckJson, which
        // onActivityResult shows as a row.
        Intent intent = new Intent(this, DevicePollingActivity.class);
        intent.putExtra("deviceId", String.valueOf(deviceId));
        intent.putExtra("deviceName", deviceName);
        startActivityForResult(intent, REQUEST_CODE_PUBLISH);
    }

    @OnClick(R.id.mrl_device_controller_flow_query)
    public void flowQuery() {
        if (AuthorityManager.getInstance().hasAuthority("流量查询")) {
            sendCommand("check_network", new MsgCheckNetworkResponse());
        } else {
            ToastUtils.show("您没有此权限");
        }
    }

    /**
     * Refuses while the request's type already maps to a row (> -1). Otherwise it appends a
     * waiting row built from the request's type and content, scrolls to it and stores its
     * position. For example, with 3 rows the new row lands at position 3, and the map holds 3
     * until the reply arrives or the send fails. The request's type must be a key seeded in
     * initStatusMap.
     */
    private <T extends HMessageType> void sendCommand(String operName, T request) {
        if (cmdStatusMap.get(request.getMsgType()) > -1) {
            ToastUtils.show("执行中...");
            return;
        }
        adapter.add(new HMessage(0, request.getMsgType(), request.getMsgContent(), FormatUtils.formatDateTime(new Date())));
        rv_message.scrollToPosition(adapter.getItemCount() - 1);
        cmdStatusMap.put(request.getMsgType(), adapter.getItemCount() - 1);
        sendCommand(operName, String.valueOf(deviceId), false);
    }

    /**
     * Dismisses the popup first, then passes the tapped position to popupListener.
     */
    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View textView) {
            actionPopup.dismiss();
            if (position == 0) {
                popupListener.onReplaceDevice();
            } else if (position == 1) {
                popupListener.onLock();
            } else if (position == 2) {
                popupListener.onRestart();
            }
        }
    };

    DeviceOperMorePopup.OnOperClickListener popupListener = new DeviceOperMorePopup.OnOperClickListener() {
        @Override
        public void onReplaceDevice() {
            // Checked before the scanner opens, so a second exchange cannot start while one is
            // waiting. The row itself is added only once a scan result comes back in
            // onActivityResult.
            if (cmdStatusMap.get(OPER_EXCHANGE_DEVICE) > -1) {
                ToastUtils.show("执行中...");
                return;
            }
            startActivityForResult(ScanActivity.newExchangeIntent(DeviceControllerActivity.this), REQUEST_CODE_SCAN);
        }

        @Override
        public void onLock() {
            if (AuthorityManager.getInstance().hasAuthority("锁定")) {
                // Asks for the opposite of the current state; screenLocked changes only when the
                // reply comes.
                sendCommand("lock_device", new MsgScreenLockResponse(!screenLocked));
            } else {
                ToastUtils.show("您没有此权限");
            }
        }

        @Override
        public void onRestart() {
            if (AuthorityManager.getInstance().hasAuthority("重启")) {
                sendCommand("restart", new MsgRestartResponse());
            } else {
                ToastUtils.show("您没有此权限");
            }
        }
    };

    /**
     * Adapter and view changes must run on the UI thread, so the whole body is posted there with
     * runOnUiThread.
     */
    com.gardetro.mylibrary.base.BaseActivity.ResultCallback<HMessage> messageListener = new com.gardetro.mylibrary.base.BaseActivity.ResultCallback<HMessage>() {

        @Override
        public void onResult(final HMessage message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("DeviceController", "收到新消息, " + JsonUtil.toJson(message));

                    // 设备不匹配
                    if (!message.getSenderid().equals(deviceId)) {
                        return;
                    }
                    // 用户不匹配
                    if (!String.valueOf(message.getTouserid()).equals(UserManager.getInstance().getUserId())) {
                        return;
                    }

                    // Restart replies are ignored here because handleSentMessage completes the
                    // restart row as soon as the command is handed to CommandSender. By then the
                    // restart_resp entry is already -1.
                    if(message.getMsgtype().equals("restart_resp")) {
                        return;
                    }

                    // 未包含此消息类型
                    if (!cmdStatusMap.containsKey(message.getMsgtype())) {
                        return;
                    }

                    // A creation time already on the message is kept; only a missing one is filled
                    // with the local time.
                    if (message.getCreateddtm() == null) {
                        message.setCreateddtm(FormatUtils.formatDateTime(new Date()));
                    }
                    message.setStatus(1);
                    // A value above -1 means a waiting row exists: the reply replaces it in place
                    // and the type goes idle. A reply with no waiting row, for example one
                    // arriving after a failed send reset the entry, is appended as a new row.
                    int index = cmdStatusMap.get(message.getMsgtype());
                    if (index > -1) {
                        adapter.getData().set(index, message);
                        adapter.notifyItemChanged(index);
                        cmdStatusMap.put(message.getMsgtype(), -1);
                    } else {
                        adapter.add(message);
                    }

                    if (message.getMsgtype().equals("lock_device_resp")) {
                        // Toggles on every lock reply without reading its content. The next lock
                        // request and the menu label both follow the new value.
                        screenLocked = !screenLocked;
                        if (actionPopup != null) {
                            actionPopup.setItemText(1, screenLocked ? "解锁" : "锁定");
                        }
                    }
                }
            });
        }
    };

    /**
     * Two-step send: first creates a message record through MessageApi, then pushes the command to
     * the device through CommandSender. Sender and recipient are both the current user, whose id
     * must parse as a long. onlyCommand true, used after a device exchange, sends without touching
     * any waiting row or map entry.
     */
    private void sendCommand(final String operName, final String deviceIdStr, final boolean onlyCommand) {
        Long myUserId = Long.parseLong(UserManager.getInstance().getUserId());

        HMessage message = new HMessage();
        message.setSenderid(myUserId);
        message.setTouserid(myUserId);
        message.setBeId(Long.parseLong(deviceIdStr));
        message.setMsgtype(operName);
        message.setCategory(3);

        Map<String, String> params = message.getMessageCreateParams("0", deviceIdStr);

        subscription = ApiClient.create(MessageApi.class).createMessage(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleSentMessage((HMessage) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        // The placeholder waits under the reply type, operName + "_resp". That
                        // type goes back to idle, so the command can be sent again.
                        if (!onlyCommand) {
                            cmdStatusMap.put(operName + "_resp", -1);
                        }
                    }

                    public void handleSentMessage(HMessage message) {
                        String content;
                        // The lock payload carries the target state, !screenLocked; other commands
                        // carry only the created message's id as a string.
                        if (operName.equals("lock_device")) {
                            CmdDeviceLock deviceLock = new CmdDeviceLock(!screenLocked);
                            content = deviceLock.getMsgContent();
                        } else {
                            MessSendCmd sendCmd = new MessSendCmd(String.valueOf(message.getId()));
                            content = sendCmd.getMsgContent();
                        }

                        // Runs on the io scheduler with RetryWhenHandler retries, and nothing
                        // waits for its result. So the restart row below is marked done as soon as
                        // the send starts.
                        CommandSender.getInstance()
                                .send(deviceIdStr, operName, content)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .retryWhen(new RetryWhenHandler())
                                .subscribe(new DefaultSubscriber() { });

                        // Only the restart row is completed here, because messageListener drops
                        // restart_resp. An index below 0 means no restart row is waiting.
                        if (!onlyCommand && operName.equals("restart")) {
                            int index = cmdStatusMap.get("restart_resp");
                            if (index < 0) {
                                return;
                            }
                            adapter.getData().get(index).setStatus(1);
                            adapter.getData().get(index).setMsgcontent("重启指令已下达");
                            adapter.notifyItemChanged(index);
                            cmdStatusMap.put("restart_resp", -1);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for RESULT_OK, where the scanner and publish screens return their
        // extras.
        if(requestCode == REQUEST_CODE_SCAN && resultCode==RESULT_OK) {
            DeviceBind deviceBind = (DeviceBind)data.getSerializableExtra("data");
            exchangeDevice(deviceBind);
        }else if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_OK){
            deviceCheckJson = data.getStringExtra("deviceCheckJson");
            Log.d("DeviceController", "deviceCheckJson = " + deviceCheckJson);
            showDeviceCheck(deviceCheckJson);
        }
    }

    /**
     * 交换设备
     */
    private void exchangeDevice(final DeviceBind deviceBind) {
        // No busy check is made here because onReplaceDevice already made it before the scanner
        // started. The row's position is stored under OPER_EXCHANGE_DEVICE.
        adapter.add(new HMessage(0, OPER_EXCHANGE_DEVICE, "交换设备执行中...", FormatUtils.formatDateTime(new Date())));
        rv_message.scrollToPosition(adapter.getItemCount() - 1);
        cmdStatusMap.put(OPER_EXCHANGE_DEVICE, adapter.getItemCount() - 1);

        // Asks the server to give deviceId the scanned unique id. A non-empty returned string is
        // used as the id of a device to restart.
        subscription = ApiClient.create(DeviceGroupApi.class).updateDeviceUniqueId(deviceId, deviceBind.getUniqueId())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleExchangeResult((String) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Marks the waiting row with status 2 and frees the key. An index below 0
                        // means no row is waiting.
                        int index = cmdStatusMap.get(OPER_EXCHANGE_DEVICE);
                        if (index < 0) {
                            return;
                        }
                        adapter.getItem(index).setStatus(2);
                        adapter.getItem(index).setMsgcontent("交换设备失败");
                        adapter.notifyItemChanged(index);
                        cmdStatusMap.put(OPER_EXCHANGE_DEVICE, -1);
                    }

                    public void handleExchangeResult(String restartDeviceId) {
                        int index = cmdStatusMap.get(OPER_EXCHANGE_DEVICE);
                        if (index < 0) {
                            return;
                        }
                        adapter.getItem(index).setStatus(1);
                        adapter.getItem(index).setMsgcontent("交换设备成功");
                        adapter.notifyItemChanged(index);
                        cmdStatusMap.put(OPER_EXCHANGE_DEVICE, -1);

                        // Sent with onlyCommand true, so this restart adds no row and leaves the
                        // restart_resp entry and this device's own restart state alone.
                        if (!TextUtils.isEmpty(restartDeviceId)) {
                            sendCommand("restart", restartDeviceId, true);
                        }
                    }
                });
    }

    /**
     * Adds a row with the JSON as its content and records its position under device_check, so a
     * later device_check message replaces that row. The entry is not reset here, so each new check
     * points it at the newest row.
     */
    private void showDeviceCheck(String json) {
        adapter.add(new HMessage(1, "device_check", json, FormatUtils.formatDateTime(new Date())));
        rv_message.scrollToPosition(adapter.getItemCount() - 1);
        cmdStatusMap.put("device_check", adapter.getItemCount() - 1);
    }

    /**
     * 设备消息adapter
     *
     */
    public class DeviceMessageAdapter extends BaseRecyclerAdapter<HMessage> {

        private LayoutInflater inflater;

        public DeviceMessageAdapter(Context context, List<HMessage> data) {
            super(context, data);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            // An unknown type is logged and gets 80, which createHolder compares like any other
            // value and otherwise turns into a text row.
            MessageType messageType = MessageManager.getInstance().getMessageType(getItem(position).getMsgtype());
            if (messageType != null) {
                return messageType.getTarget();
            }
            Log.d("DeviceController", "msgtype异常, msgtype = " + getItem(position).getMsgtype());
            return 80;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder holder, HMessage t, int position) {
            dispatchBind(holder, t, position);
        }

        /**
         * Holders that are neither BaseMessageHolder nor BaseMessageItem get nothing bound.
         */
        protected void dispatchBind(BaseViewHolder holder, HMessage message, int position) {
            if (holder instanceof BaseMessageHolder) {
                ((BaseMessageHolder) holder).bindView(holder, message, position);
            } else if (holder instanceof BaseMessageItem) {
                ((BaseMessageItem) holder).bindMessage(holder, message, position);
            }
        }

        private View inflateNormal(ViewGroup parent) {
            return inflater.inflate(R.layout.adapter_msgcategory_normal, parent, false);
        }

        private View inflate(ViewGroup parent, int resId) {
            return inflater.inflate(resId, parent, false);
        }

        /**
         * Every holder uses the same normal row layout; only the holder class varies with the view
         * type.
         */
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == MSG_TYPE_SCREENSHOT) {
                return new ScreenshotItem(context, inflateNormal(parent));
            } else if (viewType == MSG_TYPE_TEXT) {
                return new TextMessageItem(context, inflateNormal(parent));
            } else if (viewType == MSG_TYPE_NETWORK) {
                return new CheckNetworkItem(context, inflateNormal(parent));
            } else if (viewType == MSG_TYPE_SCREEN_LOCK) {
                return new ScreenLockItem(context, inflateNormal(parent));
            } else if (viewType == MSG_TYPE_RESTART) {
                return new TextMessageItem(context, inflateNormal(parent));
            } else if (viewType == MSG_TYPE_PROGRAM_PUBLISH) {
                return new ProgramPublishItem(context, inflateNormal(parent));
            } else if (viewType == MSG_TYPE_EXCHANGE_DEVICE) {
                return new TextMessageItem(context, inflateNormal(parent));
            } else if (viewType == MessageCategoryActivity.VIEW_TYPE_DEVICE_CHECK) {
                return new DeviceCheckHolder(context, inflateNormal(parent));
            } else {
                return new TextMessageItem(context, inflateNormal(parent));
            }
        }
    }
}

/*
 * Keeps a registry of known message types and their display categories, fetches the newest
 * messages of those types from the server, and stores them in the local greenDAO database in one
 * slot per group for the current user. The category list and the type map are built lazily on
 * first use and cached in fields. The type map ties each key to a group number, a class used to
 * parse the payload, an icon, a caption and a view target. fetchNewestMessages sends the joined
 * keys of all categories, saves each returned message through saveMessage, and reports each
 * message's group to a Listener. getLatestMessage, getPreview and getNotifyContent then read
 * stored messages back for display, resolving the payload class through the same registry.
 */
package com.melrelor.cloudpublishapp.modules.message;

import android.text.TextUtils;
import android.util.Log;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.DeviceControllerActivity;
import com.melrelor.cloudpublishapp.activity.MessageCategoryActivity;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdBatchSet;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdDeviceCheck;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdDeviceLock;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdPhoneAlarm;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpdatePaper;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpgradeSoftware;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpgradeSystem;
import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgBaseString;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgDeviceThreshold;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgOrder;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgOrderSettlement;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgProgramInvalid;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgRestart;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewMaterial;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewProgram;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewTaoPing;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgReviewAdChange;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgTpPointApp;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgTpPointWeb;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgUpgradeSoftware;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgUpgradeSystem;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgCheckNetworkResponse;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenLockResponse;
import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenshotResponse;
import com.melrelor.cloudpublishapp.db.DaoSession;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.db.HMessageDao;
import com.melrelor.cloudpublishapp.modules.message.MessageConstants.CommandKeys;
import com.melrelor.cloudpublishapp.modules.message.MessageConstants.MessageTypeKeys;
import com.melrelor.cloudpublishapp.modules.message.MessageConstants.ResponseKeys;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.MessageApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.gardetro.mylibrary.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class MessageManager {

    /**
     * Database session taken once in the constructor; all reads and writes of HMessage rows go
     * through it.
     */
    private DaoSession daoSession;

    private static MessageManager instance;

    /**
     * Lazily creates one shared instance on the first call. The constructor is public too, so
     * other instances can exist, each with its own caches.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public MessageManager() {
        this.daoSession = GreenDaoManager.getInstance().getDaoSession();
    }

    /**
     * Returns the user id as a string. saveMessage parses it to a long, so a null or non-numeric
     * id makes Long.parseLong throw there.
     */
    private String getCurrentUserId() {
        return UserManager.getInstance().getUserId();
    }

    /**
     * Built once by initCategories on the first getCategories call. The list order matches the
     * group numbers 0 to 9 used in initMessageTypes.
     */
    private List<MessageCategory> categories;

    /**
     * Registry from message key to its MessageType, built on the first getMessageType call.
     */
    private Map<String, MessageType> messageTypes;

    /**
     * Each category pairs a caption and an icon with the keys it gathers. The position of a
     * category in this list equals the group number its keys get in initMessageTypes. For example,
     * the fourth entry holds the two order keys, both of group 3.
     */
    private void initCategories() {
        categories = new ArrayList<>();

        categories.add(new MessageCategory(
                "平台系统",
                R.mipmap.ic_platform_n,
                new String[]{
                        MessageTypeKeys.softwareUpgradeMsg,
                        MessageTypeKeys.systemUpgradeMsg,
                        CommandKeys.msgAuthorizationFriend
                }
        ));
        categories.add(new MessageCategory(
                "节目更新",
                R.mipmap.ic_programupdate_n,
                new String[]{
                        CommandKeys.updatePaper,
                        MessageTypeKeys.programmeInvalid
                }
        ));
        categories.add(new MessageCategory(
                "点位选取",
                R.mipmap.ic_shoppingcart_n,
                new String[]{
                        MessageTypeKeys.selectedPointTaopingAppMsg,
                        MessageTypeKeys.selectedPointTaopingWebMsg
                }
        ));
        categories.add(new MessageCategory(
                "订单消息",
                R.mipmap.ic_order_n,
                new String[]{
                        MessageTypeKeys.orderMsg,
                        MessageTypeKeys.orderSettlementMsg
                }
        ));
        categories.add(new MessageCategory(
                "淘屏审核",
                R.mipmap.ic_taopingcheck_n,
                new String[]{
                        MessageTypeKeys.taopingSendCheck,
                        MessageTypeKeys.changeSendCheck
                }
        ));
        categories.add(new MessageCategory(
                "发布审核",
                R.mipmap.ic_publishcheck_n,
                new String[]{
                        MessageTypeKeys.programmeSendCheck,
                        MessageTypeKeys.programmeUpdateSendCheck
                }
        ));
        categories.add(new MessageCategory(
                "素材审核",
                R.mipmap.ic_materialcheck_n,
                new String[]{
                        MessageTypeKeys.materialMsg
                }
        ));
        categories.add(new MessageCategory(
                "运维反馈",
                R.mipmap.ic_oandm_n,
                new String[]{
                        CommandKeys.deviceCheck
                }
        ));
        // The largest category: seven keys, all of group 8, mixing command keys with the
        // activate-time message key.
        categories.add(new MessageCategory(
                "操作设置",
                R.mipmap.ic_controlling_n,
                new String[]{
                        CommandKeys.alarmPhone,
                        MessageTypeKeys.setActivateTime,
                        CommandKeys.restart,
                        CommandKeys.userSetBatch,
                        CommandKeys.lockDevice,
                        CommandKeys.softwareUpgrade,
                        CommandKeys.systemUpgrade
                }
        ));
        categories.add(new MessageCategory(
                "终端阈值",
                R.mipmap.ic_trafficthresholds_n,
                new String[]{
                        MessageTypeKeys.overThreshold
                }
        ));
    }

    /**
     * The second constructor argument is the group, which saveMessage turns into a storage slot.
     * The last argument is a view-type constant from MessageCategoryActivity or
     * DeviceControllerActivity.
     */
    private void initMessageTypes() {
        messageTypes = new HashMap<>();

        messageTypes.put(MessageTypeKeys.softwareUpgradeMsg,
                new MessageType(MessageTypeKeys.softwareUpgradeMsg, 0, MsgUpgradeSoftware.class, R.mipmap.ic_newversions_n, "云窗软件有新版本", MessageCategoryActivity.VIEW_TYPE_SOFTWARE_UPGRADE_MSG));
        messageTypes.put(MessageTypeKeys.systemUpgradeMsg,
                new MessageType(MessageTypeKeys.systemUpgradeMsg, 0, MsgUpgradeSystem.class, R.mipmap.ic_newversions_n, "NOS有新版本", MessageCategoryActivity.VIEW_TYPE_SYSTEM_UPGRADE_MSG));
        // A CommandKeys key filed under platform group 0, beside the two upgrade notices.
        messageTypes.put(CommandKeys.msgAuthorizationFriend,
                new MessageType(CommandKeys.msgAuthorizationFriend, 0, MsgBaseString.class, R.mipmap.ic_newaccredit_n, "新的授权", MessageCategoryActivity.VIEW_TYPE_AUTHORIZATION_FRIEND));

        messageTypes.put(CommandKeys.updatePaper,
                new MessageType(CommandKeys.updatePaper, 1, CmdUpdatePaper.class, R.color.transparent, "", MessageCategoryActivity.VIEW_TYPE_UPDATE_PAPER));
        messageTypes.put(MessageTypeKeys.programmeInvalid,
                new MessageType(MessageTypeKeys.programmeInvalid, 1, MsgProgramInvalid.class, R.mipmap.ic_programdate_n, "节目过期提醒", MessageCategoryActivity.VIEW_TYPE_PROGRAMME_INVALID));

        messageTypes.put(MessageTypeKeys.selectedPointTaopingAppMsg,
                new MessageType(MessageTypeKeys.selectedPointTaopingAppMsg, 2, MsgTpPointApp.class, R.mipmap.ic_newtorder_n, "点位选取", MessageCategoryActivity.VIEW_TYPE_SELECTED_POINT_APP));
        messageTypes.put(MessageTypeKeys.selectedPointTaopingWebMsg,
                new MessageType(MessageTypeKeys.selectedPointTaopingWebMsg, 2, MsgTpPointWeb.class, R.mipmap.ic_newtorder_n, "点位选取", MessageCategoryActivity.VIEW_TYPE_SELECTED_POINT_WEB));

        messageTypes.put(MessageTypeKeys.orderMsg,
                new MessageType(MessageTypeKeys.orderMsg, 3, MsgOrder.class, R.mipmap.ic_newtorder_n, "新的投播订单", MessageCategoryActivity.VIEW_TYPE_ORDER));
        messageTypes.put(MessageTypeKeys.orderSettlementMsg,
                new MessageType(MessageTypeKeys.orderSettlementMsg, 3, MsgOrderSettlement.class, R.mipmap.ic_taccount_n, "投放结算", MessageCategoryActivity.VIEW_TYPE_ORDER_SETTLEMENT));

        messageTypes.put(MessageTypeKeys.taopingSendCheck,
                new MessageType(MessageTypeKeys.taopingSendCheck, 4, MsgReviewTaoPing.class, R.mipmap.ic_check_n, "您有新的淘屏审核", MessageCategoryActivity.VIEW_TYPE_TAOPING_SEND_CHECK));
        messageTypes.put(MessageTypeKeys.changeSendCheck,
                new MessageType(MessageTypeKeys.changeSendCheck, 4, MsgReviewAdChange.class, R.mipmap.ic_check_n, "更换广告审核", MessageCategoryActivity.VIEW_TYPE_CHANGE_SEND_CHECK));

        messageTypes.put(MessageTypeKeys.programmeSendCheck,
                new MessageType(MessageTypeKeys.programmeSendCheck, 5, MsgReviewProgram.class, R.mipmap.ic_programpublish_n, "节目发布审核", MessageCategoryActivity.VIEW_TYPE_PROGRAMME_SEND_CHECK));
        messageTypes.put(MessageTypeKeys.programmeUpdateSendCheck,
                new MessageType(MessageTypeKeys.programmeUpdateSendCheck, 5, MsgReviewProgram.class, R.mipmap.ic_programedit_n, "节目更新审核", MessageCategoryActivity.VIEW_TYPE_PROGRAMME_UPDATE_SEND_CHECK));

        messageTypes.put(MessageTypeKeys.materialMsg,
                new MessageType(MessageTypeKeys.materialMsg, 6, MsgReviewMaterial.class, R.color.transparent, "", MessageCategoryActivity.VIEW_TYPE_MATERIAL));

        messageTypes.put(CommandKeys.deviceCheck,
                new MessageType(CommandKeys.deviceCheck, 7, CmdDeviceCheck.class, R.color.transparent, "设备巡检", MessageCategoryActivity.VIEW_TYPE_DEVICE_CHECK));

        messageTypes.put(CommandKeys.alarmPhone,
                new MessageType(CommandKeys.alarmPhone, 8, CmdPhoneAlarm.class, R.mipmap.ic_phonesettimes_n, "报警电话设置", MessageCategoryActivity.VIEW_TYPE_ALARM_PHONE));
        messageTypes.put(MessageTypeKeys.setActivateTime,
                new MessageType(MessageTypeKeys.setActivateTime, 8, MsgBaseString.class, R.color.transparent, "", MessageCategoryActivity.VIEW_TYPE_SET_ACTIVATE_TIME));
        messageTypes.put(CommandKeys.restart,
                new MessageType(CommandKeys.restart, 8, MsgRestart.class, R.mipmap.ic_settimes_n, "终端重启", MessageCategoryActivity.VIEW_TYPE_RESTART));
        messageTypes.put(CommandKeys.userSetBatch,
                new MessageType(CommandKeys.userSetBatch, 8, CmdBatchSet.class, R.mipmap.ic_settimes_n, "批量设置", MessageCategoryActivity.VIEW_TYPE_USER_SET_BATCH));
        messageTypes.put(CommandKeys.lockDevice,
                new MessageType(CommandKeys.lockDevice, 8, CmdDeviceLock.class, R.mipmap.ic_settimes_n, "", MessageCategoryActivity.VIEW_TYPE_LOCK_DEVICE));
        messageTypes.put(CommandKeys.softwareUpgrade,
                new MessageType(CommandKeys.softwareUpgrade, 8, CmdUpgradeSoftware.class, R.mipmap.ic_newversions_n, "云窗软件升级", MessageCategoryActivity.VIEW_TYPE_SOFTWARE_UPGRADE));
        messageTypes.put(CommandKeys.systemUpgrade,
                new MessageType(CommandKeys.systemUpgrade, 8, CmdUpgradeSystem.class, R.mipmap.ic_newversions_n, "NOS升级", MessageCategoryActivity.VIEW_TYPE_SYSTEM_UPGRADE));
        messageTypes.put(MessageTypeKeys.overThreshold,
                new MessageType(MessageTypeKeys.overThreshold, 9, MsgDeviceThreshold.class, R.mipmap.ic_trafficthreshold_n, "流量阈值提醒", MessageCategoryActivity.VIEW_TYPE_OVER_THRESHOLD));

        // Group 50 holds device controller entries that no category lists. Three of them are keyed
        // by DeviceControllerActivity constants but carry an empty type string, so getType() on
        // those entries does not return their key.
        messageTypes.put(DeviceControllerActivity.CMD_REQUESTING,
                new MessageType("", 50, MsgBaseString.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_TEXT));
        messageTypes.put(ResponseKeys.screenshotResp,
                new MessageType(ResponseKeys.screenshotResp, 50, MsgScreenshotResponse.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_SCREENSHOT));
        messageTypes.put(ResponseKeys.checkNetworkResp,
                new MessageType(ResponseKeys.checkNetworkResp, 50, MsgCheckNetworkResponse.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_NETWORK));
        messageTypes.put(ResponseKeys.lockDeviceResp,
                new MessageType(ResponseKeys.lockDeviceResp, 50, MsgScreenLockResponse.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_SCREEN_LOCK));
        messageTypes.put(ResponseKeys.restartResp,
                new MessageType(ResponseKeys.restartResp, 50, MsgBaseString.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_RESTART));
        messageTypes.put(DeviceControllerActivity.OPER_PROGRAM_PUBLISH,
                new MessageType("", 50, MsgBaseString.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_PROGRAM_PUBLISH));
        messageTypes.put(DeviceControllerActivity.OPER_EXCHANGE_DEVICE,
                new MessageType("", 50, MsgBaseString.class, R.color.transparent, "", DeviceControllerActivity.MSG_TYPE_EXCHANGE_DEVICE));
    }

    /**
     * Pipe-joined key list for the server request, built once in fetchNewestMessages and reused
     * afterwards. Later changes to the categories list do not reach it.
     */
    private String typeKeys;

    /**
     * Returns the instance held in the map, so a setter called on the result changes that entry
     * for every later lookup. Gives null for a key that is not registered.
     */
    public MessageType getMessageType(String key) {
        if (messageTypes == null) {
            initMessageTypes();
        }
        if (messageTypes.containsKey(key)) {
            return messageTypes.get(key);
        }
        return null;
    }

    // Stores the message as the newest one of its group for the current user, replacing the previous one
    private Integer saveMessage(HMessage message, int index) {
        // Null input yields -1, which the onNext handler in fetchNewestMessages drops because it
        // reports only groups of zero or more.
        if (message == null) {
            return -1;
        }
        MessageType type = getMessageType(message.getMsgtype());
        if (type.getGroup() >= 0) {
            // This runs inside the map step of fetchNewestMessages, so a NumberFormatException
            // here ends that stream in its onError.
            Long uid = Long.parseLong(this.getCurrentUserId());
            // The slot is (group + 1) * 100 + index, so group 3 with index 0 gives 400 and group
            // 50 gives 5100. The +1 puts group 0 at slot 100 rather than 0.
            int category = ((type.getGroup() + 1) * 100) + index;
            // greenDAO's unique() fails when several rows match. Deleting the old row before the
            // insert below keeps at most one row per slot and user.
            HMessage oldMessage = daoSession.getHMessageDao().queryBuilder()
                    .where(HMessageDao.Properties.Category.eq(category),
                            HMessageDao.Properties.Touserid.eq(uid))
                    .unique();
            if (oldMessage != null) {
                daoSession.getHMessageDao().delete(oldMessage);
            }
            message.setCategory(category);
            message.setTouserid(uid);
            // Each non-null list is copied into its JSON string field before the insert, so its
            // contents go into the string field stored with the row.
            if (message.getMessageDeviceList() != null) {
                message.setDeviceListStr(JsonUtil.toJson(message.getMessageDeviceList()));
            }
            if (message.getMessageProgramList() != null) {
                message.setProgramListStr(JsonUtil.toJson(message.getMessageProgramList()));
            }
            if (message.getMessageApproveList() != null) {
                message.setApproveListStr(JsonUtil.toJson(message.getMessageApproveList()));
            }
            // insertOrReplace replaces a row that has the same primary key, if one exists.
            daoSession.insertOrReplace(message);
            // Returns the group, not the slot, and that group is what the listener receives.
            return type.getGroup();
        }
        return type.getGroup();
    }

    /**
     * Callback for fetchNewestMessages. onResult is called once for each saved message with that
     * message's group, and onError with the failure's message text.
     */
    public interface Listener {
        void onResult(int result);

        void onError(String error);
    }

    /**
     * Returns the cached list itself. A caller that changes it before the first fetch changes the
     * keys that fetchNewestMessages joins.
     */
    public List<MessageCategory> getCategories() {
        if (categories == null) {
            initCategories();
        }
        return categories;
    }

    /**
     * Reads slot (group + 1) * 100, the slot saveMessage fills when given index 0, as
     * fetchNewestMessages does. Group 8, for example, reads slot 900.
     */
    public HMessage getLatestMessage(int group) {
        HMessage message = null;
        try {
            message = daoSession.getHMessageDao().queryBuilder()
                    .where(HMessageDao.Properties.Touserid.eq(getCurrentUserId()),
                            HMessageDao.Properties.Category.eq(((group + 1) * 100)))
                    .unique();
        } catch (Exception e) {
            // Any query failure, including more than one matching row, is reported as null, the
            // same as no message.
            return null;
        }
        return message;
    }

    public Subscription fetchNewestMessages(final Listener listener) {
        // Builds the key string once. Each category's getMsgTypes() text is prefixed with '|', and
        // substring(1) then drops the leading '|'.
        if (typeKeys == null) {
            StringBuffer keys = new StringBuffer();
            for (MessageCategory category : getCategories()) {
                keys.append("|").append(category.getMsgTypes());
            }
            typeKeys = keys.substring(1);
        }
        Log.d("MessageManager", "getNewestTypeMessage, msgtypes = " + typeKeys);
        // Unwraps the response into a list, emits its messages one at a time, saves each with
        // index 0, and passes each returned group on to the listener. The returned Subscription
        // lets the caller unsubscribe.
        return ApiClient.create(MessageApi.class)
                .getNewMessagesByType(typeKeys)
                .compose(RxTransformers.<List<HMessage>>transformResponse())
                .flatMap(new Func1<List<HMessage>, Observable<HMessage>>() {
                    @Override
                    public Observable<HMessage> call(List<HMessage> messages) {
                        // An empty list emits nothing, so the listener gets no onResult call.
                        return Observable.from(messages);
                    }
                })
                .map(new Func1<HMessage, Integer>() {
                    @Override
                    public Integer call(HMessage message) {
                        // Index 0 puts every fetched message in the base slot of its group. A
                        // later message of the same group replaces an earlier one, even within the
                        // same response: two order messages leave only the second in slot 400.
                        return saveMessage(message, 0);
                    }
                })
                .subscribe(new BaseSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer group) {
                        // Skips the -1 that saveMessage returns for a null message; with a null
                        // listener, results are dropped.
                        if (group >= 0 && listener != null) {
                            listener.onResult(group);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors from the request, the saving step or the id parsing all arrive
                        // here. The listener gets only the message text, which can be null.
                        if (listener != null) {
                            listener.onError(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns the placeholder text for a null message or one without a msgtype. Otherwise it
     * parses the payload with the class registered for its type, prefers getViewData, and falls
     * back to getMessagePreview when that is empty.
     */
    public String getPreview(HMessage message) {
        String preview = "暂无消息";
        if (message != null && message.getMsgtype() != null) {
            HMessageType typeMessage = message.getTypeMessage(getMessageType(message.getMsgtype()).getMessageClass());
            preview = typeMessage.getViewData();
            if (TextUtils.isEmpty(preview)) {
                preview = typeMessage.getMessagePreview();
            }
        }
        return preview;
    }

    /**
     * Uses the same lookup as getPreview but returns getMsgNotifyCon. It has its own placeholder
     * for null input and no fallback when the result is empty.
     */
    public String getNotifyContent(HMessage message) {
        String notifyContent = "无效消息";
        if (message != null && message.getMsgtype() != null) {
            HMessageType typeMessage = message.getTypeMessage(getMessageType(message.getMsgtype()).getMessageClass());
            notifyContent = typeMessage.getMsgNotifyCon();
        }
        return notifyContent;
    }
}

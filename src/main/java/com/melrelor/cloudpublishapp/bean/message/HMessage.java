/*
 * Serves three roles: a greenDAO entity stored in a local table, a JSON object parsed from server
 * lists and XMPP chat bodies, and a source of request fields. parse turns a chat packet into an
 * instance, and getTypeMessage turns msgcontent into the payload class the caller names.
 * getMessageCreateParams turns an instance back into request fields, and getDeviceNumBatchMsg sums
 * up its device list. The @Transient lists are not stored, so getDeviceNumBatchMsg falls back to
 * deviceListStr when its list is null.
 */
package com.melrelor.cloudpublishapp.bean.message;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.goods.order.Order2Msg;
import com.melrelor.cloudpublishapp.bean.message.receive.HMessageType;
import com.gardetro.mylibrary.util.JsonUtil;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.jivesoftware.smack.packet.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message of the platform, as the server lists it and as XMPP delivers it (the chat body is its
 * JSON). msgcontent holds the typed payload, read with getTypeMessage. The lists come with the
 * JSON and are kept in the database as the JSON text of the *Str columns.
 */
@Entity
public class HMessage {

    /**
     * Boxed, so a message not yet stored can have a null key.
     */
    @Id
    private Long id;
    private Long senderid;
    private Long touserid;
    private String msgtype;
    private String msgcontent;
    private String createddtm;
    //0 待处理 1 成功 2 失败
    private Integer status;
    //本地存储的分组位置
    private int category;
    //1 我发起的 2 我审核的
    private Integer approvetype;
    //0 待审核 1 同意 2 驳回 3 过期 4 撤销
    private Integer approvalstatus;
    private Long beId;
    private String deviceListStr;
    private String programListStr;
    private String approveListStr;
    private String startDate;
    private String endDate;

    @Transient
    private List<MessageDevice> messageDeviceList;
    @Transient
    private List<MessageProgram> messageProgramList;
    @Transient
    private List<MessageProgramReview> messageApproveList;
    @Transient
    private List<Order2Msg> settlementMapList;

    public HMessage() {
    }

    /**
     * A message built locally with its status, type, content and time; the ids, lists and JSON
     * columns stay null, and category stays 0.
     */
    public HMessage(int status, String msgtype, String msgcontent, String createddtm) {
        this.status = status;
        this.msgtype = msgtype;
        this.msgcontent = msgcontent;
        this.createddtm = createddtm;
    }

    public HMessage(Long id, Long senderid, Long touserid, String msgtype, String msgcontent,
                    String createddtm, Integer status, int category, Integer approvetype,
                    Integer approvalstatus, Long beId, String deviceListStr, String programListStr,
                    String approveListStr, String startDate, String endDate) {
        this.id = id;
        this.senderid = senderid;
        this.touserid = touserid;
        this.msgtype = msgtype;
        this.msgcontent = msgcontent;
        this.createddtm = createddtm;
        this.status = status;
        this.category = category;
        this.approvetype = approvetype;
        this.approvalstatus = approvalstatus;
        this.beId = beId;
        this.deviceListStr = deviceListStr;
        this.programListStr = programListStr;
        this.approveListStr = approveListStr;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The message a chat packet carries as the JSON of its body; null when the body is empty, is
     * not a JSON object or has no type.
     */
    public static HMessage parse(Message message) {
        // A null packet or an empty body gives null before any parsing is tried.
        if (message == null || TextUtils.isEmpty(message.getBody())) {
            return null;
        }
        try {
            HMessage hMessage = JsonUtil.fromJson(message.getBody(), HMessage.class);
            // A body that maps to null or has no msgtype is rejected, so callers get either null
            // or a message that has a type.
            if (hMessage == null || hMessage.getMsgtype() == null) {
                return null;
            }
            return hMessage;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * The payload as the given type, linked back to this message. Content that is not JSON
     * (plain text) gives an empty payload whose view data is that text.
     */
    public <T extends HMessageType> T getTypeMessage(Class<T> clazz) {
        T typeMessage = null;
        // Null or empty content skips parsing and goes straight to the fallback below.
        if (!TextUtils.isEmpty(msgcontent)) {
            try {
                typeMessage = JsonUtil.fromJson(msgcontent, clazz);
            } catch (JsonParseException | IllegalStateException e) {
                typeMessage = null;
            }
        }
        if (typeMessage == null) {
            try {
                // clazz needs an accessible no-argument constructor; without one the failure is
                // rethrown as an IllegalArgumentException.
                typeMessage = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(clazz.getName() + " has no public no-arg constructor", e);
            }
            // The raw content becomes the view data, so plain text is kept on the payload; it is
            // null or empty when msgcontent was.
            typeMessage.setViewData(msgcontent);
        }
        // Both paths set the back-link, so every payload returned refers to this HMessage.
        typeMessage.sethMessage(this);
        return typeMessage;
    }

    /**
     * Fields of MessageApi.createMessage: the message as JSON, the target device and the send
     * flag ("0" a device command answered by the device, "1" a command the platform follows up).
     * No value is null, since Retrofit refuses null fields.
     */
    public Map<String, String> getMessageCreateParams(String flag, String deviceId) {
        // E.g., a null flag and a null deviceId give deviceids "" and flag "0"; messageJSON is
        // this object serialised as it stands at call time.
        Map<String, String> params = new HashMap<>();
        params.put("messageJSON", JsonUtil.toJson(this));
        params.put("deviceids", deviceId != null ? deviceId : "");
        params.put("flag", flag != null ? flag : "0");
        return params;
    }

    /**
     * Device counts by status (1 success, 2 failure), from the list or its stored JSON; null when
     * there is neither.
     */
    public DeviceNumBatchMsg getDeviceNumBatchMsg() {
        // The in-memory list wins; the stored JSON is parsed only when the list is null, as on a
        // message loaded from the database.
        List<MessageDevice> deviceList = messageDeviceList;
        if (deviceList == null && deviceListStr != null) {
            deviceList = JsonUtil.parseList(deviceListStr, MessageDevice.class);
        }
        // With neither source, or when parsing yields null, the result is null rather than zero
        // counts.
        if (deviceList == null) {
            return null;
        }
        int successNum = 0;
        int failNum = 0;
        for (MessageDevice device : deviceList) {
            // Comparing with Integer.valueOf(...).equals avoids unboxing, so a device with a null
            // status does not throw and counts only toward the total.
            if (Integer.valueOf(1).equals(device.getStatus())) {
                successNum++;
            } else if (Integer.valueOf(2).equals(device.getStatus())) {
                failNum++;
            }
        }
        // E.g., statuses 1, 1, 2 and 0 give total 4, success 2 and failure 1; an empty list gives
        // 0, 0, 0.
        return new DeviceNumBatchMsg(deviceList.size(), successNum, failNum);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSenderid() {
        return senderid;
    }

    public void setSenderid(Long senderid) {
        this.senderid = senderid;
    }

    public Long getTouserid() {
        return touserid;
    }

    public void setTouserid(Long touserid) {
        this.touserid = touserid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getCreateddtm() {
        return createddtm;
    }

    public void setCreateddtm(String createddtm) {
        this.createddtm = createddtm;
    }

    /**
     * Boxed and null unless set, while the local constructor always sets it from an int.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * A primitive, so a message whose category was never set reads 0.
     */
    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Integer getApprovetype() {
        return approvetype;
    }

    public void setApprovetype(Integer approvetype) {
        this.approvetype = approvetype;
    }

    public Integer getApprovalstatus() {
        return approvalstatus;
    }

    public void setApprovalstatus(Integer approvalstatus) {
        this.approvalstatus = approvalstatus;
    }

    public Long getBeId() {
        return beId;
    }

    public void setBeId(Long beId) {
        this.beId = beId;
    }

    public String getDeviceListStr() {
        return deviceListStr;
    }

    public void setDeviceListStr(String deviceListStr) {
        this.deviceListStr = deviceListStr;
    }

    public String getProgramListStr() {
        return programListStr;
    }

    public void setProgramListStr(String programListStr) {
        this.programListStr = programListStr;
    }

    public String getApproveListStr() {
        return approveListStr;
    }

    public void setApproveListStr(String approveListStr) {
        this.approveListStr = approveListStr;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns only the in-memory list; after a database load it is null even when deviceListStr
     * holds data. getDeviceNumBatchMsg is the one method here that falls back to the JSON.
     */
    public List<MessageDevice> getMessageDeviceList() {
        return messageDeviceList;
    }

    /**
     * Like getMessageDeviceList, this is null after a database load; programListStr holds the
     * stored copy.
     */
    public List<MessageProgram> getMessageProgramList() {
        return messageProgramList;
    }

    public List<MessageProgramReview> getMessageApproveList() {
        return messageApproveList;
    }

    /**
     * This list has no JSON column, so it exists only on a message built from JSON and is lost
     * once the message is stored.
     */
    public List<Order2Msg> getSettlementMapList() {
        return settlementMapList;
    }
}

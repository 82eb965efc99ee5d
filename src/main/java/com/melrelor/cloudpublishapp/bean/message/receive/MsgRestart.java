/*
 * Restart payload whose preview summarizes per-device progress from the owning message's device
 * list, decoding it from the stored JSON string when no parsed list is present.
 */
package com.melrelor.cloudpublishapp.bean.message.receive;

import android.text.TextUtils;

import com.melrelor.cloudpublishapp.bean.message.MessageDevice;
import com.gardetro.mylibrary.util.JsonUtil;

import java.util.List;

public class MsgRestart extends HMessageType {

    @Override
    public String getMessagePreview() {
        List<MessageDevice> deviceList = gethMessage().getMessageDeviceList();
        if(deviceList==null && !TextUtils.isEmpty(gethMessage().getDeviceListStr())){
            deviceList = JsonUtil.parseList(gethMessage().getDeviceListStr(), MessageDevice.class);
        }
        // No devices from either source gives the plain success text.
        if(deviceList==null||deviceList.size()==0){
            return "终端重启设置成功";
        }
        int finishCount = 0;
        for(MessageDevice d:deviceList){
            // Status 1 counts as finished, so three devices with statuses 1, 0, 1 give a total of
            // 3 and 2 finished.
            if(1 == d.getStatus()){
                finishCount++;
            }
        }
        return "终端重启设置"+deviceList.size()+"台终端，已完成"+finishCount+"台";
    }

    @Override
    public String getMessageType() {
        return "restart";
    }
}

/*
 * Shows a device data-usage alert: the device id, the bytes used and the threshold, with both
 * amounts formatted by FormatUtils.formatBytesAuto.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.message.receive.MsgDeviceThreshold;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class ThresholdHolder extends BaseMessageHolder<MsgDeviceThreshold> {


    public ThresholdHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgDeviceThreshold data, int position) {
        //内容
        if (TextUtils.isEmpty(viewContent)) {
            // Built only when the payload has no display text. The device id goes on the first
            // line, and the used amount and then the threshold go on the second.
            viewContent = "终端[ID" + data.getDeviceId() + "]流量情况:\n";
            viewContent += "已用" + FormatUtils.formatBytesAuto(data.getCurrentValue()) + "/阈值" + FormatUtils.formatBytesAuto(data.getThresholdValue());
        }
        contentView.setText(viewContent);
    }
}

/*
 * Shows the result of a terminal restart command. The text is built once into viewContent and
 * reused on later binds.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgRestart;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class RestartHolder extends BaseMessageHolder<MsgRestart> {
    public RestartHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, MsgRestart data, int position) {
        rightTitleView.setVisibility(View.VISIBLE);

        // Build the text once and cache it in viewContent
        if (TextUtils.isEmpty(viewContent)) {
            DeviceNumBatchMsg deviceNum = getDeviceNum(data.gethMessage());
            StringBuilder builder = new StringBuilder();
            // Without batch counts a fixed success sentence is shown. With 3 terminals, 2
            // succeeding and 1 failing, the text reads "终端重启设置3台终端:\n2台成功/1台失败".
            if (deviceNum == null) {
                builder.append("终端重启设置成功");
            } else {
                builder.append("终端重启设置" + deviceNum.getTotalNum() + "台终端:\n"
                        + deviceNum.getSuccessNum() + "台成功/"
                        + deviceNum.getFailNum() + "台失败");
            }
            viewContent = builder.toString();
        }
        contentView.setText(viewContent);
    }
}

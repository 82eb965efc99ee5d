/*
 * Shows a batch device-settings message: volume, brightness, optional power-on and power-off
 * times, and how many devices succeeded or failed.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdBatchSet;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class BatchSetHolder extends BaseMessageHolder<CmdBatchSet> {


    public BatchSetHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdBatchSet data, int position) {
        // Making the right title visible lets the base onItemClick open the detail screen.
        rightTitleView.setVisibility(View.VISIBLE);

        DeviceNumBatchMsg msg = getDeviceNum(data.gethMessage());

        //只批量设置一台视为单台设置
        if (msg != null && msg.getTotalNum() == 1) {
            titleView.setText("修改设置");
        }

        // Builds text only when the payload has none. For example, volume 50, brightness 80, no
        // times, and counts of 3 total, 2 succeeded and 1 failed give settings for volume 50 and
        // brightness 80 sent to 3 devices, with 2 succeeded and 1 failed on the next line.
        if (TextUtils.isEmpty(viewContent)) {
            StringBuilder sb = new StringBuilder();
            sb.append("批量设置[音量:" + data.getVolume() + "/亮度:" + data.getBrightness());

            // The times are converted to strings first, and they join the text only when both
            // convert.
            String startTime = data.getTimeStr(data.getLaunchTime() + "");
            String endTime = data.getTimeStr(data.getShutdownTime() + "");
            if (startTime != null && endTime != null) {
                sb.append("/开机时间:" + startTime + "/关机时间:" + endTime);
            }
            sb.append("]");

            if (msg != null) {
                sb.append("至" + msg.getTotalNum() + "台终端:\n" +
                        msg.getSuccessNum() + "台成功/" + msg.getFailNum() + "台失败");
            }

            viewContent = sb.toString();
        }

        contentView.setText(viewContent);
    }
}

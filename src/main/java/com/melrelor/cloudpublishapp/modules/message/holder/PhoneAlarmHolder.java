/*
 * Shows the outcome of setting or clearing alarm phone numbers on terminals. The text is built
 * once into viewContent from the phone list and, when present, the batch device counts; later
 * binds reuse it.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdPhoneAlarm;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class PhoneAlarmHolder extends BaseMessageHolder<CmdPhoneAlarm> {
    public PhoneAlarmHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdPhoneAlarm data, int position) {
        rightTitleView.setVisibility(View.VISIBLE);

        // Build the text once and cache it in viewContent
        if (TextUtils.isEmpty(viewContent)) {
            // Device counts come from the base holder's getDeviceNum on the message payload; null
            // means no per-terminal result.
            DeviceNumBatchMsg deviceNum = getDeviceNum(data.gethMessage());
            if (deviceNum != null) {
                // The phone list is read unchecked, so it must be non-null. A non-empty list
                // reports the numbers as set, and an empty list reports them as cleared. The
                // numbers print in List.toString form, such as "[a, b]".
                if (data.getPhoneList().size() > 0) {
                    viewContent = "报警电话" + data.getPhoneList().toString()
                            + "已设置到" + deviceNum.getTotalNum() + "台终端:\n"
                            + deviceNum.getSuccessNum() + "台成功/" + deviceNum.getFailNum() + "台失败";
                } else {
                    viewContent = "报警电话已从" + deviceNum.getTotalNum() + "台终端清除:\n"
                            + deviceNum.getSuccessNum() + "台成功/" + deviceNum.getFailNum() + "台失败";
                }
            } else {
                // Without device counts only the numbers are shown, with no success or fail tally.
                viewContent = "报警电话" + data.getPhoneList().toString();
            }
        }

        contentView.setText(viewContent);
    }
}

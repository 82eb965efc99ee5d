/*
 * Shows the outcome of a software-upgrade command. The text is the label, the version in brackets
 * when present, then total, success and failure device counts from getDeviceNum, or a plain
 * upgrade word when there are no counts. The text is built into the inherited viewContent and
 * reused while that field is non-empty.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpgradeSoftware;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class UpgradeSoftwareStatusHolder extends BaseMessageHolder<CmdUpgradeSoftware> {

    public UpgradeSoftwareStatusHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdUpgradeSoftware item, int position) {
        rightTitleView.setVisibility(View.VISIBLE);

        // Text is built only while viewContent is empty. Example: counts of 10 total, 8 success
        // and 2 failed read as 10 devices, then "8 succeeded/2 failed" on a second line.
        if (TextUtils.isEmpty(viewContent)) {
            DeviceNumBatchMsg num = getDeviceNum(item.gethMessage());

            StringBuilder sb = new StringBuilder("云窗软件");
            if (item.getVersion() != null) {
                sb.append("[" + item.getVersion() + "]");
            }

            if (num != null) {
                sb.append("升级至" + num.getTotalNum() + "台终端:\n" + num.getSuccessNum() + "台成功/"
                        + num.getFailNum() + "台失败");
            }
            else {
                sb.append("升级");
            }
            viewContent = sb.toString();
        }

        contentView.setText(viewContent);
    }
}

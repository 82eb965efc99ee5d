/*
 * Shows the outcome of a system-upgrade command. The text is the label, the version in brackets
 * when present, then total, success and failure device counts from getDeviceNum, or a plain
 * upgrade word when there are no counts. The text is cached in the inherited viewContent and
 * reused on later binds while non-empty.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdUpgradeSystem;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class UpgradeSystemStatusHolder extends BaseMessageHolder<CmdUpgradeSystem> {

    public UpgradeSystemStatusHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdUpgradeSystem item, int position) {
        rightTitleView.setVisibility(View.VISIBLE);

        // Counts are fetched and the text rebuilt only while viewContent is empty. Example: 5
        // total, 5 success and 0 failed read as 5 devices, then "5 succeeded/0 failed".
        if (TextUtils.isEmpty(viewContent)) {
            DeviceNumBatchMsg num = getDeviceNum(item.gethMessage());

            StringBuilder sb = new StringBuilder("系统软件");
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

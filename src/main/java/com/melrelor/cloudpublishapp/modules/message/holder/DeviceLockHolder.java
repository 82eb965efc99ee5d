/*
 * Shows a lock or unlock command message. The title depends on the lock flag, and the content adds
 * the device success and failure counts.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.bean.device.DeviceNumBatchMsg;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdDeviceLock;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class DeviceLockHolder extends BaseMessageHolder<CmdDeviceLock> {
    public DeviceLockHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bind(BaseViewHolder holder, CmdDeviceLock data, int position) {
        rightTitleView.setVisibility(View.VISIBLE);

        //标题
        String title;
        // A null flag gives a neutral title that covers both lock and unlock.
        if (data.isLock() == null) {
            title = "锁定或解锁终端设置";
        } else if (data.isLock()) {
            title = "锁定终端设置";
        } else {
            title = "解锁终端设置";
        }
        titleView.setText(title);

        //内容
        if (TextUtils.isEmpty(viewContent)) {
            // Counts come from the message itself rather than from getDeviceNum; without them the
            // content is just the title. With 4 devices, 3 succeeded and 1 failed, the content is
            // the title, then 4 devices, then 3 succeeded and 1 failed on a new line.
            DeviceNumBatchMsg msg = data.gethMessage().getDeviceNumBatchMsg();

            if (msg == null) {
                viewContent = title;
            } else {
                viewContent = title + msg.getTotalNum() + "台终端:\n" +
                        msg.getSuccessNum() + "台成功/" + msg.getFailNum() + "台失败";
            }
        }
        contentView.setText(viewContent);
    }

}

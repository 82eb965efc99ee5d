/*
 * Shows a system-upgrade message with its version, change notes and one upgrade button. Tapping
 * the button clears the message's device list and sets need-response to 1. It then sends the
 * message's JSON, version and force-update flag through UpgradeService, with null as the first
 * argument. The callback hides the loader, hides the button row only on success, and toasts
 * whether the send succeeded.
 */
package com.melrelor.cloudpublishapp.modules.message.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.receive.MsgUpgradeSystem;
import com.melrelor.cloudpublishapp.upgrade.UpgradeService;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.modules.command.CommandSender;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

public class UpgradeSystemHolder extends BaseMessageHolder<MsgUpgradeSystem> {

    private int primaryColor;

    public UpgradeSystemHolder(Context context, View itemView) {
        super(context, itemView);
        primaryColor = ContextCompat.getColor(context,R.color.colorPrimary);
    }

    @Override
    protected void bind(BaseViewHolder holder, final MsgUpgradeSystem system, int position) {
        String version = system.getVersion();
        String updateInfo = system.getContent();
        // A null version or content is concatenated as the text "null".
        contentView.setText("版本" + version + "更新内容:\n" + updateInfo);

        // The first button is hidden and the row is shown on each bind, so a row hidden after a
        // successful send shows again when rebound.
        button1Layout.setVisibility(View.GONE);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        button2.setText("立即升级");
        button2.setTextColor(primaryColor);
        button2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUpgrade(system);
            }
        });
    }

    private void sendUpgrade(MsgUpgradeSystem system)
    {
        showLoading("正在发送升级消息");
        // The message object is changed in place before serializing, so the JSON sent carries no
        // devices and a need-response of 1.
        system.setDevices(null);
        system.setNeedResponse(1);
        UpgradeService.getInstance().sendSystemUpgrade(null, JsonUtil.toJson(system), system.getVersion(), system
                .isForceupdate(), new CommandSender.Callback() {
            @Override
            public void onResult(boolean success, String reason) {
                hideLoading();
                if (success) {
                    // 已提交
                    bottomButtonLayout.setVisibility(View.GONE);
                }
                ToastUtils.show(success ? "升级消息已发送" : "失败");
            }
        });
    }
}

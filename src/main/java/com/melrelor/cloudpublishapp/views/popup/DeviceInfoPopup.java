/*
 * Builds a popup that shows a device's uuid and serial number. Both are filled in once at
 * construction, and the width is the screen width minus DisplayUtils.dp2px of 48; a tap outside
 * dismisses it.
 */
package com.melrelor.cloudpublishapp.views.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.util.DisplayUtils;

/**
 * 描述: 设备信息弹窗
 */
public class DeviceInfoPopup extends PopupWindow {

    public DeviceInfoPopup(final Activity activity, String uuid, String serialNum) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popview_device_uuid_phone, null);

        TextView uuidText = contentView.findViewById(R.id.tv_device_uuid);
        TextView serialNumText = contentView.findViewById(R.id.tv_device_phone);

        // TextUtils.isEmpty is true for null and for an empty string, so both cases show the
        // placeholder 无.
        uuidText.setText(TextUtils.isEmpty(uuid) ? "无" : uuid);
        serialNumText.setText(TextUtils.isEmpty(serialNum) ? "无" : serialNum);

        setContentView(contentView);
        setWidth(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 48));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // On dismiss, setBackgroundAlpha is called with 1f on the same activity the popup was
        // built from.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.setBackgroundAlpha(activity, 1f);
            }
        });
    }
}

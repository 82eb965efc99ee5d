/*
 * Shows a small fixed-width menu with three device actions, replace, lock and restart, and reports
 * the chosen one to an OnOperClickListener. Each row's click handler first dismisses the popup,
 * then calls the matching listener method, and skips the call when no listener is set.
 * setLockState only swaps the lock row's label, so the caller decides what onLock means for the
 * current state.
 */
package com.melrelor.cloudpublishapp.views.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.util.DisplayUtils;

/**
 * 描述: 设备操作的更多弹窗
 */
public class DeviceOperMorePopup extends PopupWindow {

    /**
     * May stay null; the click handlers read it at click time, so it can be set after
     * construction.
     */
    private OnOperClickListener listener;
    private View contentView;
    private MaterialRippleLayout replaceDeviceLayout, lockLayout, restartLayout;
    private TextView lockText;

    public DeviceOperMorePopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popview_deviceoper_more, null);

        replaceDeviceLayout = contentView.findViewById(R.id.mrl_doper_replace_device);
        lockLayout = contentView.findViewById(R.id.mrl_doper_lock);
        restartLayout = contentView.findViewById(R.id.mrl_doper_restart);
        lockText = contentView.findViewById(R.id.tv_doper_lock);

        replaceDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the popup is already closed when the
                // listener runs, for example if it opens another window.
                dismiss();
                if (listener != null) {
                    listener.onReplaceDevice();
                }
            }
        });

        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLock();
                }
            }
        });

        restartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRestart();
                }
            }
        });

        setContentView(contentView);
        setWidth(DisplayUtils.dp2px(context, 96));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Shows 解锁 when isLocked is true and 锁定 otherwise; the popup keeps no lock state of its own.
     */
    public void setLockState(boolean isLocked) {
        lockText.setText(isLocked ? "解锁" : "锁定");
    }

    public void setOnOperClickListener(OnOperClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three rows; each one runs after the popup has been dismissed.
     */
    public interface OnOperClickListener {
        void onReplaceDevice();
        void onLock();
        void onRestart();
    }
}

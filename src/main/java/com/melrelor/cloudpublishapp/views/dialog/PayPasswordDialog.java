/*
 * Shows a near full-screen PIN entry dialog whose on-screen keypad feeds a code view. When the
 * code view reports a finished entry, the text is hashed and upper-cased. With no expected value
 * set, that hash goes straight to the listener. Otherwise it is compared with the value set by
 * setTitleAndPassword: a mismatch clears the entry and shows an error toast, and a match closes
 * the dialog and reports the hash. The title is applied only in onCreateDialog, so the chained
 * setters must run before the dialog is shown.
 */
package com.melrelor.cloudpublishapp.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.modules.encrypt.digest.PasswordHasher;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.payview.PasswordCodeView;
import com.melrelor.cloudpublishapp.views.payview.VirtualKeyboardView;

public class PayPasswordDialog extends DialogFragment {
    private String title;
    /**
     * Upper-case hash to compare against; null means the dialog only collects an entry and reports
     * it without checking.
     */
    private String expectedPassword;
    private PasswordCodeView passwordView;
    private VirtualKeyboardView keyboardView;
    private ImageView deleteIcon;
    private TextView titleView;

    private PayPasswordListener passwordListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomFragmentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_paypassword);

        deleteIcon = dialog.findViewById(R.id.iv_dialog_paypsw_del);
        titleView = dialog.findViewById(R.id.tv_dialog_paypsw_title);
        passwordView = dialog.findViewById(R.id.psdcodeView_dialog_paypassword);
        keyboardView = dialog.findViewById(R.id.virtualkeyboardview_dialog_paypassword);
        // The keypad and code view are wired through the listener fields further down, which
        // already hold their objects once the fragment exists.
        keyboardView.setOnVirtualKeyboardClickListener(keyboardListener);
        passwordView.setListener(true, passwordCompleteListener);

        if (title != null) {
            titleView.setText(title);
        }

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayPasswordDialog.this.dismiss();
            }
        });

        // Window height is the screen height minus the status bar, so the dialog fills the area
        // below it. For example, 1920 − 72 gives 1848 px. A result of 0 falls back to
        // MATCH_PARENT.
        int screenHeight = getScreenHeight(getActivity()) - getStatusBarHeight(getContext());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = screenHeight == 0 ?
                WindowManager.LayoutParams.MATCH_PARENT : screenHeight;
        window.setAttributes(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.anmi_bottom_in_out);
        return dialog;
    }

    /**
     * 获取屏幕高度
     */
    private static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Stays 0 when the platform has no status_bar_height dimension, so the window then takes
        // the full screen height.
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    VirtualKeyboardView.OnKeyClickListener keyboardListener = new VirtualKeyboardView.OnKeyClickListener() {
        @Override
        public void onDigit(String digit) {
            passwordView.appendDigit(digit);
        }

        @Override
        public void onDelete() {
            passwordView.deleteDigit();
        }
    };

    PasswordCodeView.OnCompleteListener passwordCompleteListener = new PasswordCodeView.OnCompleteListener() {
        @Override
        public void onComplete(String passwd) {
            // The entry is hashed from its default-charset bytes and upper-cased, so
            // expectedPassword must be stored in the same upper-case form for equals to match.
            String pwd = PasswordHasher.hash(passwd.getBytes()).toUpperCase();

            // Without an expected value, the dialog stays open after reporting; the caller can
            // close it or call clearPassword.
            if (expectedPassword == null) {
                if (passwordListener != null) {
                    passwordListener.onPasswordEntered(pwd);
                }
            } else {
                if (!expectedPassword.equals(pwd)) {
                    // Clears the entry so the user can try again while the dialog stays open.
                    passwordView.clear();
                    ToastUtils.show("密码错误");
                } else {
                    PayPasswordDialog.this.dismiss();

                    if (passwordListener != null) {
                        passwordListener.onPasswordEntered(pwd);
                    }
                }
            }
        }
    };

    /**
     * Sets both the title and the expected hash, which turns on checking in
     * passwordCompleteListener.
     */
    public PayPasswordDialog setTitleAndPassword(String title, String password) {
        this.title = title;
        expectedPassword = password;
        return this;
    }

    public PayPasswordDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Works only after onCreateDialog, since passwordView is assigned there.
     */
    public void clearPassword() {
        passwordView.clear();
    }

    public PayPasswordDialog setPasswordListener(PayPasswordListener listener) {
        passwordListener = listener;
        return this;
    }

    /**
     * 密码输入完成的回调
     */
    public interface PayPasswordListener {
        /**
         * 密码输入完成/密码验证通过
         *
         * @param password 密码的摘要（大写）
         */
        void onPasswordEntered(String password);
    }
}

/*
 * Shows whether a cash password exists and offers set, or change and clear, accordingly. Setting
 * runs PhoneCodeActivity first and asks for the password only after it returns RESULT_OK. Changing
 * asks for the old password, checks it with the platform, then asks for the new one and sends
 * both. Clearing sends the entered password. Requests go through submit or checkOldPassword, which
 * share the one passwordDialog field: success dismisses the dialog and redraws the state, and
 * failure shows the error and empties the entry for another try.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.dialog.PayPasswordDialog;

import rx.Observable;

/**
 * 交易安全: sets (after an SMS code check), changes or clears the cash password. Every password is
 * typed in PayPasswordDialog, which hands over its digest; the platform checks and stores it.
 */
public class PaySafeActivity extends BaseActivity {

    /**
     * Matches the SMS check's result in onActivityResult.
     */
    private static final int REQUEST_PHONE_CODE = 1;

    private TextView tv_status;
    private View mrl_set, mrl_modify, mrl_clear;
    private PayPasswordDialog passwordDialog;
    private boolean hasPassword;
    /** The current password's digest while changing it, between the two dialogs. */
    private String oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_safe);
        setToolbarTitle("交易安全");

        tv_status = (TextView) findViewById(R.id.tv_pay_safe_status);
        mrl_set = findViewById(R.id.mrl_pay_safe_set);
        mrl_modify = findViewById(R.id.mrl_pay_safe_modify);
        mrl_clear = findViewById(R.id.mrl_pay_safe_clear);
        mrl_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PaySafeActivity.this, PhoneCodeActivity.class), REQUEST_PHONE_CODE);
            }
        });
        mrl_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPassword("输入原提现密码", new PayPasswordDialog.PayPasswordListener() {
                    @Override
                    public void onPasswordEntered(String password) {
                        checkOldPassword(password);
                    }
                });
            }
        });
        mrl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPassword("输入提现密码", new PayPasswordDialog.PayPasswordListener() {
                    @Override
                    public void onPasswordEntered(String password) {
                        // Passes false, so after success only the set action remains.
                        submit(ApiClient.create(UserApi.class).clearCashPassword(password), false, "提现密码已清除");
                    }
                });
            }
        });
        // A value of 1 from UserManager means a password exists; after that, only successful
        // requests here change the shown state.
        showStatus(UserManager.getInstance().getHasPayPassword() == 1);
    }

    private void showStatus(boolean set) {
        hasPassword = set;
        tv_status.setText(set ? "已设置" : "未设置");
        // Set is offered only when no password exists; change and clear are offered only when one
        // does.
        mrl_set.setVisibility(set ? View.GONE : View.VISIBLE);
        mrl_modify.setVisibility(set ? View.VISIBLE : View.GONE);
        mrl_clear.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the SMS screen is cancelled or fails, nothing is asked.
        if (requestCode == REQUEST_PHONE_CODE && resultCode == RESULT_OK) {
            askPassword("设置提现密码", new PayPasswordDialog.PayPasswordListener() {
                @Override
                public void onPasswordEntered(String password) {
                    submit(ApiClient.create(UserApi.class).setCashPassword(password), true, "提现密码已设置");
                }
            });
        }
    }

    /** A new dialog each time, since the dialog reads its title only when it is created. */
    private void askPassword(String title, PayPasswordDialog.PayPasswordListener listener) {
        // Dismissing an added dialog first leaves at most one on screen, for example when the
        // old-password dialog gives way to the new-password one.
        if (passwordDialog != null && passwordDialog.isAdded()) {
            passwordDialog.dismiss();
        }
        passwordDialog = new PayPasswordDialog();
        passwordDialog.setTitle(title).setPasswordListener(listener).show(getSupportFragmentManager(), "payPasswordDialog");
    }

    private void checkOldPassword(final String password) {
        showLoading("正在请求");
        subscription = ApiClient.create(UserApi.class)
                .checkCashPassword(password)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        // Kept for the next dialog's listener, which sends it along with the new
                        // password.
                        oldPassword = password;
                        askPassword("输入新提现密码", new PayPasswordDialog.PayPasswordListener() {
                            @Override
                            public void onPasswordEntered(String newPassword) {
                                // Passes true, since a password still exists after the change.
                                submit(ApiClient.create(UserApi.class).modifyCashPassword(oldPassword, newPassword), true, "提现密码已修改");
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        onPasswordError(e);
                    }
                });
    }

    /** Sends the request; on success closes the dialog and shows the new state. */
    private void submit(Observable<Object> request, final boolean setAfter, final String doneText) {
        showLoading("正在请求");
        subscription = request
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        // Dismisses whichever dialog passwordDialog currently holds, which is the
                        // one the password came from.
                        passwordDialog.dismiss();
                        ToastUtils.show(doneText);
                        showStatus(setAfter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onPasswordError(e);
                    }
                });
    }

    private void onPasswordError(Throwable e) {
        hideLoading();
        ToastUtils.show(e.getMessage());
        // The dialog stays open with an empty entry, so the user can retype without starting over.
        passwordDialog.clearPassword();
    }
}

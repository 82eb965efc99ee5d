/*
 * Asks the platform to send a code, keeps the task id it returns, and checks the code typed on the
 * on-screen keypad together with that id. The keypad's digits and deletes go straight to the code
 * view, whose completion callback starts the check. A failed check clears the typed code for
 * another try. Success closes the screen with the result.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.payview.PasswordCodeView;
import com.melrelor.cloudpublishapp.views.payview.VirtualKeyboardView;

/**
 * 短信验证码: sends a code to the user's phone ("phone" extra, else the logged-in user's) and
 * checks the 4 digits typed on the keypad with the platform. Ends with RESULT_OK and the
 * platform's verification "key".
 */
public class PhoneCodeActivity extends BaseActivity {

    TextView tv_title;
    TextView tv_hint;
    TextView tv_getcode;
    RelativeLayout rl_codearea;
    PasswordCodeView psdCodeView;
    VirtualKeyboardView keyboardView;

    private String phone;
    /** The platform's task id from sendSms, needed by verifySms; null until a code was sent. */
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code);
        setToolbarTitle("短信验证");

        // The "phone" extra wins; without it, the logged-in user's phone is used, which is what
        // PaySafeActivity relies on.
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = UserManager.getInstance().getPhone();
        }
        tv_hint.setText("验证码将发送至" + phone);
        // The keypad only edits the code view; submitting happens through the code view's
        // callback.
        keyboardView.setOnVirtualKeyboardClickListener(new VirtualKeyboardView.OnKeyClickListener() {
            @Override
            public void onDigit(String digit) {
                psdCodeView.appendDigit(digit);
            }

            @Override
            public void onDelete() {
                psdCodeView.deleteDigit();
            }
        });
        // verifyCode receives the full code once the code view is filled.
        psdCodeView.setListener(true, new PasswordCodeView.OnCompleteListener() {
            @Override
            public void onComplete(String code) {
                verifyCode(code);
            }
        });
    }

    /**
     * Each call asks for a new code and replaces taskId, so only the latest code's task is
     * checked.
     */
    public void getCode() {
        showLoading("正在发送");
        subscription = ApiClient.create(UserApi.class)
                .sendSms(phone)
                .compose(RxTransformers.<String>applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String task) {
                        hideLoading();
                        taskId = task;
                        tv_hint.setText("验证码已发送至" + phone);
                        // The button text changes to a resend label once a code has been sent.
                        tv_getcode.setText("重新获取");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, taskId keeps its earlier value, if there was one.
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void verifyCode(String code) {
        // A full code typed before any send only clears the entry.
        if (taskId == null) {
            ToastUtils.show("请先获取验证码");
            psdCodeView.clear();
            return;
        }
        showLoading("正在验证");
        subscription = ApiClient.create(UserApi.class)
                .verifySms(phone, code, taskId)
                .compose(RxTransformers.<String>applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String key) {
                        hideLoading();
                        // The key comes back as the "key" extra, and the caller gets RESULT_OK
                        // only from here.
                        setResult(RESULT_OK, new Intent().putExtra("key", key));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                        // After a wrong code the entry is cleared and the same taskId stays for
                        // another try.
                        psdCodeView.clear();
                    }
                });
    }
}

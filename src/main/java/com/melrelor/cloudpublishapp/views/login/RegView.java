/*
 * Phone sign-up form that also resets a password, depending on setType. A send-code button sits at
 * the right of the code field; its click validates only the phone, requests an SMS and keeps the
 * returned token. Submitting validates all three fields, then either registers the number or
 * verifies the code and sets the new password. Both paths end in loginAndSaveUser. validateInput
 * fills phone, code and password for the later requests, and subscription holds only the latest
 * request.
 */
package com.melrelor.cloudpublishapp.views.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.app.APPStatus;
import com.melrelor.cloudpublishapp.bean.authority.Authority;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.message.MessageNotifier;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.DeviceUtils;
import com.gardetro.mylibrary.util.ValidateUtils;
import com.gardetro.mylibrary.views.loading.LoadingDialog;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegView extends LinearLayout implements View.OnClickListener {
    /**
     * Values for setType; with any other value, submit does nothing after validation.
     */
    public static final int MODE_REGISTER = 1;
    public static final int MODE_RESET_PASSWORD = 2;

    private Activity activity;
    private EditTextIcon phoneInput;
    private EditTextIcon codeInput;
    private EditTextIcon passwordInput;
    private TextView regButton;
    private TimeButton timeButton;
    private String phone;
    private String code;
    private String password;
    /**
     * Token from sendSms, passed to verifySms during a password reset.
     */
    private String verifyToken;
    /**
     * Token returned by verifySms and passed to setPassword.
     */
    private String resetToken;
    private LoadingDialog loadingDialog;
    private Subscription subscription;
    /**
     * Created once in initView and shared by every request here.
     */
    private UserApi authApi;
    private boolean inputStatus = false;
    private int mode = MODE_REGISTER;

    public RegView(Context context) {
        super(context);
        initView();
    }

    public RegView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RegView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The input fields must be found before initTimeButton, which attaches the send-code button to
     * codeInput.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_reg, this);
        phoneInput = view.findViewById(R.id.et_reg_phone);
        codeInput = view.findViewById(R.id.et_reg_code);
        passwordInput = view.findViewById(R.id.et_reg_password);
        regButton = view.findViewById(R.id.tv_reg_btn);
        ButterKnife.bind(this, view);
        initTimeButton();
        authApi = ApiClient.create(UserApi.class);
    }

    /**
     * The button shows its idle text until clicked and counts down for 60 seconds after a
     * successful send. The listener is set on the ripple wrapper, and onClick treats every click
     * it receives as a send-code request.
     */
    private void initTimeButton() {
        timeButton = new TimeButton(getContext());
        timeButton.setCountdownFormat("已发送(%TIME%S)")
                .setIdleText("发送验证码")
                .setDurationSeconds(60);
        MaterialRippleLayout materialRippleLayout = new MaterialRippleLayout(getContext());
        materialRippleLayout.setRippleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        materialRippleLayout.addView(timeButton);
        materialRippleLayout.setOnClickListener(this);
        // setRightView adds the wrapper hidden; it appears only after setInputStatus(true).
        codeInput.setRightView(materialRippleLayout);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInputStatus(boolean inputStatus) {
        this.inputStatus = inputStatus;
        phoneInput.setInputStatus(inputStatus);
        codeInput.setInputStatus(inputStatus);
        passwordInput.setInputStatus(inputStatus);
    }

    /**
     * Only reset mode changes the button text; otherwise the text from the layout stays.
     */
    public void setType(int type) {
        mode = type;
        if (mode == MODE_RESET_PASSWORD) {
            regButton.setText("确认修改");
        }
    }

    public void focusInput() {
        if (inputStatus) {
            phoneInput.getEditText().requestFocus();
        }
    }

    // type 为 0 时只校验手机号
    private String validateInput(int type) {
        // Each check stores its field for later requests and returns the first failing message, or
        // null. For example, with type 1, a valid phone and an empty code, it returns the code
        // message and never reads the password.
        phone = phoneInput.getText();
        if (TextUtils.isEmpty(phone)) {
            return "请输入手机号";
        } else if (!ValidateUtils.isMobile(phone)) {
            return "手机号格式不正确";
        }
        if (type == 0) {
            return null;
        }
        code = codeInput.getText();
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        password = passwordInput.getText();
        if (TextUtils.isEmpty(password)) {
            return "请输入密码";
        }
        return null;
    }

    @OnClick(R.id.mrl_reg_btn)
    public void regOrForgetPsd() {
        submit();
    }

    /**
     * Only the send-code wrapper registers this view as its listener.
     */
    @Override
    public void onClick(View view) {
        sendCode();
    }

    private void sendCode() {
        String error = validateInput(0);
        if (error != null) {
            ToastUtils.show(error);
            return;
        }
        // The sending state lasts until the reply arrives: success starts the countdown, and
        // failure restores the idle button so the user can retry.
        timeButton.showSending();
        // Assigning subscription replaces any earlier request, so a later cancel stops only this
        // one.
        subscription = authApi.sendSms(phone)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getMessage());
                        timeButton.resetButton();
                    }

                    @Override
                    public void onNext(String o) {
                        verifyToken = o;
                        ToastUtils.show("验证码发送成功,请注意接收");
                        timeButton.startCountdown();
                    }
                });
    }

    /**
     * Both paths need all three fields, so a full validation runs first; mode then picks which
     * request follows.
     */
    private void submit() {
        String error = validateInput(1);
        if (error != null) {
            ToastUtils.show(error);
            return;
        }
        if (mode == MODE_REGISTER) {
            register();
        } else if (mode == MODE_RESET_PASSWORD) {
            resetPassword();
        }
    }

    /**
     * On success, the dialog closes before the sign-in chain starts, and that chain shows no
     * dialog.
     */
    private void register() {
        showLoading("正在注册");
        subscription = authApi.registerMobileUser(phone, password, code)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        ToastUtils.show("注册成功");
                        loginAndSaveUser();
                    }
                });
    }

    private void resetPassword() {
        showLoading("正在修改密码");
        // verifySms's result passes through transformResponse and arrives as the reset token,
        // which flatMap stores and hands to setPassword. setPassword starts only after
        // verification emits, and a failure in either call ends in onError.
        subscription = authApi.verifySms(phone, code, verifyToken)
                .compose(RxTransformers.transformResponse())
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String resetToken) {
                        RegView.this.resetToken = resetToken;
                        return authApi.setPassword(phone, password, RegView.this.resetToken);
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        ToastUtils.show("密码修改成功");
                        loginAndSaveUser();
                    }
                });
    }

    /**
     * Runs once loginAndSaveUser has saved the user; the activity must have been set.
     */
    private void onAuthSuccess() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
        com.gardetro.mylibrary.modules.bus.RxBus.getInstance().post(new APPStatus(1));
    }


    /**
     * Repeats LoginView's login chain with the phone and password just used, then opens the main
     * screen. It is not stored in subscription, so cancelRequest does not stop it; its errors are
     * shown.
     */
    private void loginAndSaveUser() {
        String deviceId = DeviceUtils.getDeviceId(getContext());
        final UserApi userApi = ApiClient.create(UserApi.class);
        // The login call uses its own userApi, while the later steps use authApi; both come from
        // ApiClient.create(UserApi.class).
        userApi.login(phone, password, deviceId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<List<Authority>>>() {
                    @Override
                    public Observable<List<Authority>> call(Object o) {
                        return authApi.getUserAuthorities();
                    }
                })
                .flatMap(new Func1<List<Authority>, Observable<User>>() {
                    @Override
                    public Observable<User> call(List<Authority> authorities) {
                        // Same rule as LoginView: the map is cleared, each entry with a positive
                        // pid is stored by name, and a null list leaves the map empty.
                        AuthorityManager.getInstance().clear();
                        if (authorities != null) {
                            for (Authority authority : authorities) {
                                if (authority.getPid() > 0) {
                                    AuthorityManager.getInstance().put(authority.getAuthorityname(), true);
                                }
                            }
                        }
                        return authApi.registerXmpp();
                    }
                })
                .flatMap(new Func1<User, Observable<User>>() {
                    @Override
                    public Observable<User> call(User user) {
                        // registerXmpp's User provides the id and password for saveAccount before
                        // the message service starts.
                        UserManager.getInstance().saveAccount(user.getUserid(), user.getPassword());
                        MessageNotifier.getInstance().startMessageService(getContext());
                        return authApi.getUserExtends();
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<User>() {

                    @Override
                    public void onError(Throwable e) {
                        // The error message is shown as it is, with no fallback text.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        // The user is saved, and the main screen opened, only if the whole chain
                        // succeeds.
                        UserManager.getInstance().saveUser(String.valueOf(user.getId()), phone, password,  user.getNickname(), user.getHeadimgurl(),user.getPhone());
                        UserManager.getInstance().saveUserExtends(user);
                        onAuthSuccess();
                    }
                });

    }



    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // Set again on every call, so a cancel stops whichever request subscription holds at that
        // moment.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //如果取消dialog 则请求也取消
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        });
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Also stops the send-code countdown, along with the latest request.
     */
    public void cancelRequest() {
        if (timeButton != null) {
            timeButton.stopCountdown();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}

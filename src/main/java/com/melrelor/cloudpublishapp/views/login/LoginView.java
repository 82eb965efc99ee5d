/*
 * Phone-and-password sign-in form. Clicks reach forgetPassword and login through the ButterKnife
 * binding made in initView. login checks both fields, shows a cancellable loading dialog and
 * chains four UserApi calls: login, fetch authorities, registerXmpp and getUserExtends, each
 * started only after the one before emits. The final User is saved together with the typed phone
 * and password, and then the main screen opens. The host must call setActivity before that
 * happens.
 */
package com.melrelor.cloudpublishapp.views.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.ModifyPasswordActivity;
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
import com.gardetro.mylibrary.views.loading.LoadingDialog;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginView extends LinearLayout {

    private Activity activity;
    private EditTextIcon phoneInput;
    private EditTextIcon passwordInput;
    private String phone;
    private String password;
    /**
     * Created on the first showLoading and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the current login chain so that both the dialog's cancel and cancelRequest can stop
     * it.
     */
    private Subscription subscription;
    private boolean inputStatus = false;


    public LoginView(Context context) {
        super(context);
        initView();
    }

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_login, this);
        phoneInput = view.findViewById(R.id.et_login_phone);
        passwordInput = view.findViewById(R.id.et_login_password);
        String mobile = UserManager.getInstance().getSavedPhone();
        if (mobile != null) {
            phoneInput.setText(mobile);
        }
        ButterKnife.bind(this,view);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInputStatus(boolean inputStatus) {
        this.inputStatus = inputStatus;
        phoneInput.setInputStatus(inputStatus);
        passwordInput.setInputStatus(inputStatus);
    }

    /**
     * Does nothing while the form is in the compact state.
     */
    public void focusInput() {
        if (inputStatus) {
            phoneInput.getEditText().requestFocus();
        }
    }

    @OnClick(R.id.mrl_login_forgetpassword)
    public void forgetPassword() {
        getContext().startActivity(new Intent(getContext(), ModifyPasswordActivity.class));
    }

    @OnClick(R.id.mrl_login_btn)
    public void login() {
        // The typed values are kept in fields because onLoginSuccess saves them after the request
        // returns.
        phone = phoneInput.getText();
        password = passwordInput.getText();
        // Phone is checked before password, so only the first missing field is reported.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }
        showLoading("正在登录");
        String deviceId = DeviceUtils.getDeviceId(getContext());
        final UserApi userApi = ApiClient.create(UserApi.class);
        // subscribeOn starts the login call on the io scheduler. A failure at any step skips the
        // remaining steps and ends in onError.
        subscription = userApi.login(phone,password,deviceId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<List<Authority>>>() {
                    @Override
                    public Observable<List<Authority>> call(Object o) {
                        return userApi.getUserAuthorities();
                    }
                })
                .flatMap(new Func1<List<Authority>, Observable<User>>() {
                    @Override
                    public Observable<User> call(List<Authority> authorities) {
                        // The map is cleared before it is filled, so rights from an earlier login
                        // do not remain. Each authority with a positive pid is stored by name as
                        // true, and a null list leaves the map empty.
                        AuthorityManager.getInstance().clear();
                        if (authorities != null) {
                            for (Authority authority : authorities) {
                                if (authority.getPid() > 0) {
                                    AuthorityManager.getInstance().put(authority.getAuthorityname(), true);
                                }
                            }
                        }
                        return userApi.registerXmpp();
                    }
                })
                .flatMap(new Func1<User, Observable<User>>() {
                    @Override
                    public Observable<User> call(User user) {
                        // The User from registerXmpp supplies the id and password stored by
                        // saveAccount; the message service starts after that.
                        UserManager.getInstance().saveAccount(user.getUserid(), user.getPassword());
                        MessageNotifier.getInstance().startMessageService(getContext());
                        return userApi.getUserExtends();
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<User>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // TextUtils.isEmpty also covers a null message, so an exception without
                        // one still shows the generic failure text.
                        ToastUtils.show(TextUtils.isEmpty(e.getMessage()) ? "登录失败,请检查手机号或密码是否正确" : e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        // The last step is getUserExtends, so the emitted item is the User.
                        hideLoading();
                        onLoginSuccess(user);
                    }
                });

    }

    /**
     * Stores the server's id and profile together with the phone and password typed in login. It
     * then sets FLAG_FORCE_NOT_FULLSCREEN on the host window, starts MainActivity and posts
     * APPStatus(1); activity must already be set.
     */
    private void onLoginSuccess(User user) {
        ToastUtils.show("登录成功");
        UserManager.getInstance().saveUser(String.valueOf(user.getId()), phone, password,  user.getNickname(), user.getHeadimgurl(),user.getPhone());
        UserManager.getInstance().saveUserExtends(user);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
        com.gardetro.mylibrary.modules.bus.RxBus.getInstance().post(new APPStatus(1));
    }

    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // The listener is set again on every call and reads subscription only when the dialog is
        // cancelled, so it stops whichever chain is current at that moment.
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

    /**
     * Does nothing if the dialog was never created or is already closed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * After unsubscribing, neither onNext nor onError runs for the dropped chain.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}

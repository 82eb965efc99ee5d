/*
 * Lets the user withdraw part of their balance in whole units, running a chain of checks before
 * the cash request is sent. A text watcher clamps the typed amount to the balance. A click on the
 * submit row checks the balance and the amount. It then verifies the pay password with the server
 * when the user has one, and checks for a WeChat binding. An unbound account first sends a WeChat
 * login request, whose result returns through the callback registered in onCreate; that callback
 * saves the open id and then submits. The watcher, the click check and the final request share
 * cashinMoney, and a successful request closes the screen with RESULT_OK.
 */
package com.melrelor.cloudpublishapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.wx.WXRespData;
import com.melrelor.cloudpublishapp.bean.wx.WXRespResult;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.upgrade.WeChatShare;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.dialog.PayPasswordDialog;
import com.gardetro.mylibrary.util.JsonUtil;

import rx.Subscriber;

/**
 * 提现申请界面
 */

public class MoneyCashinActivity extends BaseActivity {

    /**
     * Created on first need and reused, so repeated clicks work with one dialog instance instead
     * of creating new ones.
     */
    private PayPasswordDialog passwordDialog;
    /**
     * Balance truncated to whole units in onCreate: 150.7 becomes 150, and anything below 1
     * becomes 0, which blocks withdrawal in moneyCashIn.
     */
    private int balance;
    /**
     * Amount in the input after clamping, 0 when the field is empty; applyWithdraw sends this
     * value.
     */
    private int cashinMoney;
    private boolean cashinDone = false;
    @BindView(R.id.et_money_cashin)
    EditText et_money;
    @BindView(R.id.tv_money_cashin)
    TextView tv_money;
    @BindView(R.id.tv_money_cashin_btn)
    TextView tv_btn;

    /**
     * Keeps cashinMoney and the submit label in step with the input while the balance is positive;
     * with a zero balance nothing is tracked and cashinMoney stays 0.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (balance > 0) {
                if (s.length() > 0) {
                    cashinMoney = Integer.parseInt(s.toString());
                    // Input above the balance is replaced by the balance. With balance 150, typing
                    // 200 rewrites the field to 150, which fires this method again with 150; that
                    // is not above the limit, so the rewrite happens once. The cursor is then
                    // moved to the end.
                    if (cashinMoney > balance) {
                        cashinMoney = balance;
                        et_money.setText(String.valueOf(cashinMoney));
                        et_money.setSelection(et_money.length());
                    }
                    // The label shows the whole amount with a fixed .00, for example 确认提现
                    // ￥150.00元.
                    tv_btn.setText("确认提现 ￥" + cashinMoney + ".00元");
                } else {
                    cashinMoney = 0;
                    tv_btn.setText("确认提现");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_cashin);
        setToolbarTitle("提现申请");

        Float money = UserManager.getInstance().getBalance();
        balance = money.intValue();
        // The display keeps two decimals, while the withdrawable amount uses the truncated
        // integer.
        tv_money.setText("我的余额:" + String.format("%.2f", money) + "淘币");

        et_money.addTextChangedListener(amountWatcher);

        // Registered here so that the WeChat login started by bindAccount can deliver its result
        // to wxBindCallback while this screen is open.
        registerCallback(WXRespResult.class, wxBindCallback);
    }

    @OnClick(R.id.mrl_money_cashin)
    public void moneyCashIn() {
        // Checks run in this order: balance, then amount, then password and binding; only the last
        // step reaches the server.
        if (balance == 0) {
            ToastUtils.show("余额不足");
        } else {
            if (cashinMoney == 0) {
                ToastUtils.show("请输入提现额度");
            } else {
                checkPayPassword();
            }
        }
    }

    private void checkPayPassword() {
        //检测是否有支付密码
        boolean hasPassword = UserManager.getInstance().getHasPayPassword() == 1;
        // Users with a pay password must pass the server check first; the others go straight to
        // the WeChat binding check.
        if (hasPassword) {
            if(passwordDialog==null){
                passwordDialog = new PayPasswordDialog();
            }
            // Skips showing while the dialog is already attached, so a quick second click does not
            // add it twice.
            if (!passwordDialog.isAdded()) {
                passwordDialog.setTitle("输入提现密码")
                        .setPasswordListener(passwordListener)
                        .show(getSupportFragmentManager(),"payPasswordDialog");
            }
        } else {
            //检测是否绑定微信
            checkWeChatBound();
        }
    }

    /**
     * Receives the entered password from the dialog and starts the server verification.
     */
    PayPasswordDialog.PayPasswordListener passwordListener = new PayPasswordDialog.PayPasswordListener() {
        @Override
        public void onPasswordEntered(String password) {
            withdrawWithPassword(password);
        }
    };

    private void checkWeChatBound() {
        //检测是否绑定微信
        boolean alreadyBindWeChat = UserManager.getInstance().getWeChatBound() == 1;
        // A bound account submits at once; an unbound one must finish the WeChat login round trip,
        // which resumes in wxBindCallback.
        if (alreadyBindWeChat) {
            applyWithdraw();
        } else {
            bindAccount();
        }
    }

    /**
     * 第三方绑定帐号
     */
    private void bindAccount() {
        // Only starts the request; the outcome arrives later through the callback registered in
        // onCreate.
        WeChatShare.getInstance().sendLoginRequest();
    }

    /**
     * 检验密码
     *
     * @param password 提现密码
     */
    private void withdrawWithPassword(String password) {
        showLoading("正在请求");
        subscription = ApiClient.create(UserApi.class)
                .checkCashPassword(password)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        // A successful check moves on to the binding step instead of submitting
                        // directly.
                        checkWeChatBound();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                        // Only this exact server message clears the typed digits so the user can
                        // retry in the same dialog; other errors keep them.
                        if (e.getMessage().equals("提现密码错误")) {
                            passwordDialog.clearPassword();
                        }
                    }
                });
    }

    /**
     * 绑定第三方帐号
     */
    private void bindWechatAccount(String code) {
        showLoading("正在绑定");
        // Sends the code from the WeChat response to the server; on success the returned open id
        // is stored and the withdrawal continues.
        subscription = ApiClient.create(UserApi.class)
                .saveOpenId(1, code)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object data) {
                        hideLoading();
                        ToastUtils.show("绑定成功");
                        // Falls back to an empty open id when the server returns no data; a
                        // non-null value is cast to String.
                        String openId = "";
                        if (data != null) {
                            openId = (String) data;
                        }

                        UserManager.getInstance().saveThirdAccount(1, openId);
                        // The withdrawal is submitted right after binding, without returning
                        // control to the user.
                        applyWithdraw();
                    }
                });
    }

    com.gardetro.mylibrary.base.BaseActivity.ResultCallback<WXRespResult> wxBindCallback =
            new com.gardetro.mylibrary.base.BaseActivity.ResultCallback<WXRespResult>() {
        @Override
        public void onResult(WXRespResult result) {
            // Results that are not OK are dropped, so the screen stays as it is with no message.
            if (result.isOK()) {
                // The response goes through JSON (serialize, clean, parse as WXRespData) to read
                // the authorization code passed on for binding.
                String jsonResult = JsonUtil.toJson(result.getResp());
                jsonResult = JsonUtil.cleanJson(jsonResult);
                WXRespData wxData = JsonUtil.fromJson(jsonResult, WXRespData.class);
                Log.d("lwl", "code = " + wxData.getCode());
                bindWechatAccount(wxData.getCode());
            }
        }
    };

    /**
     * 提交提现申请
     */
    private void applyWithdraw() {
        showLoading("正在申请提现");
        // Submits cashinMoney as the amount; success marks the withdrawal done, returns RESULT_OK
        // to the caller and closes the screen.
        subscription = ApiClient.create(UserApi.class)
                .requestCash(cashinMoney)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Object data) {
                        cashinDone = true;
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}

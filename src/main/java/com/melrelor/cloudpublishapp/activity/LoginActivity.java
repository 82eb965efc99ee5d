/*
 * Login screen that holds a LoginView and a RegView side by side, switched by two tab images with
 * a sliding underline. initViews sets the version label and measures the screen, and those sizes
 * drive both the tab animation and a layout listener that scrolls the root up while the keyboard
 * is open. Tapping the version label rapidly switches ServerConfig.environment between 0 and 1,
 * saves the choice, sets ApiClient.instance to null and deletes all stored messages. onDestroy
 * cancels any request the two views have running.
 */
package com.melrelor.cloudpublishapp.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.config.AppConfig.ServerConfig;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.views.login.LoginView;
import com.melrelor.cloudpublishapp.views.login.RegView;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.rl_login_root)
    RelativeLayout rl_root;
    @BindView(R.id.rl_login_scroll)
    RelativeLayout rl_scroll;
    @BindView(R.id.tv_login_version)
    TextView tv_version;
    @BindView(R.id.sdv_login_logo)
    SimpleDraweeView sdv_logo;
    @BindView(R.id.sdv_login_login)
    SimpleDraweeView sdv_login;
    @BindView(R.id.sdv_login_reg)
    SimpleDraweeView sdv_reg;
    @BindView(R.id.sdv_login_bottom)
    SimpleDraweeView sdv_bottom;
    @BindView(R.id.sdv_login_tabline)
    SimpleDraweeView sdv_tabline;
    @BindView(R.id.loginView)
    LoginView loginView;
    @BindView(R.id.regView)
    RegView regView;

    private int screenWidth, screenHeight;
    private int tabOffset;
    private int scrollOffset;

    private boolean isLoginSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        loginView.setActivity(this);
        regView.setActivity(this);
        initViews();
        // Registered after initViews so screenHeight and scrollOffset are set before the first
        // layout pass calls the listener.
        rl_root.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // 键盘布局监听
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.bottom - rect.top;
            // The keyboard counts as open when more than a quarter of the screen is covered. With
            // screenHeight 1920 the limit is 480: a visible height of 1100 (difference 820)
            // scrolls the root up by scrollOffset and puts both views into input mode, while 1800
            // (difference 120) scrolls back to 0.
            boolean keyboardOpen = screenHeight - displayHeight > screenHeight / 4;
            if (keyboardOpen) {
                rl_root.scrollTo(0, scrollOffset);
                loginView.setInputStatus(true);
                regView.setInputStatus(true);
            } else {
                rl_root.scrollTo(0, 0);
                loginView.setInputStatus(false);
                regView.setInputStatus(false);
            }

        }
    };

    // 版本号点击事件，统计点击次数
    long lastClickTime = 0;
    /**
     * lastClickTime marks the start of the current run of clicks; clicks within 2500 ms of it
     * raise clickCount.
     */
    int clickCount = 0;

    private void initViews() {
        // 版本号
        String version;
        // Environment 0 gets the test-build label; any other value gets the normal one.
        if (ServerConfig.environment == 0) {
            version = "示例系统测试版 V" + DisplayUtils.getVersionName(this);
        } else {
            version = "示例系统 V" + DisplayUtils.getVersionName(this);
        }
        tv_version.setText(version);

        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        tabOffset = DisplayUtils.dp2px(this, 42);
        // 42 dp is the underline's shift either side of its laid-out position; 224 dp is how far
        // the root scrolls while the keyboard is open.
        scrollOffset = DisplayUtils.dp2px(this, 224);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) sdv_bottom.getLayoutParams();
        bottomParams.width = screenWidth;
        // Keeps the bottom image at a 1080:288 width-to-height ratio. The dp conversions cancel
        // out, so a 1080 px screen gives 288 px and a 720 px screen gives 192 px.
        float bottomHeight = screenWidth * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics())
                / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1080, getResources().getDisplayMetrics());
        bottomParams.height = (int) bottomHeight;

        // Duration 0 puts the underline under the login tab and the register view off screen to
        // the right at once, matching isLoginSelected = true.
        sdv_tabline.animate().translationX(-tabOffset).setDuration(0).start(); // 选中位置
        regView.animate().translationX(screenWidth).setDuration(0).start(); // 隐藏右侧布局
    }

    private void switchTab(boolean isLogin) {
        // Tapping the tab that is already selected does nothing.
        if (isLoginSelected == isLogin) {
            return;
        }
        isLoginSelected = isLogin;
        sdv_login.getHierarchy().setPlaceholderImage(isLogin ? R.mipmap.txt_signin_h : R.mipmap.txt_signin_n);
        sdv_reg.getHierarchy().setPlaceholderImage(isLogin ? R.mipmap.txt_signup_n : R.mipmap.txt_signup_h);

        // Both views slide one screen width in 300 ms, so exactly one of them is on screen once
        // the animation ends.
        sdv_tabline.animate().translationX(isLogin ? -tabOffset : tabOffset).setDuration(300).start();
        loginView.animate().translationX(isLogin ? 0 : -screenWidth).setDuration(300).start();
        regView.animate().translationX(isLogin ? screenWidth : 0).setDuration(300).start();

        // Focus moves to the input of the view that is now on screen.
        if (isLogin) {
            loginView.focusInput();
        } else {
            regView.focusInput();
        }
    }

    @OnClick(R.id.sdv_login_login)
    public void switchLogin() {
        switchTab(true);
    }

    @OnClick(R.id.sdv_login_reg)
    public void switchReg() {
        switchTab(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginView != null) {
            loginView.cancelRequest();
        }
        if (regView != null) {
            regView.cancelRequest();
        }
    }

    @OnClick(R.id.tv_login_version)
    public void versionClick() {
        // The window is measured from lastClickTime, which moves only when a click falls outside
        // it. The first click starts the window with clickCount 0, and the 15th click after it
        // within 2500 ms switches the environment (16 clicks in all). After a switch the count
        // restarts but the window does not.
        if ((System.currentTimeMillis() - lastClickTime) < 2500) {
            Log.d("debug", "clickNum = "+clickCount);
            clickCount++;
            if (clickCount == 15) {
                switchEnvironment();
                clickCount = 0;
            }
        } else {
            clickCount = 0;
            lastClickTime = System.currentTimeMillis();
        }
    }

    // 在测试环境(0)与正式环境(1)之间切换
    public void switchEnvironment() {
        // A value other than 0 or 1 is left unchanged, but it is still saved and the rest still
        // runs.
        if (ServerConfig.environment == 0) {
            ServerConfig.environment = 1;
        } else if (ServerConfig.environment == 1) {
            ServerConfig.environment = 0;
        }

        UserManager.getInstance().saveEnvironment(ServerConfig.environment);
        // The switch also sets the static ApiClient.instance to null and deletes every HMessage
        // row.
        ApiClient.instance = null;
        // 清空数据库消息列表
        GreenDaoManager.getInstance().getDaoSession().getHMessageDao().deleteAll();

        String version;
        if (ServerConfig.environment == 0) {
            version = "云管端测试版 V" + DisplayUtils.getVersionName(this);
        } else {
            version = "云管端 V" + DisplayUtils.getVersionName(this);
        }
        tv_version.setText(version);
    }
}

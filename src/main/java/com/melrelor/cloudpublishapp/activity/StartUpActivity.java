/*
 * Runs the launch screen. onResume requests storage permission, and only a grant leads to startUp;
 * a denial closes the app. startUp restores the server environment, then sends logged-out users to
 * login. For logged-in users it starts the message service, fetches authorities and the ad in the
 * background, and after 1.5 s either shows a 5-second ad countdown or goes straight to
 * MainActivity. The two timers are fields, so onDestroy can stop them.
 */
package com.melrelor.cloudpublishapp.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.app.AppAD;
import com.melrelor.cloudpublishapp.bean.authority.Authority;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.message.MessageNotifier;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.gardetro.mylibrary.modules.image.FrescoImageLoader;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StartUpActivity extends BaseActivity {
    @BindView(R.id.sdv_startup)
    SimpleDraweeView sdv_bg;
    @BindView(R.id.sdv_appad)
    SimpleDraweeView sdv_ad;
    @BindView(R.id.sdv_adbottom)
    SimpleDraweeView sdv_adbottom;
    @BindView(R.id.tv_startup_adtime)
    TextView tv_adtime;
    @BindView(R.id.mrl_adskip)
    MaterialRippleLayout mrl_adskip;

    /**
     * This one permission must be granted before any startup logic runs.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int screenWidth;
    private int screenHeight;
    private Subscription adTimer;
    private Subscription startTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_up);
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sdv_adbottom.getLayoutParams();
        layoutParams.width = screenWidth;
        // Keeps the bottom banner at the 1080×346 ratio for the screen width. For example, 720 px
        // wide gives 720 × 346 / 1080 = 230 px, because integer division drops the fraction.
        layoutParams.height = screenWidth * 346 / 1080;
    }

    private void startUp() {
        int environment = UserManager.getInstance().getServerEnvironment();
        // The stored environment is copied into AppConfig first, so any screen opened afterwards
        // sees the right server setting.
        AppConfig.ServerConfig.environment = environment;
        if (!UserManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            //启动消息服务
            MessageNotifier.getInstance().startMessageService(this);
            //任务从后台被带回前台时直接关闭启动页
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0) {
                finish();
                return;
            }
            fetchAuthorities();
            loadAppAd();
            // After 1.5 s, reads whichever ad URL is saved at that moment. That may come from this
            // launch's loadAppAd if it has already finished, or else from an earlier launch. A
            // null URL skips the ad.
            startTimer = Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    String adUrl = UserManager.getInstance().getAdImageUrl();
                    if (adUrl == null) {
                        adskip();
                    } else {
                        showAd(adUrl);
                    }
                }
            });
        }
    }

    private void showAd(String imgUrl) {
        sdv_adbottom.setVisibility(View.VISIBLE);
        mrl_adskip.setVisibility(View.VISIBLE);
        DraweeController controller = FrescoImageLoader.loadImage(Uri.parse(imgUrl),
                sdv_ad.getController(), screenWidth, screenHeight);
        sdv_ad.setController(controller);
        //计时广告关闭切换页面
        adTimer = Observable.interval(1L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long tick) {
                Log.d("lwl", "aLong = " + tick);
                if (tick.longValue() == 4L) {
                    if (adTimer != null && !adTimer.isUnsubscribed()) {
                        adTimer.unsubscribe();
                    }
                    adskip();
                } else {
                    tv_adtime.setText(String.valueOf(4L - tick.longValue()));
                }
            }
        });
    }

    @OnClick(R.id.mrl_adskip)
    public void adskip() {
        // Clears full-screen mode before MainActivity opens, so it does not inherit the hidden
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @OnClick(R.id.sdv_appad)
    public void appad() {
        String url = UserManager.getInstance().getAdDetailUrl();
        // The detail URL is only used to decide whether tapping the ad does anything. It is not
        // passed in the intent.
        if (TextUtils.isEmpty(url)) return;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent detailIntent = new Intent(this, AdDetailActivity.class);
        startActivity(detailIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flag and request come from BaseActivity. After a grant the flag is false, so
        // returning to this screen does not ask again.
        if (shouldCheckPermissions) {
            requestPermissions(permissions);
        }
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        shouldCheckPermissions = false;
        startUp();
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        finish();
    }
    private void fetchAuthorities() {
        //获取权限
        ApiClient.create(UserApi.class).getUserAuthorities()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<List<Authority>>() {
                    @Override
                    public void onNext(List<Authority> authorities) {
                        loadAuthorities(authorities);
                    }

                    private void loadAuthorities(List<Authority> authorities) {
                        // The map is cleared before the null check, so a null list leaves no
                        // authorities at all.
                        AuthorityManager.getInstance().clear();
                        if (authorities == null) return;
                        for (Authority authority : authorities) {
                            // Only entries with a positive pid are stored, keyed by authority name
                            // with value true.
                            if (authority.getPid() > 0) {
                                AuthorityManager.getInstance().put(authority.getAuthorityname(), true);
                            }
                        }
                    }

                    // Errors are ignored. The map stays as it was before this call.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void loadAppAd() {
        ApiClient.create(UserApi.class).findAd(1)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<AppAD>() {
                    @Override
                    public void onNext(AppAD appAD) {
                        handleAdResponse(appAD);
                    }

                    private void handleAdResponse(AppAD appAD) {
                        // A null ad clears the saved info, so a later 1.5 s check finds no URL and
                        // skips the ad.
                        if (appAD != null) {
                            UserManager.getInstance().saveAdInfo(appAD.getImgurl(), appAD.getDetailsimgurl(), appAD.getName());
                        } else {
                            UserManager.getInstance().saveAdInfo(null, null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 1.5 s timer and the countdown so neither can show the ad or call adskip
        // after destruction.
        if (startTimer != null && !startTimer.isUnsubscribed()) {
            startTimer.unsubscribe();
        }
        if (adTimer != null && !adTimer.isUnsubscribed()) {
            adTimer.unsubscribe();
        }
    }
}

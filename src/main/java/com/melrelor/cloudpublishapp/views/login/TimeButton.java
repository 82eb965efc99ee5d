/*
 * A text-view button that counts down the seconds after a verification code is requested and then
 * returns to its idle prompt. Callers chain the setters to set the duration, idle text and
 * countdown format, may call showSending while a request is in flight, and then call
 * startCountdown. An RxJava interval ticks once a second on the main thread. Each tick draws the
 * remaining seconds in the accent color between gray prefix and suffix text, and completion
 * restores the idle state. stopCountdown ends the ticking early.
 */
package com.melrelor.cloudpublishapp.views.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Func1;

/**
 * 带倒计时的按钮，空闲时显示“点击获取验证码”
 * 倒计时期间每秒更新一次剩余秒数，例如“60秒后重新获取”
 * 当时间走到0后，按钮重新启用并显示“点击获取验证码”
 */

public class TimeButton extends TextView {

    /**
     * Marker inside a custom countdown format; setCountdownFormat splits the format around it, and
     * the remaining seconds are drawn in its place.
     */
    public static final String TIME_PLACEHOLDER = "%TIME%";


    /**
     * Kept so stopCountdown can cancel the running ticks; each startCountdown call replaces it.
     */
    private Subscription countdownSubscription;


    private int durationSeconds = 60;
    private String countdownFormat = "秒后重新获取";
    private String idleText = "点击获取验证码";
    /**
     * Text drawn before and after the seconds number; the default leaves the prefix empty, so the
     * number comes first.
     */
    private String[] formatParts = new String[]{"", "秒后重新获取"};
    private String textColor = "#198CFF";

    public TimeButton(Context context) {
        super(context);
        initStyle();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    private void initStyle() {
        setTextColor(Color.parseColor(textColor));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    /**
     * Called when the countdown completes: it reapplies color and gravity, shows the idle text and
     * makes the button clickable again.
     */
    public void resetButton() {
        initStyle();
        setText(idleText);
        setEnabled(true);
    }

    public void showSending() {
        setEnabled(false);
        setText("发送中...");
    }

    /**
     * With the default of 60 seconds, the interval fires at once and then every second, giving 61
     * values shown as 60, 59, ... 0; after that, onCompleted resets the button, so the countdown
     * lasts about 60 seconds.
     */
    public void startCountdown() {
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long i) {
                        // The tick index counts up from 0, so remaining is duration minus index;
                        // index 15 shows 45.
                        return durationSeconds - i.intValue();
                    }
                })
                .take(durationSeconds + 1) // 从 durationSeconds 数到 0
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        resetButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer remaining) {
                        showCountdownText(remaining);
                    }

                    private void showCountdownText(Integer remaining) {
                        // Disabled again on every tick, so the button stays unclickable for the
                        // whole countdown even when showSending was not called first.
                        setEnabled(false);
                        String html = "<font color='" + "#AAAAAA" + "'>" +
                                formatParts[0] + "</font>" +
                                "<font color='" + textColor + "'>" +
                                remaining + "</font>" +
                                "<font color='" + "#AAAAAA" + "'>" +
                                formatParts[1] + "</font>";
                        setText(Html.fromHtml(html));
                    }
                });
    }

    public TimeButton setCountdownFormat(String countdownFormat) {
        this.countdownFormat = countdownFormat;
        // For example, "Wait %TIME%s" gives the prefix "Wait " and the suffix "s"; a format
        // without the marker leaves the stored parts unchanged.
        int index = this.countdownFormat.indexOf(TIME_PLACEHOLDER);
        if (index > -1) {
            formatParts[0] = this.countdownFormat.substring(0, index);
            formatParts[1] = this.countdownFormat.substring(index + TIME_PLACEHOLDER.length(),
                    this.countdownFormat.length());
        }
        return this;
    }

    public TimeButton setIdleText(String idleText) {
        this.idleText = idleText;
        setText(this.idleText);
        return this;
    }

    /**
     * Read only when startCountdown builds its stream, so a change takes effect on the next
     * countdown.
     */
    public TimeButton setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        return this;
    }

    public void stopCountdown() {
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }
}

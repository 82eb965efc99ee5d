/*
 * Runs a once-a-second countdown on a TextView, disabling it while counting and restoring the idle
 * text when done. start creates an RxJava interval, maps the elapsed ticks to remaining seconds
 * and writes each value through showRemaining, which surrounds it with the prefix and suffix held
 * in timeParts. The setters return this for chaining; setTextView must come before setIdleText and
 * start, since both use the view directly.
 */
package com.gardetro.mylibrary.views.textview;

import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 倒计时按钮
 */

public class CountdownText {

    /**
     * Marker that setCountdownFormat splits on; the number replaces it.
     */
    public static final String TIME_PLACEHOLDER = "%TIME%";
    private int countdownSeconds = 60;

    private String countdownFormat = "秒后重新获取";
    private String idleText = "点击获取验证码";
    private TextView textView;
    private Subscription subscription;
    /**
     * Prefix and suffix around the number; setCountdownFormat changes them only when the format
     * contains TIME_PLACEHOLDER.
     */
    private String[] timeParts = new String[]{"", "秒后重新获取"};

    public void start() {
        subscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long passedSecond) {
                        return countdownSeconds - passedSecond.intValue();
                    }
                }).take(countdownSeconds + 1)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        textView.setEnabled(true);
                        textView.setText(idleText);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer remainingSeconds) {
                        showRemaining(remainingSeconds);
                    }
                });
    }


    private void showRemaining(Integer remainingSeconds) {
        textView.setEnabled(false);
        // For the format "Retry in %TIME%s" the parts are "Retry in " and "s", so 5 shows as
        // "Retry in 5s".
        StringBuilder stringBuilder = new StringBuilder(timeParts[0]);
        stringBuilder.append(remainingSeconds).append(timeParts[1]);
        textView.setText(stringBuilder.toString());
    }


    public CountdownText setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public CountdownText setCountdownFormat(String countdownFormat) {
        this.countdownFormat = countdownFormat;
        int timeIndex = this.countdownFormat.indexOf(TIME_PLACEHOLDER);
        if (timeIndex > -1) {
            timeParts[0] = this.countdownFormat.substring(0, timeIndex);
            timeParts[1] = this.countdownFormat.substring(timeIndex + TIME_PLACEHOLDER.length(), this.countdownFormat.length());
        }
        return this;
    }

    public CountdownText setIdleText(String pIdleText) {
        this.idleText = pIdleText;
        // Shows the new text at once, so textView must already be set.
        textView.setText(idleText);
        return this;
    }

    public CountdownText setCountdownSeconds(int countdownSeconds) {
        // Used only by later calls to start; a countdown already running keeps its length.
        this.countdownSeconds = countdownSeconds;
        return this;
    }

    /**
     * Stops the ticks, and since onCompleted never runs the view stays disabled and keeps its last
     * remaining-time text.
     */
    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}

/*
 * Pairs each failure with its attempt number. Attempts 1 to 3 become timers, whose tick makes
 * retryWhen resubscribe, and attempt 4 becomes the error that ends the chain.
 */
package com.melrelor.cloudpublishapp.modules.network.http.retry;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * For retryWhen: resubscribes after a failure up to MAX_RETRIES times, waiting 2, 4, 6 s before
 * each try; the failure after the last try is passed on.
 */
public class RetryWhenHandler implements Func1<Observable<? extends Throwable>, Observable<?>> {

    public static final int MAX_RETRIES = 3;
    public static final long DELAY_SECONDS = 2;

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // range emits MAX_RETRIES + 1 numbers so that the failure after the third retry still has
        // a partner. With only MAX_RETRIES, zip would complete and retryWhen would end the chain
        // without the error.
        return errors.zipWith(Observable.range(1, MAX_RETRIES + 1), new Func2<Throwable, Integer, Object[]>() {
            @Override
            public Object[] call(Throwable throwable, Integer attempt) {
                return new Object[]{throwable, attempt};
            }
        }).flatMap(new Func1<Object[], Observable<?>>() {
            @Override
            public Observable<?> call(Object[] failure) {
                int attempt = (Integer) failure[1];
                if (attempt > MAX_RETRIES) {
                    return Observable.error((Throwable) failure[0]);
                }
                return Observable.timer(DELAY_SECONDS * attempt, TimeUnit.SECONDS);
            }
        });
    }
}

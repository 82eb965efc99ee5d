/*
 * Maps any failure of an API chain into HttpException through one shared onErrorResumeNext
 * function. It offers this either with the io subscription alone or followed by a hop to the main
 * thread. applySchedulers is built from transformResponse, so both map errors the same way.
 */
package com.melrelor.cloudpublishapp.modules.network.http;

import com.google.gson.JsonParseException;
import com.melrelor.cloudpublishapp.modules.network.http.exception.HttpException;

import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Composes API calls: the work runs on the io scheduler and every error arrives as an
 * HttpException (the platform's own code and message, 100 for a failed request, -1 for a reply
 * that cannot be read).
 * <p>
 * Two kinds:
 * - io, then delivered on the main thread: applySchedulers;
 * - io only, for chains that go on working off the main thread and add observeOn themselves:
 *   transformResponse.
 */
public class RxTransformers {

    /**
     * This is a raw Func1 so one instance serves every element type. The unchecked cast in
     * transformResponse fits it to Observable<T>, and that holds because it only ever emits an
     * error.
     */
    private static final Func1<Throwable, Observable> TO_HTTP_EXCEPTION = new Func1<Throwable, Observable>() {
        @Override
        public Observable call(Throwable throwable) {
            return Observable.error(toHttpException(throwable));
        }
    };

    private static HttpException toHttpException(Throwable throwable) {
        if (throwable instanceof HttpException) {
            return (HttpException) throwable;
        }
        if (throwable instanceof JsonParseException) {
            return new HttpException(-1, null);
        }
        // Network failures and non-2xx HTTP replies (Retrofit's own HttpException) both become
        // 100. Any other throwable becomes code 0 and carries its message.
        if (throwable instanceof IOException || throwable instanceof retrofit2.HttpException) {
            return new HttpException(100, null);
        }
        return new HttpException(0, throwable.getMessage());
    }

    /** io only, errors as HttpException. */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> transformResponse() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn puts the upstream subscription, and with it the network call, on io.
                // Errors raised later in the caller's chain, after this transformer, are not
                // mapped.
                return observable.subscribeOn(Schedulers.io())
                        .onErrorResumeNext((Func1<Throwable, Observable<T>>) (Func1) TO_HTTP_EXCEPTION);
            }
        };
    }

    /** io, then the main thread, errors as HttpException. */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.compose(RxTransformers.<T>transformResponse())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

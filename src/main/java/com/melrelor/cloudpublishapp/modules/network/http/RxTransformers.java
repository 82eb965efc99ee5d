package com.melrelor.cloudpublishapp.modules.network.http;

import com.google.gson.JsonParseException;
import com.melrelor.cloudpublishapp.modules.network.http.exception.HttpException;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Composes API calls: the work runs on the io scheduler and every error arrives as an
 * HttpException (the platform's own code and message, 100 for a failed request, -1 for a reply
 * that cannot be read).
 * <p>
 * Two kinds, under the names the callers use:
 * - io, then delivered on the main thread: applySchedulers, transform, ioToMain, defaultTransformer,
 *   simpleTransformer, handleResultOnMainThread, applyAsyncSchedulers, applySchedulersSilently;
 * - io only, for chains that go on working off the main thread and add observeOn themselves:
 *   transformResponse, handleResult, listTransformer, applyPagedSchedulers, transformInChain.
 */
public class RxTransformers {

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

    public static <T> Observable.Transformer<T, T> transform() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> defaultTransformer() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> simpleTransformer() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> handleResultOnMainThread() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> applyAsyncSchedulers() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> applySchedulersSilently() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> handleResult() {
        return transformResponse();
    }

    public static <T> Observable.Transformer<List<T>, List<T>> listTransformer() {
        return transformResponse();
    }

    public static <T> Observable.Transformer<T, T> applyPagedSchedulers() {
        return transformResponse();
    }

    public static <T> Observable.Transformer<T, T> transformInChain() {
        return transformResponse();
    }
}

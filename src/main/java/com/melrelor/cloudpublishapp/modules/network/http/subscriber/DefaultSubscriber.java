/*
 * Swallows every event, errors included, so a fire-and-forget call never ends up in RxJava's
 * handling for a missing onError.
 */
package com.melrelor.cloudpublishapp.modules.network.http.subscriber;

import rx.Subscriber;

/**
 * A subscriber for calls whose result and failure are both ignored.
 */
public class DefaultSubscriber extends Subscriber<Object> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
    }
}

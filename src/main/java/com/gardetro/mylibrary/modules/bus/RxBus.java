/*
 * Process-wide bus built on a serialized PublishSubject. post pushes any object in, and subscribe
 * returns a stream for one type, delivered on the main thread.
 */
package com.gardetro.mylibrary.modules.bus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The one event bus of the app. An event reaches only the subscribers alive when it is posted; it
 * is not kept for later ones (not sticky), so a new screen never receives an old event.
 */
public class RxBus {

    private static volatile RxBus instance;

    // Serialized because events are posted from the main thread and from the XMPP thread.
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        // If no subscriber matches the event's type, the event is dropped.
        bus.onNext(event);
    }

    /**
     * Calls onEvent on the main thread with every instance of eventType posted until the returned
     * subscription is unsubscribed.
     */
    public <T> Subscription subscribe(Class<T> eventType, Action1<T> onEvent) {
        // ofType matches with isInstance, so subclasses of eventType are delivered too.
        // onBackpressureBuffer sits before observeOn so that a burst of posts is queued instead of
        // failing with MissingBackpressureException while the main thread lags.
        return bus.ofType(eventType)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onEvent);
    }
}

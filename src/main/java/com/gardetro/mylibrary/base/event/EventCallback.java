/*
 * Implemented by fragment code that reacts to one class of bus events.
 */
package com.gardetro.mylibrary.base.event;

/**
 * Receives the bus events of one class, on the main thread (BaseFragment.subscribeEvent).
 */
public interface EventCallback<T> {
    void onEvent(T event);
}

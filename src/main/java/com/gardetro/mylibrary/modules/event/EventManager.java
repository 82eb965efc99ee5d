package com.gardetro.mylibrary.modules.event;

import com.gardetro.mylibrary.modules.bus.RxBus;

/** The one RxBus under the name its callers use. */
public class EventManager extends RxBus {
}

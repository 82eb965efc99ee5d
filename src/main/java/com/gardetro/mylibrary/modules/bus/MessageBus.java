package com.gardetro.mylibrary.modules.bus;

/** The one RxBus under the name its callers use. */
public class MessageBus extends RxBus {
}

package com.gardetro.mylibrary.watcher;

/** listener.SimpleTextWatcher under the package name its callers import. */
public class SimpleTextWatcher extends com.gardetro.mylibrary.listener.SimpleTextWatcher {
}

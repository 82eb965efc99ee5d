package com.gardetro.mylibrary.utils;

/** util.DisplayUtils under the package name its callers import. */
public class DisplayUtils extends com.gardetro.mylibrary.util.DisplayUtils {
}

package com.gardetro.mylibrary.utils;

/**
 * The same JSON helper under the package name two callers import.
 */
public class JsonUtil extends com.gardetro.mylibrary.util.JsonUtil {
}

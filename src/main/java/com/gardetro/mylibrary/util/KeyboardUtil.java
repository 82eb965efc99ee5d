/*
 * Both methods go through the system InputMethodManager and do nothing if it is unavailable; show
 * targets the view, hide targets the view's window.
 */
package com.gardetro.mylibrary.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for one view. */
public class KeyboardUtil {

    /** Focuses view and opens the keyboard on it. */
    public static void showKeyboard(Context context, View view) {
        // Focus first, because showSoftInput acts only on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Set on a text field as its editor action listener. The three submit-like IME actions hide the
 * keyboard and are consumed. Any other action returns false, so the field's default handling still
 * runs.
 */
package com.gardetro.mylibrary.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gardetro.mylibrary.util.KeyboardUtil;

/**
 * Closes the soft keyboard when the IME's search, done or go key is pressed; the text itself is
 * handled by the field's watcher.
 */
public class SimpleEditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtil.hideKeyboard(v.getContext(), v);
            return true;
        }
        return false;
    }
}

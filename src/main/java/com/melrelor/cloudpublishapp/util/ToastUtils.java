/*
 * Shows a short toast with the given text on the application context. When called off the main
 * thread, it posts the same call to the main looper and shows the toast there.
 */
package com.melrelor.cloudpublishapp.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melrelor.cloudpublishapp.MyApplication;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

    public static void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs again on the main thread, where the first branch now applies.
                    show(text);
                }
            });
        }
    }
}

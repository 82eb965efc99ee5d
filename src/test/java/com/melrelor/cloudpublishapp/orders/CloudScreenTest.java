package com.melrelor.cloudpublishapp.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/** The cloud stand-in on a free 127.0.0.1 port, the merchant logged in, and a few user gestures. */
abstract class CloudScreenTest {

    CloudPlatformServer server;

    @Before
    public void startPlatform() throws Exception {
        server = new CloudPlatformServer();
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        AppConfig.ServerConfig.environment = 0;
        ApiClient.instance = null;
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().first();
    }

    @After
    public void stopPlatform() {
        server.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    /** Runs the main looper until the condition holds (io-thread requests land on it), 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A tap on a view; a ripple layout hands its clicks to its child. */
    static void click(View view) {
        (view instanceof MaterialRippleLayout ? ((MaterialRippleLayout) view).getChildAt(0) : view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on a row, for lists that take taps through a touch listener. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types digits on a VirtualKeyboardView's keys (1-9 at positions 0-8, 0 at 10). */
    static void typeDigits(View keyboard, String digits) {
        RecyclerView keys = keyboard.findViewById(com.melrelor.cloudpublishapp.R.id.rv_keybord);
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keys.getLayoutManager().findViewByPosition(position).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

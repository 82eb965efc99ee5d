/*
 * Base for the order screens' tests: on top of StandInTest it logs the seeded merchant in before
 * each test. It also gives gesture and text helpers. tap() sends a real down/up touch pair for
 * lists that ignore performClick. typeDigits() presses keys on a keypad grid. Both idle the main
 * looper afterwards so the resulting work has run.
 */
package com.melrelor.cloudpublishapp.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.activity.StandInTest;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;

import org.junit.Before;

/** The cloud stand-in with the merchant logged in, and a few more user gestures. */
abstract class CloudScreenTest extends StandInTest {

    @Before
    public void logIn() {
        ApiClient.create(UserApi.class).login(PHONE, PASSWORD, "mac").toBlocking().first();
    }

    /** A finger tap on a row, for lists that take taps through a touch listener. */
    static void tap(RecyclerView list, int position) {
        // The row must already be laid out; findViewByPosition returns null for an unbound
        // position and the next line would throw.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Centre of the row in the list's coordinates, for example a row from top 100 to 200 gives
        // y = 150.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point, released 50 ms after the press, so the listener sees a short tap, not a drag
        // or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types digits on a VirtualKeyboardView's keys (1-9 at positions 0-8, 0 at 10). */
    static void typeDigits(View keyboard, String digits) {
        RecyclerView keys = keyboard.findViewById(com.melrelor.cloudpublishapp.R.id.rv_keybord);
        for (char c : digits.toCharArray()) {
            // '1'..'9' map to positions 0..8 and '0' to 10, so "705" presses 6, 10 and 4.
            int position = c == '0' ? 10 : c - '1';
            keys.getLayoutManager().findViewByPosition(position).performClick();
        }
        // One idle after all keys lets the screen process every press before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

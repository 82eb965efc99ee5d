package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardetro.mylibrary.modules.adapter.recyclerview.CommonAdapter;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.SettingView;
import com.melrelor.cloudpublishapp.bean.wx.WXRespResult;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: the upgrade red dot, WeChat bind behind the pay password, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk") // instrumenting gives the SDK's classes the stack map frames the JVM needs
public class SettingActivityTest extends StandInTest {

    private static void tapRow(RecyclerView list, int position) {
        // The row comes from the layout manager, so it must already be laid out; the press is held
        // 50 ms before the up.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static SettingView row(SettingActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_setting);
        // The SettingView behind a position holds the row's texts and its red-dot flag,
        // independent of what is drawn.
        return ((CommonAdapter<SettingView>) list.getAdapter()).getItem(position);
    }

    @Test
    public void newerVersionPutsTheRedDotOnTheVersionRow() throws Exception {
        signIn();
        final SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 0 is the version row; its red flag is set once the version check reports a newer
        // version.
        waitFor(() -> row(screen, 0).isLeftTextRedTips());
    }

    @Test
    public void weChatBindAsksThePayPasswordFirst() throws Exception {
        signIn();
        final SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_setting);
        // Three attached rows mean the list has been laid out, so row 2 can be tapped.
        waitFor(() -> list.getChildCount() == 3);
        tapRow(list, 2);
        // The WeChat row opens the pay password dialog, found by its fragment tag.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("payPasswordDialog");
        RecyclerView keys = dialog.getDialog().findViewById(R.id.virtualkeyboardview_dialog_paypassword).findViewById(R.id.rv_keybord);
        for (char c : "6543".toCharArray()) {
            // Keys '1' to '9' sit at positions 0 to 8 and '0' at 10, so "6543" presses positions
            // 5, 4, 3 and 2.
            keys.getLayoutManager().findViewByPosition(c == '0' ? 10 : c - '1').performClick();
        }
        // Without the WeChat app the SDK sends nothing; its answer is what WXEntryActivity posts.
        waitFor(() -> "请确认是否已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        RxBus.getInstance().post(new WXRespResult(WXRespResult.OK, resp));
        waitFor(() -> "已绑定[微信用户]".equals(row(screen, 2).getRightText()));
        assertEquals("wx-code-1", server.rows("users").get(0).get("openid1").getAsString());
        assertEquals(1, UserManager.getInstance().getWeChatBound());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() throws Exception {
        signIn();
        final SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(screen.findViewById(R.id.mrl_setting_exit));
        waitFor(screen::isFinishing);

        // Logging out opens the login screen next, clears the user and leaves no session on the
        // server.
        assertEquals(LoginActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(sessions().isEmpty());
        // The messaging service is stopped too, checked by its class name.
        assertEquals("com.melrelor.cloudpublishapp.modules.xmpp.CloudPublishMsgService",
                shadowOf(screen).getNextStoppedService().getComponent().getClassName());
    }
}

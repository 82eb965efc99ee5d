/*
 * Runs the device control screen against a real XMPP server launched by the stubs/xmpp scripts on
 * a free port, a TerminalStandIn logged in as terminal 101, and the platform server from StandIns.
 * setUp's order matters: pick the port, restart the server, register the user, start the terminal,
 * then configure XmppManager. After that it clears old listeners and adds one that posts every
 * chat message on RxBus as an HMessage, and only then connects and logs in. tearDown undoes this
 * so each test gets a fresh server and a single listener. The tests then drive the screen, popup
 * menu, scan and inspection results.
 */
package com.melrelor.cloudpublishapp.terminal;

import static com.melrelor.cloudpublishapp.terminal.StandIns.findText;
import static com.melrelor.cloudpublishapp.terminal.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.DeviceControllerActivity;
import com.melrelor.cloudpublishapp.activity.DevicePollingActivity;
import com.melrelor.cloudpublishapp.activity.ScanActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.modules.message.holder.DeviceCheckHolder;
import com.melrelor.cloudpublishapp.modules.messagecell.ScreenshotItem;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;
import com.melrelor.cloudpublishapp.stubs.terminal.TerminalStandIn;
import com.melrelor.cloudpublishapp.stubs.xmpp.XmppAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

/**
 * Terminal control: commands over XMPP to the terminal stand-in, each created on the platform
 * first. Native graphics, so Fresco decodes the screenshot into the bitmap it hands in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceControllerTest {
    /**
     * Working directory for the XMPP server, the scripts' log and the screenshots the terminal
     * serves. The path is relative to the working directory.
     */
    private static final File RUN = new File("target/prosody-terminal");
    private CloudPlatformServer server;
    private TerminalStandIn terminal;
    /**
     * Chosen once per test and shared by the scripts (through XMPP_PORT), the account
     * registration, the terminal and the app.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startAndLogin();
        // Binding port 0 makes the system pick a free port. The socket is closed at once so the
        // XMPP server can take that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Stop runs before start so that no server left from an earlier run is still up. Both
        // scripts must exit with 0.
        script("stop-prosody.sh");
        script("start-prosody.sh");
        XmppAccounts.register("127.0.0.1", "127.0.0.1", port, "1", "user-pw");
        terminal = new TerminalStandIn("127.0.0.1", "127.0.0.1", port, "101", "terminal-pw", new File(RUN, "screens"));
        terminal.start();
        XmppManager xmpp = XmppManager.getInstance();
        xmpp.configure("127.0.0.1", "app", "127.0.0.1", port);
        listeners().clear(); // one delivery per reply: none left by earlier tests in this sandbox
        // Every chat message is parsed and posted on RxBus. The second test shows the screen takes
        // its rows from there, by posting a reply directly.
        xmpp.addChatMessageListener((chat, message) -> RxBus.getInstance().post(HMessage.parse(message)));
        xmpp.connect();
        xmpp.login("1", "user-pw");
        // Grants the four command permissions, so the screen offers those commands.
        for (String name : new String[]{"截屏", "流量查询", "锁定", "重启"}) AuthorityManager.getInstance().put(name, true);
    }

    @After
    public void tearDown() throws Exception {
        // The app disconnects before its listeners are cleared and the terminal is closed. The
        // XMPP server stops next and the platform server last.
        XmppManager.getInstance().disconnect();
        listeners().clear();
        terminal.close();
        script("stop-prosody.sh");
        StandIns.stop(server);
    }

    /**
     * XmppManager is a singleton that outlives each test in the sandbox, so its private listener
     * set is reached by reflection to empty it.
     */
    private static java.util.Set<?> listeners() throws Exception {
        java.lang.reflect.Field field = XmppManager.class.getDeclaredField("chatMessageListeners");
        field.setAccessible(true);
        return (java.util.Set<?>) field.get(XmppManager.getInstance());
    }

    private void script(String name) throws Exception {
        RUN.mkdirs();
        // Runs the named script from stubs/xmpp, appending all its output to scripts.log. The
        // assertion message names the script whose exit code was not 0.
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/xmpp/" + name).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(RUN, "scripts.log")));
        pb.environment().put("XMPP_STUB_DIR", RUN.getAbsolutePath());
        pb.environment().put("XMPP_PORT", String.valueOf(port));
        assertEquals(name, 0, pb.start().waitFor());
    }

    private static void click(View ripple) {
        // performClick returns false when the view has no click listener, as with a ripple
        // wrapper, so its first child is clicked instead.
        if (!ripple.performClick()) ((android.view.ViewGroup) ripple).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
    }

    private static void tap(RecyclerView list, int position) {
        // getChildAt counts laid-out children, not adapter positions. The down and up events land
        // 50 ms apart at the row's centre, so the list's own touch handling sees a tap.
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void screenshotLockExchangeAndInspectionRows() throws Exception {
        Intent intent = new Intent().putExtra("id", 101L).putExtra("deviceName", "大厅主屏").putExtra("type", 1);
        intent.setClassName("com.melrelor.cloudpublishapp", DeviceControllerActivity.class.getName());
        final DeviceControllerActivity activity = Robolectric.buildActivity(DeviceControllerActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_device_controller);
        // screenshot on open: the platform message first, then the terminal's reply replaces the row
        waitFor("screenshot reply", () -> rows.getAdapter().getItemCount() == 1
                && rows.findViewHolderForAdapterPosition(0) instanceof ScreenshotItem
                && ((DeviceControllerActivity.DeviceMessageAdapter) rows.getAdapter()).getItem(0).getStatus() == 1);
        // The platform must hold a message whose messageJSON contains the screenshot command.
        boolean created = false;
        for (JsonObject m : server.rows("messages")) {
            created |= m.has("messageJSON") && m.get("messageJSON").getAsString().contains("\"screenshot\"");
        }
        assertTrue("platform message created first", created);
        // the terminal's screenshot is fetched and decoded into the row's picture
        final SimpleDraweeView shot = (SimpleDraweeView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdv_msgcategory_pic);
        // hasImage only becomes true once Fresco has fetched and decoded the file into the view.
        waitFor("screenshot shown", () -> shot.getHierarchy().hasImage());

        // lock from the "more" menu: the menu row turns to unlock once the terminal answers
        click(activity.findViewById(R.id.mrl_device_controller_more));
        // The menu is the content view of the last popup the application showed. Its three rows
        // must be laid out before a tap can find them.
        final RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("menu laid out", () -> menu.getChildCount() == 3);
        // Row 1 is tapped as lock. The reply row at index 1 must carry lock_device_resp with
        // status 1.
        tap(menu, 1);
        final DeviceControllerActivity.DeviceMessageAdapter adapter = (DeviceControllerActivity.DeviceMessageAdapter) rows.getAdapter();
        waitFor("lock reply", () -> adapter.getItemCount() == 2 && adapter.getItem(1).getStatus() == 1
                && "lock_device_resp".equals(adapter.getItem(1).getMsgtype()));

        // exchange: the scanned terminal takes this one's place on the platform
        click(activity.findViewById(R.id.mrl_device_controller_more));
        waitFor("unlock offered in the menu", () -> findText(menu, "解锁") != null);
        // After the lock, row 0 of the menu starts a scan for the exchange, with scanType 2.
        tap(menu, 0);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("scanType", -1));
        DeviceBind bind = new DeviceBind();
        bind.setUniqueId("DEV-NEW-101");
        Bundle data = new Bundle();
        data.putSerializable("data", bind);
        // The scan result comes back as a DeviceBind in the data extra. The platform's device 101
        // must then carry the new unique id.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(data));
        waitFor("exchanged", () -> adapter.getItemCount() == 3 && adapter.getItem(2).getStatus() == 1
                && "交换设备成功".equals(adapter.getItem(2).getMsgcontent()));
        assertEquals("DEV-NEW-101", StandIns.row(server, "devices", 101).get("uniqueid").getAsString());

        // inspection: its result is appended as a device-check row
        click(activity.findViewById(R.id.mrl_device_controller_program_publish));
        Intent polling = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePollingActivity.class.getName(), polling.getComponent().getClassName());
        DevicePollingActivity form = Robolectric.buildActivity(DevicePollingActivity.class, polling).setup().get();
        // Choosing abnormal and processed, plus a description, must yield a result JSON with
        // fixStatus 1.
        click(form.findViewById(R.id.mrl_device_polling_abnormal));
        click(form.findViewById(R.id.mrl_device_polling_progressed));
        ((android.widget.EditText) form.findViewById(R.id.et_device_polling_desc)).setText("屏幕偏暗");
        click(form.findViewById(R.id.mrl_device_polling_confirm));
        assertTrue(form.isFinishing());
        assertTrue(shadowOf(form).getResultIntent().getStringExtra("deviceCheckJson").contains("\"fixStatus\":1"));
        shadowOf(activity).receiveResult(polling, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The check row is the last item. Scrolling there makes the RecyclerView bind it, so its
        // holder can be found.
        final int last = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(last);
        waitFor("check row", () -> rows.findViewHolderForAdapterPosition(last) instanceof DeviceCheckHolder);
    }

    /**
     * Two checks. A lock reply that arrives before the menu exists must still switch the menu to
     * unlock. A failed screenshot must leave the screenshot button usable.
     */
    @Test
    public void aLockReplyBeforeTheMenuAndAFailedCommandLeaveTheScreenUsable() throws Exception {
        Intent intent = new Intent().putExtra("id", 101L).putExtra("deviceName", "大厅主屏");
        intent.setClassName("com.melrelor.cloudpublishapp", DeviceControllerActivity.class.getName());
        DeviceControllerActivity activity = Robolectric.buildActivity(DeviceControllerActivity.class, intent).setup().get();
        // the terminal reports a lock (asked for earlier) before the "more" menu was ever opened
        HMessage reply = new HMessage(1, "lock_device_resp", "{\"lock\":true}", null);
        reply.setSenderid(101L);
        reply.setTouserid(1L);
        RxBus.getInstance().post(reply);
        final DeviceControllerActivity.DeviceMessageAdapter adapter = (DeviceControllerActivity.DeviceMessageAdapter)
                ((RecyclerView) activity.findViewById(R.id.rv_device_controller)).getAdapter();
        waitFor("lock reply listed", () -> adapter.getItemCount() == 1);
        click(activity.findViewById(R.id.mrl_device_controller_more));
        final View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("unlock offered in the menu", () -> findText(menu, "解锁") != null);

        // the platform cannot be reached: once the screenshot fails, it can be asked for again
        StandIns.unreachable();
        click(activity.findViewById(R.id.mrl_device_controller_screenshot));
        waitFor("screenshot failed", () -> adapter.getItemCount() == 2 && ShadowToast.getTextOfLatestToast() != null);
        click(activity.findViewById(R.id.mrl_device_controller_screenshot));
        // The third row appears right after the second click's idle, with no waiting, so the
        // button works again after the failure.
        assertEquals(3, adapter.getItemCount());
    }
}

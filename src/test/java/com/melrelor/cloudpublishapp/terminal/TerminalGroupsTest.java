package com.melrelor.cloudpublishapp.terminal;

import static com.melrelor.cloudpublishapp.terminal.StandIns.findText;
import static com.melrelor.cloudpublishapp.terminal.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.AuthorityRelationActivity;
import com.melrelor.cloudpublishapp.activity.DeviceDetailActivity;
import com.melrelor.cloudpublishapp.activity.DeviceGroupDetailActivity;
import com.melrelor.cloudpublishapp.activity.PramGroupDevNoPlayActivity;
import com.melrelor.cloudpublishapp.activity.ScanActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.fragment.DeviceGroupFragment;
import com.melrelor.cloudpublishapp.fragment.SearchableDeviceGroupFragment;
import com.melrelor.cloudpublishapp.util.FormatUtils;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.UUID;

/** The terminal-group tab, a group's terminals, one terminal, and the paged lists, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TerminalGroupsTest {
    private CloudPlatformServer server;

    /**
     * A plain activity that holds the fragments under test in android.R.id.content. The theme is
     * set before super.onCreate because AppCompatActivity requires an AppCompat theme at that
     * point.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.startAndLogin();
    }

    @After
    public void tearDown() {
        StandIns.stop(server);
    }

    /**
     * Clicks the list row that shows this text, and fails the test if no shown view has it.
     */
    private static void clickRow(View root, String name) {
        View v = findText(root, name);
        assertNotNull(name, v);
        while (!(v instanceof MaterialRippleLayout)) v = (View) v.getParent();
        // performClick returns false when the ripple itself has no click listener; in that case
        // the click goes to its first child.
        if (!v.performClick()) ((MaterialRippleLayout) v).getChildAt(0).performClick();
    }

    @Test
    public void groupTabBuildsTheTreeLoadsGrantedChildrenOnceAndSearches() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SearchableDeviceGroupFragment fragment = new SearchableDeviceGroupFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        // The top-level groups come from the parent JSON. A child such as "二号门店" stays hidden
        // until its parent is opened.
        waitFor("tree from the parent JSON", () -> findText(root, "总部") != null && findText(root, "合作门店") != null);
        assertNull(findText(root, "二号门店"));

        clickRow(root, "总部");
        waitFor("toggled open", () -> findText(root, "二号门店") != null);
        // Opening "合作门店" has to fetch its granted children before "合作门店橱窗" can show.
        clickRow(root, "合作门店");
        waitFor("granted children loaded", () -> findText(root, "合作门店橱窗") != null);

        // A group row in the tree opens DeviceGroupDetailActivity, passing the group as the
        // "devicegroup" parcelable; here that is id 3.
        clickRow(root, "二号门店");
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, (long) ((DeviceGroup) detail.getParcelableExtra("devicegroup")).getId());

        final EditText search = (EditText) root.findViewById(R.id.et_fm_dgroup_search);
        search.setText("门店");
        // Typing alone filters the tree. Rows matching "门店" stay, and "总部" disappears.
        waitFor("search while typing", () -> findText(root, "一号门店大厅") != null && findText(root, "总部") == null);
        // Group 8 exists only on the server after this point. It can only appear if the search key
        // queries the platform again.
        server.insert("groups", CloudPlatformServer.row("id", 8, "pid", 1, "ownerid", 1, "groupname", "三号门店", "type", 1));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search on the keyboard's key", () -> findText(root, "三号门店") != null);
    }

    /** The page a screen's loading layout shows: 0 progress, 1 message, 2 content. */
    private static int page(View root) {
        return ((ViewFlipper) root.findViewById(R.id.loadingLayout)).getDisplayedChild();
    }

    @Test
    public void failedLoadsLeaveTheProgressPage() throws Exception {
        // Must run before any screen is built, so that every load these screens start fails to
        // connect.
        StandIns.unreachable();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final SearchableDeviceGroupFragment tab = new SearchableDeviceGroupFragment();
        final DeviceGroupFragment tree = new DeviceGroupFragment();
        // Both fragments share android.R.id.content, so both views exist and each can be checked
        // on its own.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).add(android.R.id.content, tree).commitNow();
        // No terminal is given, so this returns at once instead of waiting for a list that cannot
        // load.
        openGroup(2, null);
        // This screen gets gid as a String, whereas the terminal detail screen gets a long.
        Intent intent = new Intent().putExtra("gid", "7");
        intent.setClassName("com.melrelor.cloudpublishapp", PramGroupDevNoPlayActivity.class.getName());
        final View list = Robolectric.buildActivity(PramGroupDevNoPlayActivity.class, intent).setup().get().getWindow().getDecorView();
        // the group pages tell the error; the terminal list shows itself, to be pulled again
        waitFor("errors shown", () -> page(tab.getView()) == 1 && page(tree.getView()) == 1 && page(groupRoot) == 1 && page(list) == 2);
    }

    /**
     * Set by openGroup. The test helpers and tests below act on these, and groupScreen can still
     * drive the lifecycle through to destroy.
     */
    private ActivityController<DeviceGroupDetailActivity> groupScreen;
    private DeviceGroupDetailActivity group;
    private View groupRoot;

    /** Opens the group, and waits until this terminal is listed (none: no wait). */
    private void openGroup(long id, String terminal) throws Exception {
        // Only the id and name are set, which is all the screen is given here.
        DeviceGroup g = new DeviceGroup();
        g.setId(id);
        g.setGroupname("一号门店");
        Intent intent = new Intent().putExtra("devicegroup", g);
        intent.setClassName("com.melrelor.cloudpublishapp", DeviceGroupDetailActivity.class.getName());
        groupScreen = Robolectric.buildActivity(DeviceGroupDetailActivity.class, intent).setup();
        group = groupScreen.get();
        groupRoot = group.getWindow().getDecorView();
        if (terminal != null) waitFor("the group's terminals", () -> findText(groupRoot, terminal) != null);
    }

    private Intent scanFromTheScreen() {
        groupRoot.findViewById(R.id.tv_dgroup_detail_scan).performClick();
        // The intent is returned so that scanned can answer it, since receiveResult matches the
        // result to this started intent.
        Intent scan = shadowOf(group).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    private void scanned(Intent scan, DeviceBind bind) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bind);
        // Delivers the DeviceBind under "data" with RESULT_OK, as if ScanActivity had finished
        // with that scan.
        shadowOf(group).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(bundle));
    }

    @Test
    public void groupDetailListsItsTerminalsAndAddsAScannedOne() throws Exception {
        openGroup(2, "收银台屏");
        assertNotNull(findText(groupRoot, "大厅主屏"));
        Intent scan = scanFromTheScreen();
        // scanType 1 is what the group screen's scan button asks ScanActivity for.
        assertEquals(1, scan.getIntExtra("scanType", -1));
        DeviceBind bind = new DeviceBind();
        bind.setUniqueId("DEV-0104");
        bind.setUuid("u");
        bind.setStatus(1);
        scanned(scan, bind);
        final RecyclerView list = (RecyclerView) groupRoot.findViewById(R.id.rv_device_ofgroup);
        waitFor("the list loaded again", () -> list.getAdapter().getItemCount() == 3);
        // Only rows laid out in view exist, so the third row is scrolled into place before its
        // text is searched.
        list.scrollToPosition(2);
        waitFor("the added terminal listed", () -> findText(groupRoot, "新终端") != null);
        assertEquals(2, StandIns.row(server, "devices", 104).get("groupid").getAsLong());

        bind.setUniqueId("DEV-0999");
        scanned(scanFromTheScreen(), bind);
        waitFor("a terminal the platform does not know", () -> "未找到该终端".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens group 2, scans a terminal that names its Bluetooth address and answers the Wi-Fi's dialogs: its socket. */
    private BluetoothSocket wifiSentOverBluetooth() throws Exception {
        // Grants the permissions and enables the adapter so the screen takes the Bluetooth path
        // after the scan.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openGroup(2, "收银台屏");
        // 00001101-0000-1000-8000-00805F9B34FB is the standard Serial Port Profile UUID.
        String address = "00:11:22:33:44:55", uuid = "00001101-0000-1000-8000-00805F9B34FB";
        DeviceBind bind = new DeviceBind();
        bind.setUniqueId("DEV-0104");
        bind.setUuid(uuid);
        bind.setBlueAddress(address);
        scanned(scanFromTheScreen(), bind);

        // The first dialog takes the Wi-Fi name and the second takes its password, in that order.
        answer("shop-5");
        answer("pass1234");
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString(uuid));
        final DataInputStream sent = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        // The screen writes from another thread, so the test polls until bytes reach the socket.
        waitFor("wifi sent over Bluetooth", () -> sent.available() > 0);
        // readUTF reads one writeUTF string, which has a two-byte length followed by the text.
        // Here 6 and 8 equal the lengths of "shop-5" and "pass1234".
        assertEquals("wifi_connect;6;shop-5;1;8;pass1234", sent.readUTF());
        return socket;
    }

    @Test
    public void scannedBluetoothAddressSendsTheWifiToTheTerminal() throws Exception {
        BluetoothSocket socket = wifiSentOverBluetooth();
        // Written with writeUTF, the form the screen's own message used, as the terminal's reply.
        new DataOutputStream(shadowOf(socket).getInputStreamFeeder()).writeUTF("wifi_connect:1");
        waitFor("terminal's answer", () -> "联网成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reply toasts "联网成功" and also closes the group screen.
        assertTrue(group.isFinishing());
    }

    @Test
    public void leavingTheGroupBeforeTheTerminalAnswersClosesTheBluetoothSocket() throws Exception {
        BluetoothSocket socket = wifiSentOverBluetooth();
        // Runs the screen to destroy while the screen is still waiting for a reply.
        groupScreen.pause().stop().destroy();
        assertFalse(socket.isConnected());
    }

    private static void answer(final String text) throws Exception {
        // isShowing matters because the dialog just answered stays the latest until the next one
        // opens, and after its button is clicked it is no longer showing.
        waitFor("input dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = findEdit(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work, so the next dialog opens before the next answer is given.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static EditText findEdit(View v) {
        // Depth-first; returns the first EditText in the dialog, or null if it has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void terminalShowsThePlatformsDataOpensItsControlsAndAGrantsMapping() throws Exception {
        // Here id and gid go as longs. Terminal 101 is expected to show "在线" and "wifi" once the
        // platform's data is in.
        Intent intent = new Intent().putExtra("id", 101L).putExtra("gid", 4L).putExtra("deviceName", "大厅主屏");
        intent.setClassName("com.melrelor.cloudpublishapp", DeviceDetailActivity.class.getName());
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        final View root = detail.getWindow().getDecorView();
        waitFor("platform data", () -> findText(root, "在线") != null && findText(root, "wifi") != null);
        // The screenshot control opens DeviceControllerActivity with type 1 and the terminal's id.
        root.findViewById(R.id.tv_device_detail_screenshot).performClick();
        Intent controller = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.melrelor.cloudpublishapp.activity.DeviceControllerActivity", controller.getComponent().getClassName());
        assertEquals(1, controller.getIntExtra("type", 0));
        assertEquals(101L, controller.getLongExtra("id", 0));

        Intent grants = new Intent().putExtra("groupId", 6L);
        grants.setClassName("com.melrelor.cloudpublishapp", AuthorityRelationActivity.class.getName());
        AuthorityRelationActivity relation = Robolectric.buildActivity(AuthorityRelationActivity.class, grants).setup().get();
        final View relationRoot = relation.getWindow().getDecorView();
        waitFor("granted to me by", () -> findText(relationRoot, "店长小王") != null);
    }

    @Test
    public void groupTerminalListPagesOnScrollingToTheEnd() throws Exception {
        Intent intent = new Intent().putExtra("gid", "7");
        intent.setClassName("com.melrelor.cloudpublishapp", PramGroupDevNoPlayActivity.class.getName());
        PramGroupDevNoPlayActivity activity = Robolectric.buildActivity(PramGroupDevNoPlayActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_pramgroup_noplayds);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        // Lays out the scrolled-to last row, so the drag starts from the end of the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        swipeUp(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 17);

        // the group emptied on the platform: a pull to refresh empties the list (called on the
        // pull's listener: Robolectric runs no spinner animation to the end that calls it)
        server.rows("devices").removeIf(d -> d.get("groupid").getAsLong() == 7);
        java.lang.reflect.Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(activity.findViewById(R.id.srl_pramgroup_noplayds))).onRefresh();
        waitFor("emptied", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aTerminalsTrafficShowsWithoutAThresholdAndPastTwoGigabytes() throws Exception {
        // The traffic is sent as a string. 3000000000 is more than Integer.MAX_VALUE, 2147483647,
        // so it only fits a long.
        server.insert("devices", CloudPlatformServer.row("id", 105, "deviceid", 105, "ownerid", 1, "groupid", 2,
                "devicename", "大流量屏", "onlinestate", 0, "networkmodel", "4G", "internettrafficinformation", "3000000000"));
        // The expected label is built with the app's own formatter, so the test follows whatever
        // unit it picks.
        final String traffic = "当月流量:" + FormatUtils.formatBytesAuto(3000000000L);
        // The label has to show both on the group screen and in the paged terminal list.
        openGroup(2, "大流量屏");
        assertNotNull(findText(groupRoot, traffic));
        Intent intent = new Intent().putExtra("gid", "2");
        intent.setClassName("com.melrelor.cloudpublishapp", PramGroupDevNoPlayActivity.class.getName());
        final View list = Robolectric.buildActivity(PramGroupDevNoPlayActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor("in the terminal list", () -> findText(list, traffic) != null);
    }

    /** A slow drag upwards and release: the list goes dragging, then idle. */
    public static void swipeUp(View view) {
        // The touch points need the view to be laid out; a zero size puts every point at 0.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 10 px, 100 ms apart, cover 100 px in all, well past the touch slop that
        // starts a drag.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        // The release comes a second after the last move, at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }
}

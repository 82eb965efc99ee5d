package com.melrelor.cloudpublishapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.gardetro.mylibrary.FrescoTestApplication;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.DGroupSelectActivity;
import com.melrelor.cloudpublishapp.activity.ProgramSelectActivity;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The statistics tab (StatisticsFragment, one of MainActivity's tabs) in a plain FragmentActivity
 * against the cloud platform stand-in: the seeded merchant has a play-count query (1001, one
 * group), two people-flow queries (1003 over two groups, newest first; 1002) and no online-rate
 * query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class, qualifiers = "w360dp-h720dp-xhdpi",
        instrumentedPackages = "com.tencent.mm.opensdk") // instrumenting gives its classes the stack map frames the JVM needs
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsFragmentTest {
    /**
     * ViewPager page indices of the three query tabs.
     */
    private static final int PLAY = 0, WATCH = 1, ONLINE = 2;

    private CloudPlatformServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    private StatisticsFragment statistics;

    @Before
    public void startPlatform() throws Exception {
        server = new CloudPlatformServer();
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        AppConfig.ServerConfig.environment = 0;
        ApiClient.instance = null;
        // Blocks until the login reply arrives.
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().first();
        controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the activity before setup inflates anything, so the fragment's
        // themed views can be built.
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        statistics = new StatisticsFragment();
        // Added to the activity's content view with commitNow, so getView is ready when a test
        // starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, statistics).commitNow();
    }

    /**
     * Resets the globals changed in setup, so the next test builds a new client.
     */
    @After
    public void stopPlatform() {
        server.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    /** Job 1, and the saved picture of a charted tab. */
    @Test
    public void aTabChartsItsFirstSavedQueryOrShowsTheEmptyState() throws Exception {
        // The play tab shows 7 daily points whose last label is yesterday, for the one-group
        // query.
        final View play = tab(PLAY);
        waitFor(() -> line(play) != null);
        assertEquals("新品推荐播放", text(play, R.id.tv_history_program_name));
        assertEquals(7, line(play).getEntryCount());
        assertEquals(day(-1), label(play, 6));
        assertTrue(tags(play).contains("1个组"));

        // Draws the whole window into a bitmap and saves it as a PNG under target; native graphics
        // mode makes the drawing real.
        View decor = host.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/statistics-play-chart.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counts pixels of that exact ARGB value in the picture; more than 100 of them show the
        // line was drawn.
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        int linePixels = 0;
        for (int pixel : pixels)
            if (pixel == 0xFF00CC66)
                linePixels++;
        assertTrue("line pixels: " + linePixels, linePixels > 100);

        View online = tab(ONLINE);
        // The online tab has no query, so the check waits only until no loading dialog is showing
        // any more.
        waitFor(() -> !loadingShown());
        assertEquals("暂无查询记录", text(online, R.id.tv_history_program_hint));
        assertNull(chart(online).getData());
    }

    /** Job 2: programme, then groups or terminals, saved and charted. */
    @Test
    public void aNewQueryIsSavedAndCharted() throws Exception {
        // Starting a query opens the programme picker; the result given back, programme 202, must
        // lead on to the group picker.
        View play = tab(PLAY);
        waitFor(() -> line(play) != null);
        play.findViewById(R.id.btn_query).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(ProgramSelectActivity.class.getName(), pick.getComponent().getClassName());
        ProgramData programme = new ProgramData();
        programme.setId(202L);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("program", programme));
        Intent groups = shadowOf(host).getNextStartedActivity();
        assertEquals(DGroupSelectActivity.class.getName(), groups.getComponent().getClassName());

        // The group picker is built from the intent the fragment started, so it receives what the
        // fragment put into it.
        DGroupSelectActivity select = Robolectric.buildActivity(DGroupSelectActivity.class, groups).setup().get();
        final ListView list = select.findViewById(R.id.lv_dgroup_select);
        waitFor(() -> list.getAdapter() != null);
        // Checks every row whose text is 橱窗屏, then names the query and saves it.
        for (int i = 0; i < list.getCount(); i++)
            if (String.valueOf(list.getItemAtPosition(i)).trim().equals("橱窗屏"))
                list.setItemChecked(i, true);
        ((TextView) select.findViewById(R.id.et_dgroup_select_name)).setText("橱窗新品");
        select.findViewById(R.id.btn_dgroup_select_save).performClick();
        waitFor(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The newest statisticsGroups row is the saved query: type 0, programme 202, first item
        // terminal 103.
        JsonObject saved = server.rows("statisticsGroups").get(server.rows("statisticsGroups").size() - 1);
        assertEquals("橱窗新品", saved.get("name").getAsString());
        assertEquals(0, saved.get("type").getAsInt());
        assertEquals(202, saved.get("programmeid").getAsLong());
        assertEquals(103, saved.getAsJsonArray("statisticsGroupItemList").get(0).getAsJsonObject().get("deviceid").getAsLong());

        // Hands the picker's OK back to the host; the tab must then chart the new query, with a
        // positive value for yesterday.
        shadowOf(host).receiveResult(groups, Activity.RESULT_OK, null);
        waitFor(() -> "橱窗新品".equals(text(play, R.id.tv_history_program_name)) && line(play).getEntryCount() == 7
                && line(play).getValues().get(6).getY() > 0);
    }

    /** Job 3: one point a day by range and scope, tags and the marker (people flow). */
    @Test
    public void aQueryIsChartedByRangeAndScope() throws Exception {
        final View watch = tab(WATCH);
        waitFor(() -> line(watch) != null);
        assertEquals("两店客流", text(watch, R.id.tv_history_program_name));
        assertEquals(7, line(watch).getEntryCount());
        // The people-flow query spans two groups with three terminals in total.
        assertTrue(tags(watch).toString(), tags(watch).contains("2个组") && tags(watch).contains("3台终端"));

        ((MaterialRippleLayout) watch.findViewById(R.id.mrl_statics_tab_history_device)).getChildView().performClick();
        Dialog dialog = dialog("deviceGroupDialog");
        RecyclerView groups = dialog.findViewById(R.id.rv_dialog_statics_dgroup_left);
        assertEquals(3, groups.getAdapter().getItemCount()); // 全部终端组, 一号门店, 二号门店
        // Row 2 lists a single terminal once its reply arrives.
        tap(groups, 2);
        final RecyclerView devices = dialog.findViewById(R.id.rv_dialog_statics_dgroup_right);
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
        // Tapping row 1 and then row 2 again before row 1's terminals arrive; after 1.5 s the list
        // must still show row 2's single terminal, so the late reply for row 1 did not replace it.
        tap(groups, 1); // 一号门店's two terminals are still on their way when 二号门店 is tapped again
        tap(groups, 2);
        Thread.sleep(1500);
        idle();
        assertEquals(1, devices.getAdapter().getItemCount());
        ((MaterialRippleLayout) dialog.findViewById(R.id.mrl_dialog_confirm)).getChildView().performClick();
        waitFor(() -> tags(watch).contains("1台终端"));
        assertEquals("二号门店", text(watch, R.id.tv_history_device));
        // terminal 103 alone: its watchers of yesterday, also in the marker
        long watchers = 20 + (103 * 31 + 7) % 30;
        assertEquals(watchers, (long) line(watch).getValues().get(6).getY());
        LineChart chart = chart(watch);
        // Highlights point 6 of data set 0 and draws the chart, so the marker view is filled in
        // before its text is read.
        chart.highlightValue(6f, 0);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(markerText(chart).getText().toString(), markerText(chart).getText().toString().startsWith(watchers + ""));

        TabLayout range = watch.findViewById(R.id.tabLayout_statics_tab_time);
        // Range tab 2 switches to 30 points, from 30 days back to yesterday.
        range.getTabAt(2).select();
        waitFor(() -> line(watch).getEntryCount() == 30);
        assertEquals(day(-1), label(watch, 29));
        assertEquals(day(-30), label(watch, 0));
        // Yesterday's value is the same at index 29 as it was at index 6 in the 7-day view.
        assertEquals(watchers, (long) line(watch).getValues().get(29).getY());
        assertEquals(0f, line(watch).getValues().get(0).getY(), 0f); // no records 30 days back
    }

    /** The terminal picker left open while the screen is recreated (a rotation) closes with it. */
    @Test
    public void theTerminalPickerClosesWhenTheScreenIsRecreated() throws Exception {
        // Opens the terminal picker and then recreates the activity while it is still showing.
        final View watch = tab(WATCH);
        waitFor(() -> line(watch) != null);
        ((MaterialRippleLayout) watch.findViewById(R.id.mrl_statics_tab_history_device)).getChildView().performClick();
        dialog("deviceGroupDialog");
        controller.recreate();
        idle();
        // The restored statistics fragment is the host's first fragment; none of its tab fragments
        // may still hold the picker after recreation.
        Fragment restored = controller.get().getSupportFragmentManager().getFragments().get(0);
        for (Fragment tab : restored.getChildFragmentManager().getFragments())
            assertNull(tab.getChildFragmentManager().findFragmentByTag("deviceGroupDialog"));
    }

    /** Job 3: the expected-value line of play counts, its editing, and the marker's plays. */
    @Test
    public void theExpectedValueIsChartedAndEdited() throws Exception {
        final View play = tab(PLAY);
        waitFor(() -> line(play) != null);
        // Data set 1 is the expected-value line, and its label carries the current value of 100.
        assertEquals("预期值(100)", chart(play).getData().getDataSetByIndex(1).getLabel());

        LineChart chart = chart(play);
        chart.highlightValue(6f, 0);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The marker text starts with the value of point 6 as a float string.
        float plays = line(play).getValues().get(6).getY();
        assertTrue(markerText(chart).getText().toString(), markerText(chart).getText().toString().startsWith(String.valueOf(plays)));

        play.findViewById(R.id.iv_statics_meanvalue_edit).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647), so saving is refused with a
        // toast.
        editText(input.getWindow().getDecorView()).setText("12345678901"); // past an int
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("预警值太大", ShadowToast.getTextOfLatestToast());

        play.findViewById(R.id.iv_statics_meanvalue_edit).performClick();
        // Then 150 is accepted: the label changes and the first statisticsGroups row on the server
        // stores it.
        editText(input.getWindow().getDecorView()).setText("150");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "预期值(150)".equals(chart(play).getData().getDataSetByIndex(1).getLabel()));
        assertEquals(150, server.rows("statisticsGroups").get(0).get("standardvalue").getAsInt());
    }

    /** Job 4: the history dialog picks, deletes and shares. */
    @Test
    public void theHistoryDialogPicksDeletesAndShares() throws Exception {
        final View watch = tab(WATCH);
        waitFor(() -> line(watch) != null);
        // Picking history row 1 switches the tab to that query, which has one group.
        historyRow(watch, 1, R.id.mrl_item).performClick();
        waitFor(() -> "门店客流".equals(text(watch, R.id.tv_history_program_name)) && tags(watch).contains("1个组"));

        // The sleep waits past the header's one-tap-a-second limit, so the next tap is not
        // ignored.
        Thread.sleep(1100); // the header takes one tap a second
        historyRow(watch, 1, R.id.mrl_dialog_history_program_share).performClick();
        ((MaterialRippleLayout) dialog("shareDialog").findViewById(R.id.mrl_share_copylink)).getChildView().performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the count URL followed by the query id 1002 on the clipboard.
        assertEquals(AppConfig.ServerConfig.getCountUrl() + 1002, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Thread.sleep(1100);
        historyRow(watch, 1, R.id.mrl_dialog_history_program_share).performClick();
        ((MaterialRippleLayout) dialog("shareDialog").findViewById(R.id.mrl_share_wxfriend)).getChildView().performClick();
        idle();
        // Sharing to a chat friend without the app installed only shows that toast.
        assertEquals("当前微信版本不支持", ShadowToast.getTextOfLatestToast()); // no WeChat app here

        final View play = tab(PLAY);
        waitFor(() -> line(play) != null);
        // Deleting the play tab's only query leaves it empty and removes one of the server's rows,
        // leaving 2.
        historyRow(play, 0, R.id.mrl_dialog_history_program_del).performClick();
        waitFor(() -> "暂无查询记录".equals(text(play, R.id.tv_history_program_hint)));
        assertNull(chart(play).getData());
        assertEquals(2, server.rows("statisticsGroups").size());
    }

    // ---- the user's side ------------------------------------------------------------------

    private View tab(int page) {
        // Switches pages without animation and idles, so the page's fragment has a view before
        // getView is called.
        ViewPager pager = statistics.getView().findViewById(R.id.vp_statics);
        pager.setCurrentItem(page, false);
        idle();
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment.getView();
    }

    /** Opens the history dialog from the header and returns the given view of a row. */
    private View historyRow(View tab, int row, int id) throws Exception {
        ((MaterialRippleLayout) tab.findViewById(R.id.mrl_statics_tab_history_program)).getChildView().performClick();
        Dialog dialog = dialog("historyProgramDialog");
        final RecyclerView list = dialog.findViewById(R.id.rv_statics_history_program);
        waitFor(() -> list.getChildCount() > row);
        return ((MaterialRippleLayout) list.getChildAt(row).findViewById(id)).getChildView();
    }

    /** The shown dialog of the DialogFragment with that tag, in the statistics tab or one of its tabs. */
    private Dialog dialog(String tag) throws Exception {
        // Looks in the statistics fragment's own child manager first, then in each tab's child
        // manager until the tag is found; it waits until the dialog is showing.
        idle();
        Fragment f = statistics.getChildFragmentManager().findFragmentByTag(tag);
        for (Fragment tab : statistics.getChildFragmentManager().getFragments())
            if (f == null)
                f = tab.getChildFragmentManager().findFragmentByTag(tag);
        final Dialog d = ((DialogFragment) f).getDialog();
        waitFor(d::isShowing);
        return d;
    }

    /**
     * Depth-first search for the first EditText, returning null when the tree has none.
     */
    private static TextView editText(View view) {
        if (view instanceof android.widget.EditText)
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * A down and an up event 50 ms apart at the row's centre, so the RecyclerView's touch handling
     * turns them into a click; the row must already be laid out.
     */
    private static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static LineChart chart(View tab) {
        return tab.findViewById(R.id.chart_statics);
    }

    private static LineDataSet line(View tab) {
        // Null while the chart has no data, which the waits use as "not charted yet".
        return chart(tab).getData() == null ? null : chart(tab).getData().getDataSetByIndex(0);
    }

    private static String label(View tab, int index) {
        // Formats an index with the X axis's own formatter, the same text the axis draws.
        return chart(tab).getXAxis().getValueFormatter().getFormattedValue(index, chart(tab).getXAxis());
    }

    private static TextView markerText(LineChart chart) throws Exception {
        // Reads the chart's marker field by reflection to get at the text view the marker shows.
        java.lang.reflect.Field f = LineChart.class.getDeclaredField("marker");
        f.setAccessible(true);
        return ((View) f.get(chart)).findViewById(R.id.tvContent);
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the tag row's children, in order.
     */
    private static List<String> tags(View tab) {
        ViewGroup tags = tab.findViewById(R.id.tagview_statics);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++)
            out.add(((TextView) tags.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * A date in ISO form with the leading "yyyy-" removed, so it compares with the axis's "MM-dd"
     * labels.
     */
    private static String day(int offset) {
        return java.time.LocalDate.now().plusDays(offset).toString().substring(5);
    }

    /**
     * True while any LoadingDialog among the shown dialogs is still showing.
     */
    private static boolean loadingShown() {
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof com.gardetro.mylibrary.views.loading.LoadingDialog && d.isShowing())
                return true;
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the io threads answer. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 20 ms sleep each, so about 10 s plus the time spent idling,
        // before the AssertionError.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}

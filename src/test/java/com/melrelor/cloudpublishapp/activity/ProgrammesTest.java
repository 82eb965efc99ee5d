/*
 * Drives the programme screens end to end under Robolectric against a CloudPlatformServer that
 * StandInSession starts for each test. Each test logs in through the real ApiClient, opens a
 * screen, waits for its rows, and acts through simulated taps, clicks and menu choices. It then
 * checks both the views and the server's tables. Network work runs on RxJava's io scheduler while
 * views update on the main looper, so waitFor alternates advancing the looper's clock with real
 * sleeps. Where a request must land in a set order relative to drawing or user actions, the test
 * swaps the io scheduler for a TestScheduler through RxJavaHooks, acts, restores the hook and only
 * then releases the queued work.
 */
package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.mylibrary.FrescoTestApplication;
import com.gardetro.mylibrary.util.JsonUtil;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.fragment.ProgramFragment;
import com.melrelor.cloudpublishapp.fragment.ProgramGroupFragment;
import com.melrelor.cloudpublishapp.fragment.ProgramLocalFragment;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;
import com.melrelor.cloudpublishapp.views.ProgramPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The programme screens driven from the user's side against the cloud platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgrammesTest {

    private StandInSession session;
    private CloudPlatformServer server;

    @Before
    public void logIn() throws Exception {
        session = new StandInSession();
        server = session.server;
        // The login's outcome is captured as a materialized notification, so an error ends up in
        // done[0] just like a success and never throws from subscribe. waitFor only needs
        // something to have arrived, since the reply comes back later.
        final Object[] done = new Object[1];
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac")
                .compose(RxTransformers.applySchedulers()).materialize().first().subscribe(n -> done[0] = n);
        waitFor(() -> done[0] != null);
        // Saves the account as user 1; the download test later checks that the stored programme's
        // owner id is this 1.
        UserManager.getInstance().saveAccount("1", "xmpp-1");
    }

    @After
    public void stopPlatform() {
        session.stop();
    }

    @Test
    public void stoppingAProgrammeEverywhereTakesItOffTheProgrammesTab() throws Exception {
        // A bare FragmentActivity hosts the group fragment, so its list can be read without the
        // rest of a programme screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProgramGroupFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_program_group);
        // Rows are found by the programme name they display, so this waits until the list has
        // loaded and bound that row.
        waitFor(() -> rowNamed(list, "门店形象") != null);
        // the user's own header and the three issued programmes; the preview draws the four windows
        assertEquals(4, list.getAdapter().getItemCount());
        View row = rowNamed(list, "门店形象");
        // The preview's first child is the screen layout, and its children are the programme's
        // windows, one view each.
        ViewGroup screen = (ViewGroup) ((ProgramPreview) row.findViewById(R.id.program_preview)).getChildAt(0);
        assertEquals(4, screen.getChildCount());
        // the video's thumbnail and the picture, from the platform's file store
        waitFor(() -> ((SimpleDraweeView) screen.getChildAt(0)).getHierarchy().hasImage()
                && ((SimpleDraweeView) screen.getChildAt(1)).getHierarchy().hasImage());

        click(row.findViewById(R.id.mrl_program_item));
        // Clicking the row starts the detail screen for a result, and the intent carries the
        // programme as a ProgramData parcel under "program".
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(203L, (long) ((ProgramData) open.getParcelableExtra("program")).getId());

        // startDetail lets the toolbar's menu be built before the requests answer.
        ProgramGroupDetailActivity detail = startDetail(open);
        // Position 2 of the more popup asks for the programme to stop on all terminals; confirm
        // accepts the dialog it raises.
        chooseFromMoreMenu(detail, 2);
        confirm();
        // The detail screen finishes itself once the command has gone through.
        waitFor(detail::isFinishing);
        // The server recorded a waiting command flagged for all terminals with a delete
        // instruction, and no issue row for programme 203 remains.
        assertEquals(1L, server.rows("commandWaits").get(0).get("delAllState").getAsLong());
        assertTrue(server.rows("commandWaits").get(0).get("commandWaitJSON").getAsString().contains("delete"));
        assertTrue(server.rows("issues").stream().noneMatch(i -> i.get("programmeid").getAsLong() == 203));

        // Robolectric does not pass results between activities by itself, so the detail's result
        // intent is handed back to the host by hand. The group list then drops the stopped
        // programme, going from four items to three.
        shadowOf(host).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(rowNamed(list, "门店形象"));
    }

    @Test
    public void removingAProgrammeFromAChosenGroup() throws Exception {
        // The programme row is taken straight from the server's table and turned into a
        // ProgramData through JSON, so the detail screen can be opened without the group list.
        JsonObject row = server.rows("programmes").stream().filter(p -> p.get("id").getAsLong() == 203).findFirst().get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProgramGroupDetailActivity.class)
                .putExtra("program", JsonUtil.fromJson(row.toString(), ProgramData.class));
        // Here the replies are let in before the menu exists, the opposite order to startDetail.
        ProgramGroupDetailActivity detail = startDetailAfterReplies(open);
        RecyclerView list = detail.findViewById(R.id.rv_program_group_detail);
        // the counts came in before the menu was built: the more item shows all the same
        waitFor(() -> ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pgroup_more).isVisible());
        // two validity headers over the three terminals playing it
        assertEquals(5, list.getAdapter().getItemCount());

        // The programme header on the detail screen opens the full preview, which must show the
        // same four windows.
        click(detail.findViewById(R.id.mrl_program_item));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), preview.getComponent().getClassName());
        ProgramDetailActivity full = Robolectric.buildActivity(ProgramDetailActivity.class, preview).setup().get();
        ProgramPreview fullPreview = full.findViewById(R.id.program_detail_preview);
        assertEquals(4, ((ViewGroup) fullPreview.getChildAt(0)).getChildCount());

        // Position 1 of the more popup puts the terminal rows into choice mode, and choosing one
        // row puts the count into the remove button's label.
        chooseFromMoreMenu(detail, 1);
        click(deviceRow(list, "大厅主屏").findViewById(R.id.mrl_device_normal));
        assertEquals("移除(1)", ((TextView) detail.findViewById(R.id.tv_pgroup_remove)).getText().toString());
        click(detail.findViewById(R.id.mrl_pgroup_remove));
        confirm();
        // After confirming, the chosen terminal's row goes (five items become four), and the label
        // loses its count.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("移除", ((TextView) detail.findViewById(R.id.tv_pgroup_remove)).getText().toString());
        // The delete command is addressed to organization "4", and the issue row with id 304 is
        // gone from the server.
        JsonObject sent = server.rows("commandWaits").get(0);
        assertEquals("4", sent.get("organizationidList").getAsString());
        assertTrue(sent.get("commandWaitJSON").getAsString().contains("delete"));
        assertTrue(server.rows("issues").stream().noneMatch(i -> i.get("id").getAsLong() == 304));
        assertNull(deviceRow(list, "大厅主屏"));
    }

    @Test
    public void downloadingACloudProgrammeAndDeletingItLocally() throws Exception {
        // In ProgramActivity's cloud list a tap checks a row, and the shared operation button then
        // downloads the checked programmes.
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        RecyclerView cloud = activity.findViewById(R.id.rv_program_fm);
        waitFor(() -> rowNamed(cloud, "节日海报") != null);
        tap(cloud, position(cloud, "节日海报"));
        click(activity.findViewById(R.id.mrl_program_list_oper));
        // the row turns once the save's callback has come back to the main thread
        waitFor(() -> ((ViewFlipper) rowNamed(cloud, "节日海报").findViewById(R.id.vf_program_right)).getDisplayedChild() == 1);
        // Displayed child 1 of the row's right-hand flipper is the downloaded label.
        View downloaded = rowNamed(cloud, "节日海报");
        assertEquals("已下载", ((TextView) downloaded.findViewById(R.id.tv_program_right)).getText().toString());
        // The saved programme is in the local database under id 204, with owner 1, the account
        // saved in logIn.
        assertEquals(1L, (long) GreenDaoManager.getInstance().getDaoSession().getProgramDataDao().load(204L).getOwnerid());

        // mrl_uypan_u switches to the local list, where the same operation button deletes, as its
        // label shows.
        click(activity.findViewById(R.id.mrl_uypan_u));
        Fragment local = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProgramLocalFragment).findFirst().get();
        RecyclerView localList = local.getView().findViewById(R.id.rv_program_fm);
        waitFor(() -> rowNamed(localList, "节日海报") != null);
        assertEquals("删除本地节目", ((TextView) activity.findViewById(R.id.tv_program_list_oper)).getText().toString());
        // The local list holds only the downloaded programme, so position 0 is that programme.
        tap(localList, 0);
        click(activity.findViewById(R.id.mrl_program_list_oper));
        // Deleting removes the programme from the list and from the database.
        waitFor(() -> localList.getAdapter().getItemCount() == 0);
        assertNull(GreenDaoManager.getInstance().getDaoSession().getProgramDataDao().load(204L));
    }

    @Test
    public void aDownloadEndingAfterATapInTheOtherModeUnchecksItsOwnRows() throws Exception {
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        RecyclerView cloud = activity.findViewById(R.id.rv_program_fm);
        waitFor(() -> rowNamed(cloud, "节日海报") != null);
        tap(cloud, position(cloud, "节日海报"));
        click(activity.findViewById(R.id.mrl_program_list_oper));
        waitFor(() -> ((ViewFlipper) rowNamed(cloud, "节日海报").findViewById(R.id.vf_program_right)).getDisplayedChild() == 1);
        // A finished download leaves no programme checked in the cloud list.
        assertNull(fragment(activity, ProgramFragment.class).getCheckedPrograms());
        // The local fragment has taken in the first download before the second round starts.
        waitFor(() -> fragment(activity, ProgramLocalFragment.class).hasData());

        tap(cloud, position(cloud, "周末促销"));
        // From here, io work is queued on the TestScheduler, so the second download's save cannot
        // finish until triggerActions below.
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(io -> held);
        click(activity.findViewById(R.id.mrl_program_list_oper));
        // before the save is done the user goes to the local list and taps its button with none chosen
        click(activity.findViewById(R.id.mrl_uypan_u));
        click(activity.findViewById(R.id.mrl_program_list_oper));
        // With nothing chosen in the local list, its button only shows a prompt toast.
        assertEquals("请选择节目", ShadowToast.getTextOfLatestToast());
        // The hook is cleared before the queue is released, so work scheduled on io after this
        // point runs on real threads.
        RxJavaHooks.setOnIOScheduler(null);
        held.triggerActions();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The late success still clears the cloud list's own checked rows, even though the user
        // has since acted in the other mode.
        assertNull(fragment(activity, ProgramFragment.class).getCheckedPrograms());
    }

    @Test
    public void aRecreatedProgrammeScreenKeepsOneOfEachList() throws Exception {
        ActivityController<ProgramActivity> controller = Robolectric.buildActivity(ProgramActivity.class).setup();
        waitFor(() -> rowNamed(controller.get().findViewById(R.id.rv_program_fm), "节日海报") != null);
        // recreate destroys and rebuilds the activity from its saved state, from which the
        // fragment manager restores fragments.
        controller.recreate();
        ProgramActivity activity = controller.get();
        // Exactly two fragments, one cloud list and one local list. With duplicates, the
        // fragment() helper could pick a stale one.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        RecyclerView cloud = fragment(activity, ProgramFragment.class).getView().findViewById(R.id.rv_program_fm);
        waitFor(() -> rowNamed(cloud, "节日海报") != null);
        tap(cloud, position(cloud, "节日海报"));
        click(activity.findViewById(R.id.mrl_program_list_oper));
        // The download still goes through the recreated screen and reaches the database.
        waitFor(() -> GreenDaoManager.getInstance().getDaoSession().getProgramDataDao().load(204L) != null);
    }

    @Test
    public void pullingToRefreshWhileTheNextPageLoadsShowsTheFirstPageAlone() throws Exception {
        // Ten more programmes owned by user 1, ids 211 to 220, so the cloud list spans more than
        // one page; the first page is expected to hold ten rows.
        for (int id = 211; id <= 220; id++) {
            server.insert("programmes", CloudPlatformServer.row("id", id, "ownerid", 1, "programmename", "节目" + id));
        }
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        RecyclerView cloud = activity.findViewById(R.id.rv_program_fm);
        waitFor(() -> cloud.getAdapter().getItemCount() == 10);
        // Checks the first row, so the test can see the refresh clear the checks.
        tap(cloud, 0);
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(io -> held);
        // scrolled to the end, the next page is asked for; a pull to refresh comes before it answers
        cloud.smoothScrollToPosition(9);
        // Two seconds of looper time let the smooth scroll finish and the list ask for the next
        // page, which then waits on the held scheduler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The refresh listener is a private field of ProgramFragment, read by reflection so that
        // onRefresh can be called just as a pull would call it.
        Field refresh = ProgramFragment.class.getDeclaredField("refreshListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(fragment(activity, ProgramFragment.class))).onRefresh();
        RxJavaHooks.setOnIOScheduler(null);
        // Both requests run now, the page request queued first. The list must end as the first
        // page alone: ten rows starting at id 201, with nothing checked.
        held.triggerActions();
        idle();
        assertEquals(10, cloud.getAdapter().getItemCount());
        assertEquals(201L, (long) ((ProgramFragment.ProgramAdapter) cloud.getAdapter()).getItem(0).getId());
        assertNull(fragment(activity, ProgramFragment.class).getCheckedPrograms());
    }

    @Test
    public void aFailedLoadShowsWhyInsteadOfTheSpinner() throws Exception {
        JsonObject row = server.rows("programmes").stream().filter(p -> p.get("id").getAsLong() == 203).findFirst().get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProgramGroupDetailActivity.class)
                .putExtra("program", JsonUtil.fromJson(row.toString(), ProgramData.class));
        // With the server stopped before any screen starts, every request from the three screens
        // fails.
        server.stop();
        ProgramGroupDetailActivity detail = Robolectric.buildActivity(ProgramGroupDetailActivity.class, open).setup().get();
        // A second host carries the group fragment and a third carries the programme fragment, so
        // all three loading layouts can be checked.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProgramGroupFragment()).commitNow();
        ProgramFragment programmes = new ProgramFragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, programmes).commitNow();
        for (View loading : new View[] {detail.findViewById(R.id.loadingLayout), host.findViewById(R.id.loadingLayout),
                programmes.getView().findViewById(R.id.loadingLayout)}) {
            // Each loadingLayout is a ViewFlipper whose child 1 is the failure view, and that
            // view's second child holds the message text.
            waitFor(() -> ((ViewFlipper) loading).getDisplayedChild() == 1);
            assertEquals("请求失败", ((TextView) ((ViewGroup) ((ViewGroup) loading).getChildAt(1)).getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void pickingOneProgrammeReturnsIt() throws Exception {
        // isSingle asks for single choice; the tapped programme, id 202, must come back in the
        // result intent under "program".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProgramSelectActivity.class).putExtra("isSingle", true);
        ProgramSelectActivity activity = Robolectric.buildActivity(ProgramSelectActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_program_fm);
        waitFor(() -> rowNamed(list, "周末促销") != null);
        tap(list, position(list, "周末促销"));
        shadowOf(activity).clickMenuItem(R.id.action_confirm);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ProgramData picked = shadowOf(activity).getResultIntent().getParcelableExtra("program");
        assertEquals(202L, (long) picked.getId());
    }

    private static <T extends Fragment> T fragment(ProgramActivity activity, Class<T> type) {
        // Returns the activity's first fragment of the given type; Optional.get throws
        // NoSuchElementException if none is attached.
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * The detail screen with its first frames (the toolbar's menu) drawn before the platform's
     * replies come in, as on a device: its requests wait until then.
     */
    private static ProgramGroupDetailActivity startDetail(Intent open) {
        // From now on, every request the screen schedules on io is queued on this scheduler
        // instead of running.
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(io -> held);
        ProgramGroupDetailActivity detail = Robolectric.buildActivity(ProgramGroupDetailActivity.class, open).setup().get();
        // 100 ms of looper time, several 16 ms frames, lets the posted menu work run while the
        // requests stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The hook is reset before triggering, so only the requests queued so far are released,
        // and any follow-up goes to real io threads.
        RxJavaHooks.setOnIOScheduler(null);
        held.triggerActions();
        return detail;
    }

    /** The detail screen on a quick platform: its replies (groups, then counts) land before its menu is built. */
    private static ProgramGroupDetailActivity startDetailAfterReplies(Intent open) {
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(io -> held);
        // Only create runs, so no frame or menu exists yet while the replies are delivered.
        ActivityController<ProgramGroupDetailActivity> controller = Robolectric.buildActivity(ProgramGroupDetailActivity.class, open).create();
        // Each round releases what is queued and lets the main looper handle the reply, which may
        // queue the next request; two rounds cover groups, then counts.
        for (int reply = 0; reply < 2; reply++) {
            held.triggerActions();
            idle();
        }
        RxJavaHooks.setOnIOScheduler(null);
        // The remaining lifecycle steps then build the menu on top of data that is already there.
        return controller.start().postCreate(null).resume().visible().get();
    }

    private void chooseFromMoreMenu(ProgramGroupDetailActivity detail, int item) throws Exception {
        // The more item becomes visible only once the menu is built, so the test waits for it
        // before clicking.
        waitFor(() -> ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pgroup_more).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_pgroup_more);
        // The popup's content is a RecyclerView, measured and laid out by hand at 600 px wide and
        // at most 900 tall, so its rows have bounds for tap to aim at.
        RecyclerView items = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 600, items.getMeasuredHeight());
        tap(items, item);
        idle();
    }

    private static void confirm() {
        // Takes the most recent alert dialog and presses its positive button; the test fails here
        // if no dialog was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A click on a ripple layout, which hands it to its child view. */
    private static void click(View ripple) {
        ((ViewGroup) ripple).getChildAt(0).performClick();
        // Idling runs whatever the click posted, such as requests' callbacks and dialog creation.
        idle();
    }

    /** A tap on a row, as the rows' ItemClickHelper sees it. */
    private static void tap(RecyclerView list, int position) {
        // The row must be bound; findViewHolderForAdapterPosition gives null otherwise, and
        // reading itemView then throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the row's centre are dispatched to the list, so
        // touch-based item listeners see a tap that performClick on the row would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static int position(RecyclerView list, String name) {
        // Callers wait for the named row to be bound before asking for its position.
        return list.getChildAdapterPosition(rowNamed(list, name));
    }

    private static View rowNamed(RecyclerView list, String name) {
        return rowWith(list, R.id.tv_program_name, name);
    }

    private static View deviceRow(RecyclerView list, String name) {
        return rowWith(list, R.id.tv_device_name, name);
    }

    private static View rowWith(RecyclerView list, int textId, String text) {
        // Scans only the children currently attached, so rows scrolled out of view are not found.
        // contentEquals compares whatever CharSequence the TextView holds, and the method returns
        // null when no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, each advancing the main looper 16 ms and sleeping 10 ms of real time
        // so io threads can progress: about 5 s of sleep in all.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // a frame's worth of time, so that posted frame work (the toolbar's menu) runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        // The condition is evaluated once more, so a timeout fails with this message.
        assertTrue("condition met in time", condition.call());
    }
}

/*
 * Drives the role, role-user, authority and colleague screens against a server held by
 * StandInSession, which is logged in before each test and stopped after it. Tests build activities
 * with Robolectric, change the server's tables directly through session.server, trigger refreshes,
 * and poll with waitUntil until the expected rows appear. row, holds and click find and tap rows
 * by their visible text; friendOpened and shownPage read which activity was started and which page
 * a loading layout shows. The pages are 0 for the spinner, 1 for the empty or failure page and 2
 * for content.
 */
package com.melrelor.cloudpublishapp.activity;

import static com.melrelor.cloudpublishapp.activity.StandInSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.balysv.materialripple.MaterialRippleLayout;
import com.gardetro.mylibrary.FrescoTestApplication;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Roles, their users and authorities, and colleagues, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
public class AuthorityScreensTest {
    private StandInSession session;

    @Before
    public void logIn() throws Exception {
        // Each test starts with a fresh session logged in as the first account; the After method
        // stops it even when a test fails.
        session = new StandInSession().login("13800000001");
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void roleOpensItsUsersAndAUserHisInfo() throws Exception {
        AuthorityGroupActivity groups = Robolectric.buildActivity(AuthorityGroupActivity.class).setup().get();
        // Waiting for the colleague's row rather than the role's ensures the child rows have been
        // laid out as well.
        waitUntil(() -> row(groups.elistView, "店长小王") != null);
        View role = row(groups.elistView, "门店管理");
        // The role row's right-hand text is expected to read 1, and the colleague row's second
        // text his phone number.
        assertEquals("1", ((TextView) role.findViewById(R.id.tv_goods_list_right)).getText().toString());
        assertEquals("13800000002", ((TextView) row(groups.elistView, "店长小王").findViewById(R.id.tv_goods_list_text2)).getText().toString());

        click(role);
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        Intent users = shadowOf(groups).getNextStartedActivity();
        assertEquals(AuthorityGroupUserActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("门店管理", users.getStringExtra("name"));
        AuthorityGroupUserActivity roleUsers = Robolectric.buildActivity(AuthorityGroupUserActivity.class, users).setup().get();
        RecyclerView list = roleUsers.findViewById(R.id.rv_authority_group_user);
        waitUntil(() -> row(list, "店长小王") != null);
        click(row(list, "店长小王"));
        assertEquals(2L, (long) friendOpened(roleUsers).getId());
    }

    @Test
    public void refreshFollowsTheStandIn() throws Exception {
        AuthorityGroupActivity groups = Robolectric.buildActivity(AuthorityGroupActivity.class).setup().get();
        waitUntil(() -> row(groups.elistView, "门店管理") != null);

        // Emptying the server's roles table and refreshing must remove the role rows but keep the
        // colleague group, which then becomes the first row.
        session.server.rows("roles").clear();
        groups.refreshListener.onRefresh();
        waitUntil(() -> row(groups.elistView, "门店管理") == null && row(groups.elistView, "店长小王") != null);
        assertEquals("我的同事", ((TextView) groups.elistView.getChildAt(0)).getText().toString());

        // Keeping only user id 1 leaves no colleague to list, so the refresh must switch to the
        // empty page. Adding user 3 afterwards must bring back the content page, index 2.
        session.server.rows("users").removeIf(u -> u.get("id").getAsLong() != 1);
        groups.refreshListener.onRefresh();
        waitUntil(() -> shownPage(groups) == 1);
        session.server.insert("users", CloudPlatformServer.row("id", 3, "phone", "13800000003", "nickname", "新同事", "roleid", 1));
        groups.refreshListener.onRefresh();
        waitUntil(() -> row(groups.elistView, "新同事") != null);
        assertEquals(2, shownPage(groups));
    }

    @Test
    public void aFrameDrawnWhileARefreshIsOutKeepsTheGroupsItShows() throws Exception {
        AuthorityGroupActivity groups = Robolectric.buildActivity(AuthorityGroupActivity.class).setup().get();
        waitUntil(() -> row(groups.elistView, "店长小王") != null);
        groups.refreshListener.onRefresh();
        // a layout pass before the reply lands: the rows shown stay, the colleague's included
        ExpandableListView list = groups.elistView;
        // requestLayout marks the list dirty, so a measure and layout with unchanged sizes still
        // rebuild its rows from the adapter while the refresh's reply is pending.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Passes only if the adapter keeps reporting the previous groups, colleague included,
        // until the new reply replaces them.
        assertNotNull(row(list, "店长小王"));
    }

    @Test
    public void aFirstLoadThatFailsShowsWhyInsteadOfTheSpinner() throws Exception {
        session.server.stop();
        AuthorityGroupActivity groups = Robolectric.buildActivity(AuthorityGroupActivity.class).setup().get();
        AuthorityDetailActivity authorities = Robolectric.buildActivity(AuthorityDetailActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        waitUntil(() -> shownPage(groups) == 1 && shownPage(authorities) == 1);
        // row searches the flipper's pages, so this finds the failure page that holds the text.
        assertNotNull(row((ViewGroup) groups.findViewById(R.id.loadingLayout), "请求失败"));
        assertNotNull(row((ViewGroup) authorities.findViewById(R.id.loadingLayout), "请求失败"));
    }

    @Test
    public void roleAuthoritiesAreRowsWithTheirChildrenAsTags() throws Exception {
        AuthorityGroupUserActivity roleUsers = Robolectric.buildActivity(AuthorityGroupUserActivity.class,
                new Intent().putExtra("id", 1L).putExtra("name", "门店管理")).setup().get();
        shadowOf(roleUsers).clickMenuItem(R.id.action_text);
        Intent detail = shadowOf(roleUsers).getNextStartedActivity();
        assertEquals(AuthorityDetailActivity.class.getName(), detail.getComponent().getClassName());

        AuthorityDetailActivity authorities = Robolectric.buildActivity(AuthorityDetailActivity.class, detail).setup().get();
        RecyclerView rows = authorities.findViewById(R.id.rv_authority_detail);
        waitUntil(() -> row(rows, "终端管理") != null);
        // Each authority row shows its child authorities as tag views: two here, the first with
        // the expected label.
        ViewGroup tags = row(rows, "终端管理").findViewById(R.id.tagview_authority);
        assertEquals(2, tags.getChildCount());
        assertEquals("终端控制", ((TextView) tags.getChildAt(0)).getText().toString());

        // A role whose authorityids string is empty must show the empty page instead of content.
        session.server.insert("roles", CloudPlatformServer.row("id", 3, "ownerid", 1, "rolename", "空角色", "authorityids", ""));
        AuthorityDetailActivity empty = Robolectric.buildActivity(AuthorityDetailActivity.class,
                new Intent().putExtra("id", 3L)).setup().get();
        waitUntil(() -> shownPage(empty) == 1);
    }

    @Test
    public void colleagueShowsHisRowsThenGrantorAndRoles() throws Exception {
        AuthorityGroupActivity groups = Robolectric.buildActivity(AuthorityGroupActivity.class).setup().get();
        waitUntil(() -> row(groups.elistView, "店长小王") != null);
        click(row(groups.elistView, "店长小王"));
        // The User parcel passed to FriendInfoActivity is the one the group screen put in its
        // intent.
        FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent().putExtra("user", friendOpened(groups))).setup().get();
        RecyclerView rows = info.findViewById(R.id.rv_friend_info);
        // The name is asserted before any wait because it comes from the parcel; the grantor,
        // remark and group rows fill in only after the server replies.
        assertEquals("店长小王", ((TextView) info.findViewById(R.id.tv_usercenter_name)).getText().toString());
        waitUntil(() -> "演示商户".equals(right(row(rows, "授权人"))));
        assertEquals("一号门店", right(row(rows, "备注名称")));
        assertEquals("门店管理", right(row(rows, "所在授权组")));
    }

    @Test
    public void aColleagueWithoutScreenshotIsRefusedIt() throws Exception {
        // The first account holds the screenshot authority here, so its refusal after logging in
        // as the second account shows that AuthorityManager follows the current login.
        assertTrue(AuthorityManager.getInstance().hasAuthority("截屏"));
        session.login("13800000002");
        DeviceControllerActivity controller = Robolectric.buildActivity(DeviceControllerActivity.class,
                new Intent().putExtra("id", 101L).putExtra("deviceName", "大厅主屏")).setup().get();
        int messages = session.server.rows("messages").size();
        click(controller.findViewById(R.id.mrl_device_controller_screenshot));
        assertEquals("您没有此权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) controller.findViewById(R.id.rv_device_controller)).getAdapter().getItemCount());
        // A second of main-looper time gives any queued request a chance to reach the server, so
        // an unchanged message count shows that nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(messages, session.server.rows("messages").size());
    }

    private static User friendOpened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("user");
    }

    private static int shownPage(Activity activity) {
        // Treats the view with id loadingLayout as a ViewFlipper; its displayed child index is the
        // page number.
        return ((ViewFlipper) activity.findViewById(R.id.loadingLayout)).getDisplayedChild();
    }

    private static String right(View row) {
        return ((TextView) row.findViewById(R.id.tv_settingview_right)).getText().toString();
    }

    /** The shown row holding a TextView with this text, or null. */
    static View row(ViewGroup list, String text) {
        // Only direct children are checked, and for list views these are the rows currently laid
        // out, so an off-screen row is not found. The whole row is returned, not the TextView
        // inside it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // A TextView matches only on exactly equal text; any other view matches when one of its
        // descendants does, searched depth first.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tap on a row: the ripple hands its click to its child. */
    static void click(View row) {
        // Turns a row that was never found into an assertion failure instead of a
        // NullPointerException.
        assertNotNull(row);
        (row instanceof MaterialRippleLayout ? ((MaterialRippleLayout) row).getChildView() : row).performClick();
    }
}

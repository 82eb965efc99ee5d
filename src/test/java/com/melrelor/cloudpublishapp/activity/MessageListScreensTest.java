/*
 * Drives the Messages tab fragment, MessageCategoryActivity and the XMPP notification path against
 * a CloudPlatformServer. Each case is set up by changing the server's messages rows before or
 * between screen actions. Each test opens a StandInSession, logs in through UserApi, saves the
 * user and clears the cached MessageManager and MessageNotifier instances before any screen is
 * built. Lists are read through the row, text and until helpers of MessageDetailScreensTest. tap
 * sends a real touch down and up so that the list's own touch handling decides the click. The
 * notification test runs Prosody by script and a second XMPP connection that plays the platform.
 */
package com.melrelor.cloudpublishapp.activity;

import static com.melrelor.cloudpublishapp.activity.MessageDetailScreensTest.row;
import static com.melrelor.cloudpublishapp.activity.MessageDetailScreensTest.script;
import static com.melrelor.cloudpublishapp.activity.MessageDetailScreensTest.text;
import static com.melrelor.cloudpublishapp.activity.MessageDetailScreensTest.until;
import static com.melrelor.cloudpublishapp.terminal.TerminalGroupsTest.swipeUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.gardetro.mylibrary.FrescoTestApplication;
import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.fragment.MessageFragment;
import com.melrelor.cloudpublishapp.modules.message.MessageManager;
import com.melrelor.cloudpublishapp.modules.message.MessageNotifier;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.xmpp.CloudPublishMsgService;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;
import com.melrelor.cloudpublishapp.stubs.xmpp.XmppAccounts;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;

/**
 * The Messages tab, a category's list and the review notification driven as the merchant uses
 * them, against the cloud platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
public class MessageListScreensTest {

    private StandInSession session;
    private CloudPlatformServer server;

    @Before
    public void logIn() throws Exception {
        session = new StandInSession();
        server = session.server;
        // Blocks on the first login response, then saves the same account locally before the
        // singletons are cleared.
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().first();
        UserManager.getInstance().saveUser("1", "13800000001", "123456", "merchant", "", "13800000001");
        // the singletons hold the previous test's database and notification manager
        for (Class<?> c : new Class<?>[]{MessageManager.class, MessageNotifier.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void messagesTabShowsTheNewestPerCategoryAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its view and rv_message can be found
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_message);
        // row 4 is 淘屏审核, whose newest message is the unread ad change
        until(() -> "用户[张三]申请更换广告, 请审核".equals(text(list, 4, R.id.tv_message_list_content)));
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.iv_message_new).getVisibility());

        // Taps through the list's touch handling rather than performClick, then reads the intent
        // it started; opening the category should also clear the new marker on that row.
        tap(list, row(list, 4));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageCategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is the category's message types as one bracketed string, the same form the
        // other tests pass in by hand.
        assertEquals("[taoping_send_check,change_send_check]", opened.getStringExtra("msgtypes"));
        until(() -> row(list, 4).findViewById(R.id.iv_message_new).getVisibility() == View.GONE);
    }

    @Test
    public void orderMessagesOpenedFromTheTabListEveryMessageAcrossPagesAndOnRefresh() throws Exception {
        // ten unread order messages after the seeded, read one: eleven, more than a page of 10
        JsonObject seeded = server.rows("messages").stream().filter(m -> m.get("id").getAsLong() == 402).findFirst().get();
        for (int i = 0; i < 10; i++) {
            JsonObject m = seeded.deepCopy();
            m.remove("id");
            // Replaces 10:00 in the timestamp with 11:0 followed by i, so copy 3 gets 11:03 and
            // all ten sort after the seeded message and in order among themselves; this needs the
            // seeded time to contain 10:00 and i to stay below 10.
            m.addProperty("createddtm", seeded.get("createddtm").getAsString().replace("10:00", "11:0" + i));
            m.addProperty("status", 0);
            server.insert("messages", m);
        }
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        final RecyclerView tab = (RecyclerView) host.findViewById(R.id.rv_message);
        // Row 3 of the tab must be bound and must show the new marker before it is tapped.
        until(() -> row(tab, 3) != null && row(tab, 3).findViewById(R.id.iv_message_new).getVisibility() == View.VISIBLE);  // 订单消息
        tap(tab, row(tab, 3));
        MessageCategoryActivity screen = Robolectric.buildActivity(MessageCategoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_category);
        // The first page holds 10 of the 11 order messages.
        until(() -> list.getAdapter().getItemCount() == 10);
        // Scrolls to the last loaded item and idles so the list settles at its end before the
        // swipe asks for the next page.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        swipeUp(list);
        // Only the eleventh message is on page two, so the count reaches 11.
        until(() -> list.getAdapter().getItemCount() == 11);

        // A refresh reloads only the first page, which brings the count back to 10.
        screen.refreshListener.onRefresh();
        until(() -> list.getAdapter().getItemCount() == 10);

        // the platform now has no order messages: a refresh empties the list
        server.rows("messages").removeIf(m -> "msg_order".equals(m.get("msgtype").getAsString()));
        screen.refreshListener.onRefresh();
        until(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void categoryThatCannotLoadShowsTheError() throws Exception {
        // Points the app at port 1 on the local host and clears the cached ApiClient together with
        // that change, so the category's load cannot connect.
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:1");   // nothing listens there
        ApiClient.instance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCategoryActivity.class)
                .putExtra("title", "订单消息").putExtra("msgtypes", "[msg_order]");
        MessageCategoryActivity screen = Robolectric.buildActivity(MessageCategoryActivity.class, intent).setup().get();
        final ViewFlipper loading = (ViewFlipper) screen.findViewById(R.id.loadingLayout);
        until(() -> loading.getDisplayedChild() == 1);   // the error in place of the loading animation
    }

    @Test
    public void adChangeApprovedInTheListIsRecordedAndShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCategoryActivity.class)
                .putExtra("title", "淘屏审核").putExtra("msgtypes", "[taoping_send_check,change_send_check]");
        MessageCategoryActivity screen = Robolectric.buildActivity(MessageCategoryActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_category);
        until(() -> row(list, 0) != null);

        row(list, 0).findViewById(R.id.tv_msgcategory_btn2).performClick();   // 同意 (the ripple hands its click listener to its child)
        // The approval is sent in the background, so the wait is on the server's approvals rows
        // rather than on the screen.
        until(() -> server.rows("approvals").size() == 1);
        JsonObject approval = server.rows("approvals").get(0);
        // The approval refers to message 411 with status 1, and the row's right-hand title then
        // changes to the agreed label.
        assertEquals(411, approval.get("messageid").getAsLong());
        assertEquals(1, approval.get("status").getAsInt());
        until(() -> "已同意".equals(text(list, 0, R.id.tv_msgcategory_title_right)));
    }

    @Test
    public void programmeReviewWithoutAnyApproveListIsStillDescribed() throws Exception {
        // Removes both approval fields from message 401 so the row's description has to be built
        // without them, and it must still contain the bracketed name.
        JsonObject review = server.rows("messages").stream().filter(m -> m.get("id").getAsLong() == 401).findFirst().get();
        review.remove("messageApproveList");
        review.remove("approveListStr");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCategoryActivity.class)
                .putExtra("title", "发布审核").putExtra("msgtypes", "[programme_send_check,programme_update_send_check]");
        MessageCategoryActivity screen = Robolectric.buildActivity(MessageCategoryActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_category);
        until(() -> row(list, 0) != null);
        // The rendered content doubles as the failure message, so a failure shows what the row
        // actually says.
        assertTrue(text(list, 0, R.id.tv_msgcategory_content), text(list, 0, R.id.tv_msgcategory_content).contains("[新品推荐]"));
    }

    @Test
    public void adChangeRowRefreshedToANewerOneDropsTheEarlierReviewRemark() throws Exception {
        JsonObject rejected = server.rows("messages").stream().filter(m -> m.get("id").getAsLong() == 411).findFirst().get();
        // The copy is taken before the edits below, so newer keeps the unreviewed state while
        // rejected gets status 2 and a remark.
        JsonObject newer = rejected.deepCopy();
        rejected.addProperty("approvalstatus", 2);
        rejected.add("messageApproveList", new JsonParser().parse("[{\"id\":1,\"userid\":1,\"status\":2,\"remark\":\"画面不清\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCategoryActivity.class)
                .putExtra("title", "淘屏审核").putExtra("msgtypes", "[taoping_send_check,change_send_check]");
        MessageCategoryActivity screen = Robolectric.buildActivity(MessageCategoryActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_category);
        // Row 0 shows the rejected label while the rejected message is the newest in the category.
        until(() -> "已拒绝".equals(text(list, 0, R.id.tv_msgcategory_title_right)));

        newer.remove("id");
        // A time of 11:00 puts the copy ahead of the rejected message after the refresh.
        newer.addProperty("createddtm", newer.get("createddtm").getAsString().replace("10:00", "11:00"));
        server.insert("messages", newer);
        screen.refreshListener.onRefresh();
        // An empty right-hand title shows that row 0 now holds the unreviewed copy.
        until(() -> "".equals(text(list, 0, R.id.tv_msgcategory_title_right)));
        tap(list, row(list, 0));
        // The opened screen gets no remark extra, so the remark of the earlier rejected message is
        // not carried over to the newer row.
        assertEquals(null, shadowOf(screen).getNextStartedActivity().getStringExtra("remark"));
    }

    @Test
    public void reviewPushedOverXmppShowsANotificationOpeningItsCategory() throws Exception {
        File run = new File("target/prosody-messages");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        script(run, port, "stop-prosody.sh");
        script(run, port, "start-prosody.sh");
        XmppAccounts.register("127.0.0.1", "127.0.0.1", port, "1", "user-pw");
        XmppAccounts.register("127.0.0.1", "127.0.0.1", port, "2", "platform-pw");
        // The shared XMPP port field is set before the service starts and put back in the finally
        // block.
        AppConfig.ServerConfig.XmppConfig.port = port;
        // Stores the XMPP credentials of account 1, which was registered just above.
        UserManager.getInstance().saveAccount("1", "user-pw");
        Application app = RuntimeEnvironment.getApplication();
        // A second connection with security disabled logs in as account 2 and sends the pushes as
        // the platform.
        XMPPTCPConnection platform = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("127.0.0.1")
                .setHost("127.0.0.1").setPort(port).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        ServiceController<CloudPublishMsgService> service = null;
        try {
            // the app's start path, then the platform pushes a TaoPing review to the user
            MessageNotifier.getInstance().startMessageService(app);
            // Under Robolectric, startMessageService only records the service intent, so the test
            // takes that intent and runs create and startCommand on it itself.
            service = Robolectric.buildService(CloudPublishMsgService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The platform sends only after the app's session is authenticated, so the push is not
            // sent before the user is online.
            until(() -> XmppManager.getInstance().isAuthenticated());
            platform.connect();
            platform.login("2", "platform-pw");
            ChatManager.getInstanceFor(platform).createChat("1@127.0.0.1").sendMessage("{\"senderid\":2,\"touserid\":1,"
                    + "\"msgtype\":\"taoping_send_check\",\"msgcontent\":\"{}\",\"createddtm\":\"2026-01-01 10:00:00\"}");

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications are looked up by tag and id: the tag is the message's msgtype and the
            // id is 1.
            until(() -> shadowOf(nm).getNotification("taoping_send_check", 1) != null);
            // a programme review for the same user leaves the first notification opening its own category
            ChatManager.getInstanceFor(platform).createChat("1@127.0.0.1").sendMessage("{\"senderid\":2,\"touserid\":1,"
                    + "\"msgtype\":\"programme_send_check\",\"msgcontent\":\"{}\",\"createddtm\":\"2026-01-01 10:05:00\"}");
            until(() -> shadowOf(nm).getNotification("programme_send_check", 1) != null);
            // The PendingIntent's saved intent is the one a tap on the notification would fire.
            Intent tapped = shadowOf(shadowOf(nm).getNotification("taoping_send_check", 1).contentIntent).getSavedIntent();
            assertEquals(MessageCategoryActivity.class.getName(), tapped.getComponent().getClassName());
            assertEquals("淘屏审核", tapped.getStringExtra("title"));
            assertEquals("[taoping_send_check,change_send_check]", tapped.getStringExtra("msgtypes"));
        } finally {
            platform.disconnect();
            // service stays null if starting it failed, so it is destroyed only when it was built.
            if (service != null) {
                service.destroy();
            }
            XmppManager.getInstance().disconnect();
            // Restores the shared port field so later code in the same JVM does not keep this
            // run's port.
            AppConfig.ServerConfig.XmppConfig.port = 5222;
            script(run, port, "stop-prosody.sh");
        }
    }

    private static void tap(RecyclerView list, View row) {
        // Down and up share the row's centre and are 50 ms apart, well short of a long press; the
        // row's left and top are relative to the list, so the point is in the list's coordinates.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs any click posted on the up event before the caller checks what it did.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Opens MessageDetailActivity and PicturePreviewActivity with hand-built intents, then uses until
 * to wait for the list rows, the loading flipper or the preview page to reach the expected state.
 * Each test starts a StandInSession, logs in through the app's own UserApi and saves the same
 * account in UserManager. The screenshot test also starts Prosody by script, a TerminalStandIn and
 * the app's XmppManager, then stops all three in reverse order. row, text, until and script are
 * static so that MessageListScreensTest can reuse them.
 */
package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gardetro.mylibrary.FrescoTestApplication;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * A message's detail and picture screens driven as the merchant uses them, against the cloud
 * platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
public class MessageDetailScreensTest {

    private StandInSession session;
    private CloudPlatformServer server;

    @Before
    public void logIn() throws Exception {
        session = new StandInSession();
        server = session.server;
        // Blocks on the first emission of the login call, so it has completed before saveUser runs
        // and before any screen is built.
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().first();
        UserManager.getInstance().saveUser("1", "13800000001", "123456", "merchant", "", "13800000001");
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void publishDetailShowsEachTerminalsDownloadState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("handlerId", "412").putExtra("msgType", "update_paper");
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_message_detail);
        // Waits for the adapter, a count of two and a bound row 1, because text returns null until
        // the second row has been laid out.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        assertEquals("大厅主屏", text(list, 0, R.id.tv_settingview_left));
        assertEquals("100%", text(list, 0, R.id.tv_settingview_right));
        assertEquals("收银台屏", text(list, 1, R.id.tv_settingview_left));
        assertEquals("0%", text(list, 1, R.id.tv_settingview_right));
    }

    @Test
    public void programmeCheckOpenedWithoutApproveTypeEndsItsLoading() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("handlerId", "401").putExtra("msgType", "programme_send_check");
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        final ViewFlipper loading = (ViewFlipper) screen.findViewById(R.id.loadingLayout);
        until(() -> loading.getDisplayedChild() == 1);   // the empty state, as the message path shows it
    }

    @Test
    public void originalScreenshotArrivesFromTheTerminal() throws Exception {
        // Prosody, a terminal holding the original of "shot_small.png", and the user's XMPP session
        // carrying replies onto the app's bus as CloudPublishMsgService does
        File run = new File("target/prosody-messages"), screens = new File(run, "screens");
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so that
        // Prosody can take the port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Stopping first clears any Prosody left running in the same run directory before the
        // fresh start.
        script(run, port, "stop-prosody.sh");
        script(run, port, "start-prosody.sh");
        screens.mkdirs();
        Files.write(new File(screens, "shot.png").toPath(), new byte[]{1});
        // Account 1 is registered on the server before the terminal or the app logs in.
        XmppAccounts.register("127.0.0.1", "127.0.0.1", port, "1", "user-pw");
        TerminalStandIn terminal = new TerminalStandIn("127.0.0.1", "127.0.0.1", port, "1001", "terminal-pw", screens);
        XmppManager xmpp = XmppManager.getInstance();
        try {
            terminal.start();
            xmpp.configure("127.0.0.1", "app", "127.0.0.1", port);
            // Every chat message is parsed with HMessage.parse and posted to RxBus; the listener
            // is added before connect and login so no early reply is missed.
            xmpp.addChatMessageListener((chat, message) -> RxBus.getInstance().post(HMessage.parse(message)));
            xmpp.connect();
            xmpp.login("1", "user-pw");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                    .putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList("http://127.0.0.1/shot_small.png")))
                    .putExtra("dId", 1001L).putExtra("smallPicName", "shot_small.png");
            PicturePreviewActivity screen = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
            final ViewGroup pager = (ViewGroup) screen.findViewById(R.id.vp_picture_preview);
            // page 0 shows the small picture under a spinner until the original's reply arrives
            until(() -> ((ViewGroup) pager.getChildAt(0)).getChildAt(2).getVisibility() == View.GONE);
        } finally {
            // Runs even when the wait times out, so Prosody and both connections are always shut
            // down.
            xmpp.disconnect();
            terminal.close();
            script(run, port, "stop-prosody.sh");
        }
    }

    static void script(File run, int port, String name) throws Exception {
        run.mkdirs();
        // The script path is relative to the working directory, and stderr is merged into stdout,
        // with both appended to scripts.log in the run directory.
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/xmpp/" + name).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(run, "scripts.log")));
        pb.environment().put("XMPP_STUB_DIR", run.getAbsolutePath());
        pb.environment().put("XMPP_PORT", String.valueOf(port));
        // waitFor blocks until the script exits, and a non-zero exit fails with the script's name
        // as the message.
        assertEquals(name, 0, pb.start().waitFor());
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out at exactly 1080 by 1920 so the RecyclerView binds the rows that
        // fit; without a layout pass, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position is not laid out, for example past the item count or below the
        // laid-out height.
        return holder == null ? null : holder.itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Null when the row is not bound; the id must name a TextView in that row or the cast
        // throws.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, giving the io threads up to 20 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Each pass idles the main looper so work posted from the io threads runs, then checks the
        // condition; 1000 passes of 20 ms sleep give about 20 s.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the loop, which fails with the message condition never held.
        assertTrue("condition never held", condition.call());
    }
}

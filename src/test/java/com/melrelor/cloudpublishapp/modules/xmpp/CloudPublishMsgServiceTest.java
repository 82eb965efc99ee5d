/*
 * Runs the message service against a real Prosody started by shell scripts and a
 * CloudPlatformServer, with a TerminalStandIn logged in as account 1001. Prosody and the terminal
 * live for the whole class. Each test logs in over HTTP, starts the service through
 * MessageNotifier, and waits until XMPP is authenticated. One test sends a command to the terminal
 * and expects its reply as an HMessage on RxBus. The other logs in a second XMPP account and sends
 * a message to user 1, expecting a system notification. Every wait pumps the Robolectric main
 * looper.
 */
package com.melrelor.cloudpublishapp.modules.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardetro.mylibrary.modules.bus.RxBus;
import com.gardetro.mylibrary.modules.command.CommandSender;
import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.bean.message.cmd.CmdDeviceLock;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.message.MessageNotifier;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;
import com.melrelor.cloudpublishapp.stubs.terminal.TerminalStandIn;
import com.melrelor.cloudpublishapp.stubs.xmpp.XmppAccounts;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The message service started the app's way (MessageNotifier.startMessageService: UC/xmppReg on
 * the cloud stand-in, which creates the account on Prosody) and logged in over XMPP: a terminal's
 * reply to a command reaches the message bus, and a platform message reaches the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPublishMsgServiceTest {

    /**
     * Holds the Prosody data, the scripts' log and the terminal's screens directory.
     */
    private static final File RUN_DIR = new File("target/prosody-msgservice");
    /**
     * Shared by the scripts, the terminal, the service's XMPP property and the platform connection
     * in platformMessageIsNotified.
     */
    private static int xmppPort;
    private static TerminalStandIn terminal;

    private CloudPlatformServer cloud;
    private ServiceController<CloudPublishMsgService> service;

    @BeforeClass
    public static void startXmpp() throws Exception {
        // Binding port 0 lets the OS choose a free port; the socket is closed at once so Prosody
        // can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            xmppPort = free.getLocalPort();
        }
        // Stop runs before start, so whatever the stop script clears under this directory is gone
        // before the server starts.
        script("stop-prosody.sh");
        script("start-prosody.sh");
        // The terminal logs in as "1001", the address CommandSender targets in
        // terminalReplyArrivesOnTheBus.
        terminal = new TerminalStandIn("127.0.0.1", "127.0.0.1", xmppPort, "1001", "terminal-pw", new File(RUN_DIR, "screens"));
        terminal.start();
    }

    @AfterClass
    public static void stopXmpp() throws Exception {
        // Null when startXmpp failed before the terminal was built.
        if (terminal != null) {
            terminal.close();
        }
        script("stop-prosody.sh");
    }

    private static void script(String name) throws Exception {
        RUN_DIR.mkdirs();
        // Output of every script call is appended to one log file, so earlier runs' output is
        // kept.
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/xmpp/" + name).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(RUN_DIR, "scripts.log")));
        pb.environment().put("XMPP_STUB_DIR", RUN_DIR.getAbsolutePath());
        pb.environment().put("XMPP_PORT", String.valueOf(xmppPort));
        // A non-zero exit status fails the setup, with the script's name as the message.
        assertEquals(name, 0, pb.start().waitFor());
    }

    /** Logs the seeded merchant in, then starts the message service through MessageNotifier. */
    @Before
    public void startService() throws Exception {
        cloud = new CloudPlatformServer();
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + cloud.start(0));
        System.setProperty(AppConfig.ServerConfig.XMPP_SERVER_PROPERTY, "127.0.0.1:" + xmppPort);
        AppConfig.ServerConfig.environment = 0;
        ApiClient.instance = null;
        // The login must finish (toBlocking) before startMessageService, because that start goes
        // through the cloud with this session.
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().single();

        Application app = RuntimeEnvironment.getApplication();
        MessageNotifier.getInstance().startMessageService(app);
        final Intent[] started = new Intent[1];
        // Robolectric only records a startService call, so the intent is taken from the shadow
        // application and the service is built from it by hand.
        await("service start", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(CloudPublishMsgService.class.getName(), started[0].getComponent().getClassName());
        // create() then startCommand(0, 1) drives the service through the same lifecycle calls the
        // system would make.
        service = Robolectric.buildService(CloudPublishMsgService.class, started[0]).create().startCommand(0, 1);
        await("XMPP login", () -> XmppManager.getInstance().isAuthenticated());
        assertEquals("1", XmppManager.getInstance().getUser());
    }

    @After
    public void stopService() {
        // Null when startService failed before building the service.
        if (service != null) {
            service.destroy();
        }
        cloud.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        System.clearProperty(AppConfig.ServerConfig.XMPP_SERVER_PROPERTY);
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    @Test
    public void terminalReplyArrivesOnTheBus() throws Exception {
        final BlockingQueue<HMessage> bus = new LinkedBlockingQueue<>();
        // Every HMessage posted to the bus is queued so the test thread can poll it later.
        Subscription subscription = RxBus.getInstance().subscribe(HMessage.class, new Action1<HMessage>() {
            @Override
            public void call(HMessage m) {
                bus.add(m);
            }
        });
        try {
            CmdDeviceLock lock = new CmdDeviceLock(true);
            // The handle id "31" comes back as the reply's id, which is checked below as 31.
            lock.setHandleId("31");
            // send emits a single Boolean; true means the command was handed to XMPP for 1001.
            assertTrue(CommandSender.getInstance().send("1001", lock).toBlocking().single());

            await("reply on the bus", () -> !bus.isEmpty());
            HMessage reply = bus.poll();
            assertEquals("lock_device_resp", reply.getMsgtype());
            assertEquals(Long.valueOf(1001), reply.getSenderid());
            assertEquals(Long.valueOf(31), reply.getId());
            assertTrue(reply.getMsgcontent().contains("\"lock\":true"));
        } finally {
            // Unsubscribing in finally keeps this listener from collecting messages in later
            // tests.
            subscription.unsubscribe();
        }
    }

    @Test
    public void platformMessageIsNotified() throws Exception {
        // A separate XMPP account stands for the platform as a sender.
        XmppAccounts.register("127.0.0.1", "127.0.0.1", xmppPort, "platform", "platform-pw");
        XMPPTCPConnection platform = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("127.0.0.1").setHost("127.0.0.1").setPort(xmppPort)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        platform.connect();
        platform.login("platform", "platform-pw");
        try {
            // The body is JSON whose msgcontent is itself a JSON string, hence the doubled
            // escaping; msgtype picks the notification checked below.
            ChatManager.getInstanceFor(platform).createChat("1@127.0.0.1").sendMessage(
                    "{\"id\":500,\"senderid\":2,\"touserid\":1,\"msgtype\":\"programme_send_check\","
                            + "\"msgcontent\":\"{\\\"username\\\":\\\"op\\\",\\\"programeName\\\":\\\"早间新闻\\\"}\","
                            + "\"createddtm\":\"2026-12-16 08:00:00\",\"status\":0}");

            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is looked up by tag "programme_send_check" and id 1.
            await("notification", () -> shadowOf(nm).getNotification("programme_send_check", 1) != null);
            Notification n = shadowOf(nm).getNotification("programme_send_check", 1);
            assertEquals("发布审核", n.extras.getString(Notification.EXTRA_TITLE));
            // The text must include the programme name from inside the nested msgcontent, so the
            // inner JSON has to be parsed too.
            assertTrue(n.extras.getString(Notification.EXTRA_TEXT), n.extras.getString(Notification.EXTRA_TEXT).contains("早间新闻"));
        } finally {
            platform.disconnect();
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is checked only between failed checks, so a condition that becomes true
        // late still passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertFalse("timed out waiting for " + what, System.currentTimeMillis() > end);
            // Idling lets main-thread work posted by the service and the message handling run
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

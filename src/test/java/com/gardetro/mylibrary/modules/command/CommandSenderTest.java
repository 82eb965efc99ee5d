/*
 * An end-to-end test against a real Prosody server run by shell scripts. Class setup picks a free
 * port, restarts the server on it, registers user account 9001 and starts a TerminalStandIn as
 * 1001. The test logs the app's XmppManager in as 9001, sends a lock_device command to 1001
 * through CommandSender, waits for the reply on the chat listener and checks its JSON fields.
 * Teardown disconnects, closes the terminal and stops the server.
 */
package com.gardetro.mylibrary.modules.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrelor.cloudpublishapp.stubs.terminal.TerminalStandIn;
import com.melrelor.cloudpublishapp.stubs.xmpp.XmppAccounts;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A command sent through CommandSender over the app's XmppManager session reaches the terminal
 * stand-in on Prosody (started by stubs/xmpp/start-prosody.sh), and its "_resp" reply comes back
 * on the user's chat listener.
 */
public class CommandSenderTest {

    private static final String DOMAIN = "127.0.0.1";
    private static final File RUN_DIR = new File("target/prosody-test");
    private static int port;
    private static TerminalStandIn terminal;

    @BeforeClass
    public static void startServerAndTerminal() throws Exception {
        // Binding port 0 gets a free port number from the system; the socket is closed at once so
        // Prosody can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Stop runs before start so a server still running from RUN_DIR does not clash with the
        // new one; both scripts must exit with 0.
        script("stop-prosody.sh");
        script("start-prosody.sh");

        // The account has to exist on the server before login; 9001 and 1001 are the numeric ids
        // later checked as touserid and senderid.
        XmppAccounts.register(DOMAIN, "127.0.0.1", port, "9001", "user-pw");

        terminal = new TerminalStandIn(DOMAIN, "127.0.0.1", port, "1001", "terminal-pw", new File(RUN_DIR, "screens"));
        terminal.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // XmppManager is a shared singleton, so its session is closed here. terminal is null if
        // setup failed before creating it.
        XmppManager.getInstance().disconnect();
        if (terminal != null) {
            terminal.close();
        }
        script("stop-prosody.sh");
    }

    private static void script(String name) throws Exception {
        RUN_DIR.mkdirs();
        // The script path is relative, so the test has to run from the directory that holds
        // stubs/xmpp. The output of every script is appended to one log in RUN_DIR.
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/xmpp/" + name).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(RUN_DIR, "scripts.log")));
        // The scripts get the run directory and port only through these environment variables.
        pb.environment().put("XMPP_STUB_DIR", RUN_DIR.getAbsolutePath());
        pb.environment().put("XMPP_PORT", String.valueOf(port));
        // A non-zero exit fails the test with the script's name as the message.
        assertEquals(name, 0, pb.start().waitFor());
    }

    /**
     * A minimal command: msgType names it, and the reply is expected to carry its lock field
     * inside msgcontent.
     */
    static class LockCommand extends CommandMessage {
        boolean lock = true;

        @Override
        public String getMsgType() {
            return "lock_device";
        }
    }

    @Test
    public void commandReplyArrivesOnTheChatListener() throws Exception {
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        XmppManager xmpp = XmppManager.getInstance();
        xmpp.configure(DOMAIN, UUID.randomUUID().toString(), "127.0.0.1", port);
        // The listener is registered before connect and login, so a reply cannot arrive before it
        // is in place.
        xmpp.addChatMessageListener(new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                received.add(message);
            }
        });
        xmpp.connect();
        xmpp.login("9001", "user-pw");

        LockCommand lock = new LockCommand();
        lock.setHandleId("77");
        // send returns an Observable; toBlocking().single() waits for exactly one value, which
        // must be TRUE, and throws if the Observable emits none or more than one.
        assertEquals(Boolean.TRUE, CommandSender.getInstance().send("1001", lock).toBlocking().single());

        // Waits up to 20 seconds; null means no reply came in that time.
        Message reply = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply from the terminal", reply);
        JsonObject body = new JsonParser().parse(reply.getBody()).getAsJsonObject();
        // The reply type is the command's msgType with "_resp" appended. It comes from terminal
        // 1001 to user 9001 and carries the handle id 77 as its id.
        assertEquals("lock_device_resp", body.get("msgtype").getAsString());
        assertEquals(1001L, body.get("senderid").getAsLong());
        assertEquals(9001L, body.get("touserid").getAsLong());
        assertEquals(77L, body.get("id").getAsLong());
        assertEquals(1, body.get("status").getAsInt());
        // msgcontent is itself a JSON string, so it is parsed a second time.
        assertEquals(true, new JsonParser().parse(body.get("msgcontent").getAsString())
                .getAsJsonObject().get("lock").getAsBoolean());
    }
}

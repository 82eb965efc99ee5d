/*
 * Builds and sends terminal commands. The typed send takes the type and content from a
 * CommandMessage and delegates to the string send, which wraps the work in
 * Observable.fromCallable. Nothing happens until the caller subscribes: then it reads the
 * logged-in user from XmppManager, fills the JsonObject and hands it to sendMessage. An exception
 * thrown in those steps reaches the subscriber as onError.
 */
package com.gardetro.mylibrary.modules.command;

import com.gardetro.mylibrary.modules.xmpp.XmppManager;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The one way to send a command to a terminal: an XMPP chat message from the logged-in user to
 * the account named by the device id. The message body is the JSON of a message in the same
 * fields as the messages the platform and the terminals send back (bean.message.HMessage):
 * <pre>
 * {"senderid": user id, "touserid": device id, "beId": device id, "msgtype": command key,
 *  "msgcontent": the command's JSON as a string, "createddtm": "yyyy-MM-dd HH:mm:ss", "status": 0}
 * </pre>
 * The terminal answers with msgtype "&lt;command key&gt;_resp", senderid the device id and
 * touserid the user id.
 * <p>
 * send() returns a cold Observable: the message goes out when it is subscribed (callers add
 * subscribeOn(io) and retryWhen), emitting true once sent, or an error while the connection is not
 * logged in.
 */
public class CommandSender {

    /**
     * The outcome of a command: ok, with a message to show (the error text on failure).
     */
    public interface Callback {
        void onResult(boolean ok, String msg);
    }

    private static CommandSender instance;

    public static synchronized CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    public <T extends CommandMessage> Observable<Boolean> send(String deviceId, T command) {
        return send(deviceId, command.getMsgType(), command.getMsgContent());
    }

    public Observable<Boolean> send(final String deviceId, final String msgType, final String content) {
        // fromCallable defers building the body until subscription, so each retry re-reads the
        // user and stamps a fresh createddtm.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                XmppManager xmpp = XmppManager.getInstance();
                JsonObject body = new JsonObject();
                addId(body, "senderid", xmpp.getUser());
                addId(body, "touserid", deviceId);
                addId(body, "beId", deviceId);
                body.addProperty("msgtype", msgType);
                body.addProperty("msgcontent", content);
                // A new SimpleDateFormat is made per call because the class is not thread-safe.
                // Locale.US keeps the digits ASCII whatever the device locale.
                body.addProperty("createddtm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                body.addProperty("status", 0);
                xmpp.sendMessage(deviceId, body.toString());
                return true;
            }
        });
    }

    /** Ids are numbers in the message JSON; an id that is not a number is sent as text. */
    private static void addId(JsonObject body, String key, String id) {
        // A null id leaves the key out of the body, for example senderid when no user is logged
        // in.
        if (id == null) {
            return;
        }
        try {
            // Example: "1024" is sent as the number 1024, while "dev-7" falls through to the catch
            // and is sent as the string "dev-7".
            body.addProperty(key, Long.parseLong(id));
        } catch (NumberFormatException e) {
            body.addProperty(key, id);
        }
    }
}

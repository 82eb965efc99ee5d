/*
 * Wraps a single Smack XMPPTCPConnection in a lazily created singleton and keeps callers'
 * listeners in its own sets, so they outlive a replaced connection. configure must run first: it
 * detaches fixed dispatcher listeners from any old connection and attaches them to the new one.
 * The dispatchers pass each event to whatever listeners are registered when it arrives. Outgoing
 * messages reuse one Chat per bare JID from a cache that is emptied whenever the connection closes
 * or is replaced.
 */
package com.gardetro.mylibrary.modules.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.util.XmppStringUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's one XMPP connection (Smack 4.1 XMPPTCPConnection, no TLS). configure() sets the
 * service name (the XMPP domain), resource, host and port; connect() and login() then open the
 * session. Chat-message and roster listeners may be added at any time: every chat of the
 * connection, whether the peer or this side opened it, hands its messages to all listeners
 * registered at that moment. sendMessage() is how commands reach a terminal.
 */
public class XmppManager {

    private static XmppManager instance;

    /**
     * Synchronized so two threads calling it first cannot build two instances.
     */
    public static synchronized XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    /**
     * Replaced by each configure; readers copy it to a local first so one call checks and uses the
     * same object.
     */
    private XMPPTCPConnection connection;
    private String serviceName;
    /**
     * Copy-on-write sets let listeners be added or removed while a dispatch is iterating; a
     * dispatch sees the set as it was when it began, and adding a listener twice has no effect.
     */
    private final Set<ChatMessageListener> chatMessageListeners = new CopyOnWriteArraySet<>();
    private final Set<RosterListener> rosterListeners = new CopyOnWriteArraySet<>();
    /**
     * Volatile so dispatch threads see the latest value; each callback copies it to a local so it
     * cannot turn null between the check and the call.
     */
    private volatile ConnectionListener connectionListener;
    /** One chat per peer (bare JID), so replies come back on the thread the command went out on. */
    private final Map<String, Chat> chats = new ConcurrentHashMap<>();

    /**
     * The only listener attached to chats; it passes each incoming message to every registered
     * listener, so callers register here rather than on a Chat.
     */
    private final ChatMessageListener chatDispatcher = new ChatMessageListener() {
        @Override
        public void processMessage(Chat chat, Message message) {
            for (ChatMessageListener listener : chatMessageListeners) {
                listener.processMessage(chat, message);
            }
        }
    };

    /**
     * Registered with the ChatManager, so chats opened by a peer and by sendMessage's createChat
     * both get the dispatcher.
     */
    private final ChatManagerListener chatManagerListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            chat.addMessageListener(chatDispatcher);
        }
    };

    /**
     * Passes all four roster events on unchanged; being the one listener on the Roster, it keeps
     * callers' listeners when configure swaps the connection.
     */
    private final RosterListener rosterDispatcher = new RosterListener() {
        @Override
        public void entriesAdded(Collection<String> addresses) {
            for (RosterListener listener : rosterListeners) {
                listener.entriesAdded(addresses);
            }
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {
            for (RosterListener listener : rosterListeners) {
                listener.entriesUpdated(addresses);
            }
        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            for (RosterListener listener : rosterListeners) {
                listener.entriesDeleted(addresses);
            }
        }

        @Override
        public void presenceChanged(Presence presence) {
            for (RosterListener listener : rosterListeners) {
                listener.presenceChanged(presence);
            }
        }
    };

    private final ConnectionListener connectionDispatcher = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.connected(xmppConnection);
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.authenticated(xmppConnection, resumed);
        }

        @Override
        public void connectionClosed() {
            // Chats belong to the closed connection, so the next sendMessage creates fresh ones.
            chats.clear();
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.connectionClosed();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            chats.clear();
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.connectionClosedOnError(e);
        }

        @Override
        public void reconnectionSuccessful() {
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.reconnectionSuccessful();
        }

        @Override
        public void reconnectingIn(int seconds) {
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.reconnectingIn(seconds);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            ConnectionListener listener = connectionListener;
            if (listener != null) listener.reconnectionFailed(e);
        }
    };

    /**
     * Sets up a new connection to host:port for the XMPP domain serviceName, logging in with the
     * given resource. A connection made by an earlier call is closed first.
     */
    public synchronized void configure(String serviceName, String resource, String host, int port) {
        // The dispatchers are removed before disconnect, so the close of the replaced connection
        // is not reported to connectionListener.
        if (connection != null) {
            connection.removeConnectionListener(connectionDispatcher);
            ChatManager.getInstanceFor(connection).removeChatListener(chatManagerListener);
            Roster.getInstanceFor(connection).removeRosterListener(rosterDispatcher);
            connection.disconnect();
            chats.clear();
        }
        // Kept so sendMessage can complete a bare local part into a JID of this domain.
        this.serviceName = serviceName;
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(serviceName)
                .setResource(resource)
                .setHost(host)
                .setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
        // Building the connection does not open it; connect and then login must follow.
        connection = new XMPPTCPConnection(config);
        connection.addConnectionListener(connectionDispatcher);
        ChatManager.getInstanceFor(connection).addChatListener(chatManagerListener);
        Roster.getInstanceFor(connection).addRosterListener(rosterDispatcher);
    }

    public void connect() throws SmackException, IOException, XMPPException {
        // Throws IllegalStateException through requireConnection if configure has not run.
        requireConnection().connect();
    }

    /**
     * Logs in as user (the account's local part; a full JID is cut to it) with password.
     */
    public void login(String user, String password) throws SmackException, IOException, XMPPException {
        // Example: "u1@domain" logs in as "u1"; a null user passes through unchanged.
        String username = user != null && user.contains("@") ? XmppStringUtils.parseLocalpart(user) : user;
        requireConnection().login(username, password);
    }

    public boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isConnected();
    }

    public boolean isAuthenticated() {
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    public void disconnect() {
        XMPPTCPConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        // Also cleared here, so the cache is empty even when there is no connection to report
        // connectionClosed.
        chats.clear();
    }

    /**
     * The local part of the logged-in account (the app's user id), or null before login.
     */
    public String getUser() {
        XMPPTCPConnection c = connection;
        String jid = c != null ? c.getUser() : null;
        // getUser gives the full JID with its resource; parseLocalpart keeps only the part before
        // '@'.
        return jid != null ? XmppStringUtils.parseLocalpart(jid) : null;
    }

    /**
     * Sends body as a chat message to the account `to` (a local part such as a device id, or a
     * JID) of this connection's domain. Throws NotConnectedException before login.
     */
    public void sendMessage(String to, String body) throws SmackException.NotConnectedException {
        XMPPTCPConnection c = connection;
        // A send before login fails here with Smack's own exception instead of creating a chat on
        // an unauthenticated connection.
        if (c == null || !c.isAuthenticated()) {
            throw new SmackException.NotConnectedException();
        }
        // Example: with serviceName "svc", "d42" becomes "d42@svc", and "d42@svc/phone" becomes
        // "d42@svc", so both forms share one cached chat.
        String jid = to.contains("@") ? XmppStringUtils.parseBareJid(to) : XmppStringUtils.completeJidFrom(to, serviceName);
        Chat chat = chats.get(jid);
        if (chat == null) {
            // createChat also fires chatManagerListener, which attaches the dispatcher, so replies
            // on this chat reach the listeners.
            chat = ChatManager.getInstanceFor(c).createChat(jid);
            chats.put(jid, chat);
        }
        chat.sendMessage(body);
    }

    public void addChatMessageListener(ChatMessageListener listener) {
        chatMessageListeners.add(listener);
    }

    public void removeChatMessageListener(ChatMessageListener listener) {
        chatMessageListeners.remove(listener);
    }

    public void addRosterListener(RosterListener listener) {
        rosterListeners.add(listener);
    }

    public void removeRosterListener(RosterListener listener) {
        rosterListeners.remove(listener);
    }

    /**
     * The one listener told about this connection's state; null removes it.
     */
    public void setConnectionListener(ConnectionListener listener) {
        // Only one is kept; a later call replaces the earlier one.
        connectionListener = listener;
    }

    private XMPPTCPConnection requireConnection() {
        if (connection == null) {
            throw new IllegalStateException("XmppManager.configure was not called");
        }
        return connection;
    }
}

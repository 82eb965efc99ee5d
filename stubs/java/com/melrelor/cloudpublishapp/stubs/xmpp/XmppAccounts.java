package com.melrelor.cloudpublishapp.stubs.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.io.IOException;

/**
 * Stands in for the platform's XMPP account provisioning: creates accounts on the XMPP stand-in
 * (Prosody, stubs/xmpp) by in-band registration (XEP-0077) over a short plain connection. Used for
 * terminal accounts and for the user accounts that UC/xmppReg hands out.
 */
public final class XmppAccounts {

    private XmppAccounts() {
    }

    /**
     * Creates user@domain with password on the server at host:port. Returns false when the
     * account already exists (its password is left as it was).
     */
    public static boolean register(String domain, String host, int port, String user, String password)
            throws SmackException, IOException, XMPPException {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(domain)
                .setHost(host)
                .setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build());
        connection.connect();
        try {
            AccountManager accounts = AccountManager.getInstance(connection);
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(user, password);
            return true;
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getXMPPError().getCondition() == XMPPError.Condition.conflict) {
                return false;
            }
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}

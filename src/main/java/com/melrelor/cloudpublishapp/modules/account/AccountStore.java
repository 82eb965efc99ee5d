/*
 * Stores a single user and password pair in a private preferences file and reads it back, through
 * one lazily created shared instance.
 */
package com.melrelor.cloudpublishapp.modules.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelor.cloudpublishapp.MyApplication;

/**
 * The XMPP account the message service logs in with, kept in the app's preferences so a restarted
 * service (or process) finds it again. The user is the account's local part (the user id that
 * UC/xmppReg returned).
 */
public class AccountStore {

    private static final String PREFS = "xmpp_account";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";

    private static AccountStore instance;

    /**
     * synchronized, so two threads calling this at the same time cannot create two instances.
     */
    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // The file is fetched from the application context on every call, so the instance keeps no
        // preferences object of its own.
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setXmppAccount(String jid, String password) {
        // Both values are written in one edit, so a reader never sees a new user with the old
        // password. apply writes to disk in the background.
        prefs().edit().putString(KEY_USER, jid).putString(KEY_PASSWORD, password).apply();
    }

    public String getXmppUser() {
        // Both getters return null until setXmppAccount has been called.
        return prefs().getString(KEY_USER, null);
    }

    public String getXmppPassword() {
        return prefs().getString(KEY_PASSWORD, null);
    }
}

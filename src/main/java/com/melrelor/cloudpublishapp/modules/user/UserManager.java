/*
 * Reads and writes the user's state as separate keys in one private preferences file, which
 * prefs() looks up again on every call, so the singleton itself holds no state. saveAccount and
 * saveUser both write the user id, so whichever runs last decides it. isLoggedIn is derived from
 * the phone and login-password keys, which saveUser writes and clearUserInfo removes. Every edit
 * uses apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.melrelor.cloudpublishapp.modules.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelor.cloudpublishapp.MyApplication;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.config.AppConfig;

/**
 * The logged-in user as the app keeps it between launches: the account the message service logs in
 * with, the user saved at login, the WeChat and cash-password state, the splash ad and the chosen
 * server environment. Backed by the app's SharedPreferences.
 */
public class UserManager {

    /**
     * Every key below lives in this one file, so clearUserInfo wipes all of them except the two it
     * writes back.
     */
    private static final String PREFS = "user_info";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCOUNT_PASSWORD = "account_password";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_LOGIN_PASSWORD = "login_password";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_HEAD_URL = "head_url";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_BALANCE = "balance";
    /**
     * Stored as an int, 1 or 0, rather than a boolean; getHasPayPassword reads it with 0 as the
     * default.
     */
    private static final String KEY_CASH_PASSWORD = "cash_password_status";
    private static final String KEY_WECHAT_BOUND = "wechat_bound";
    private static final String KEY_WECHAT_NICKNAME = "wechat_nickname";
    private static final String KEY_WECHAT_OPENID = "wechat_openid";
    private static final String KEY_THIRD_TYPE = "third_type";
    /** Kept on logout, so the login form is prefilled with the last phone. */
    private static final String KEY_SAVED_PHONE = "saved_phone";
    /** Kept on logout. */
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_AD_IMAGE = "ad_image_url";
    private static final String KEY_AD_DETAIL = "ad_detail_url";
    private static final String KEY_AD_NAME = "ad_name";

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Goes through MyApplication.getContext(), so that context must already be set whenever any
     * method here runs.
     */
    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The message service's account, as registerXmpp returns it; its user id is the user's id. */
    public void saveAccount(String userId, String password) {
        // Writes the same user-id key as saveUser, so the id read later is whichever of the two
        // calls ran last.
        prefs().edit().putString(KEY_USER_ID, userId).putString(KEY_ACCOUNT_PASSWORD, password).apply();
    }

    /** The message service account's password. */
    public String getPassword() {
        return prefs().getString(KEY_ACCOUNT_PASSWORD, null);
    }

    /** The user's numeric id as a String, null when nobody has logged in. */
    public String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    /** Saves the user at the end of a login: the phone and password as typed. */
    public void saveUser(String userId, String phone, String password, String nickname, String headUrl, String mobile) {
        // The phone goes to two keys: KEY_PHONE makes isLoggedIn true together with the password,
        // and KEY_SAVED_PHONE survives clearUserInfo.
        prefs().edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_PHONE, phone)
                .putString(KEY_SAVED_PHONE, phone)
                .putString(KEY_LOGIN_PASSWORD, password)
                .putString(KEY_NICKNAME, nickname)
                .putString(KEY_HEAD_URL, headUrl)
                .putString(KEY_MOBILE, mobile)
                .apply();
    }

    /** The user's extends as the platform reports them at login: balance, cash password, WeChat. */
    public void saveUserExtends(User user) {
        // A null money is stored as 0. The cash-password flag is 1 only for Boolean.TRUE, so null
        // counts as not set. WeChat counts as bound whenever a WeChat nickname is present, and the
        // stored nickname is replaced even when the new one is null.
        prefs().edit()
                .putFloat(KEY_BALANCE, user.getMoney() == null ? 0f : user.getMoney())
                .putInt(KEY_CASH_PASSWORD, Boolean.TRUE.equals(user.getHasCashPassword()) ? 1 : 0)
                .putInt(KEY_WECHAT_BOUND, user.getWechatNickname() == null ? 0 : 1)
                .putString(KEY_WECHAT_NICKNAME, user.getWechatNickname())
                .apply();
    }

    public boolean isLoggedIn() {
        // Needs both the login phone and the login password; saveAccount alone never makes this
        // true.
        return prefs().getString(KEY_PHONE, null) != null && prefs().getString(KEY_LOGIN_PASSWORD, null) != null;
    }

    public String getSavedPhone() {
        return prefs().getString(KEY_SAVED_PHONE, null);
    }

    public String getPhone() {
        return prefs().getString(KEY_PHONE, null);
    }

    public String getNickname() {
        return prefs().getString(KEY_NICKNAME, null);
    }

    public String getHeadUrl() {
        return prefs().getString(KEY_HEAD_URL, null);
    }

    public String getMobile() {
        return prefs().getString(KEY_MOBILE, null);
    }

    public Float getBalance() {
        // Falls back to 0 when nothing was saved, so the boxed Float is never null.
        return prefs().getFloat(KEY_BALANCE, 0f);
    }

    /** 1 when a cash (pay) password is set. */
    public int getHasPayPassword() {
        return prefs().getInt(KEY_CASH_PASSWORD, 0);
    }

    /** 1 when a WeChat account is bound. */
    public int getWeChatBound() {
        return prefs().getInt(KEY_WECHAT_BOUND, 0);
    }

    public String getWeChatNickname() {
        return prefs().getString(KEY_WECHAT_NICKNAME, null);
    }

    public void saveWeChatBind(int status, String nickname) {
        // Sets the bound flag and the nickname as given, unlike saveUserExtends, which derives the
        // flag from whether a nickname is present.
        prefs().edit().putInt(KEY_WECHAT_BOUND, status).putString(KEY_WECHAT_NICKNAME, nickname).apply();
    }

    /** A third-party account bound for withdrawals; type 1 is WeChat. */
    public void saveThirdAccount(int type, String openId) {
        // The open id always goes to the WeChat key, whatever the type. Only type 1 also sets the
        // bound flag to 1, and no type here clears it.
        SharedPreferences.Editor editor = prefs().edit().putInt(KEY_THIRD_TYPE, type).putString(KEY_WECHAT_OPENID, openId);
        if (type == 1) {
            editor.putInt(KEY_WECHAT_BOUND, 1);
        }
        editor.apply();
    }

    /** Forgets the user on logout; the last phone and the server environment stay. */
    public void clearUserInfo() {
        // Both survivors are read before clear(). Within one editor, clear() takes effect before
        // the puts when it is applied, so the values written back are kept.
        SharedPreferences prefs = prefs();
        String savedPhone = prefs.getString(KEY_SAVED_PHONE, null);
        // When no environment was ever saved, this reads AppConfig's default, and the put below
        // stores it, so from then on it is a saved value.
        int environment = getServerEnvironment();
        prefs.edit().clear()
                .putString(KEY_SAVED_PHONE, savedPhone)
                .putInt(KEY_ENVIRONMENT, environment)
                .apply();
    }

    /** The saved server environment; before any switch, the one AppConfig starts with. */
    public int getServerEnvironment() {
        // AppConfig.ServerConfig.environment is the default only until saveEnvironment or
        // clearUserInfo stores a value.
        return prefs().getInt(KEY_ENVIRONMENT, AppConfig.ServerConfig.environment);
    }

    public void saveEnvironment(int environment) {
        prefs().edit().putInt(KEY_ENVIRONMENT, environment).apply();
    }

    public void saveAdInfo(String imageUrl, String detailUrl, String name) {
        // clearUserInfo does not keep the ad fields, so logging out forgets them.
        prefs().edit().putString(KEY_AD_IMAGE, imageUrl).putString(KEY_AD_DETAIL, detailUrl).putString(KEY_AD_NAME, name).apply();
    }

    public String getAdImageUrl() {
        return prefs().getString(KEY_AD_IMAGE, null);
    }

    public String getAdDetailUrl() {
        return prefs().getString(KEY_AD_DETAIL, null);
    }

    public String getAdName() {
        return prefs().getString(KEY_AD_NAME, null);
    }
}

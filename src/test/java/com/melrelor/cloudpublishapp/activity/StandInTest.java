package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.bean.user.User;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** The cloud stand-in on a free 127.0.0.1 port in the test environment, and a few user gestures. */
public abstract class StandInTest {

    /**
     * The credentials signIn sends to login and then passes again to saveUser, so the stored user
     * and the platform login always match.
     */
    protected static final String PHONE = "13800000001", PASSWORD = "123456";

    /**
     * Held so stopPlatform can stop exactly the session that startPlatform opened; server is
     * copied out of it for subclasses.
     */
    private StandInSession session;
    protected CloudPlatformServer server;

    /**
     * Runs before every test, so each test method works against the server of its own session.
     */
    @Before
    public void startPlatform() throws Exception {
        session = new StandInSession();
        server = session.server;
    }

    @After
    public void stopPlatform() {
        session.stop();
    }

    /** The merchant logged in on the platform and saved as the app saves a login. */
    void signIn() {
        // login runs first, then registerXmpp and getUserExtends on the same api object;
        // toBlocking().first() makes each call synchronous, so the test thread waits for the first
        // emitted value before going on.
        UserApi api = ApiClient.create(UserApi.class);
        api.login(PHONE, PASSWORD, "mac").toBlocking().first();
        User account = api.registerXmpp().toBlocking().first();
        // The chat account saved here comes from registerXmpp's reply (its userid and password),
        // not from the phone login.
        UserManager.getInstance().saveAccount(account.getUserid(), account.getPassword());
        User user = api.getUserExtends().toBlocking().first();
        // The numeric user id is stored as a string, alongside the test's own phone and password
        // and the profile fields from getUserExtends.
        UserManager.getInstance().saveUser(String.valueOf(user.getId()), PHONE, PASSWORD, user.getNickname(), user.getHeadimgurl(), user.getPhone());
        UserManager.getInstance().saveUserExtends(user);
    }

    /** Runs the main looper until the condition holds (io-thread requests land on it), 20 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles the looper, checks the condition, then fails once the 20 s deadline has
        // passed, sleeping 20 ms between rounds so background threads can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * A click, then the main looper run (it also re-arms ButterKnife's debounced clicks). A ripple
     * layout hands its click listener to its child, so the child takes the tap.
     */
    protected static void click(View view) {
        (view instanceof MaterialRippleLayout ? ((MaterialRippleLayout) view).getChildAt(0) : view).performClick();
        // Idling after the click runs any work the click posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; the root itself is checked first, and null comes back
     * when nothing in the tree is of that type.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String target(Intent intent) {
        // A null intent yields null, so an assertEquals against an expected class name fails with
        // a message instead of throwing on getComponent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The SMS codes the platform sent, by phone: [task id, code, key]. */
    @SuppressWarnings("unchecked")
    String[] sms(String phone) throws Exception {
        // Reads the server's private "sms" map by reflection; the result is null when no code was
        // sent to that phone.
        Field f = CloudPlatformServer.class.getDeclaredField("sms");
        f.setAccessible(true);
        return ((Map<String, String[]>) f.get(server)).get(phone);
    }

    @SuppressWarnings("unchecked")
    Map<String, Long> sessions() throws Exception {
        // Returns the server's own map object as held in the field, so the test sees sessions as
        // the server currently records them.
        Field f = CloudPlatformServer.class.getDeclaredField("sessions");
        f.setAccessible(true);
        return (Map<String, Long>) f.get(server);
    }
}

/*
 * Drives the login, register and reset-password screens under Robolectric by typing into their
 * fields and clicking their buttons. It then checks what the screen did, meaning the next started
 * activity, the latest toast and whether it is finishing. It also checks what changed in
 * UserManager, AuthorityManager, AppConfig and the server's rows. The fields server, PHONE and
 * PASSWORD and the helpers click, waitFor, target, find and sms come from StandInTest. Each test
 * builds its activity fresh with setup(), so it is created, started and resumed before any typing.
 */
package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.message.HMessage;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.db.GreenDaoManager;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.views.login.EditTextIcon;
import com.melrelor.cloudpublishapp.views.login.TimeButton;

import android.app.Activity;
import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset the password and switch servers, as the user does on the login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInTest {

    /**
     * Finds the EditTextIcon by id and writes into its inner EditText; the cast throws
     * ClassCastException if the id names any other view type.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditTextIcon) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void seededAccountLogsInToTheMainScreen() throws Exception {
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.et_login_phone, PHONE);
        type(screen, R.id.et_login_password, PASSWORD);
        click(screen.findViewById(R.id.mrl_login_btn));
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with getNextStartedActivity; polling with get would have consumed it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("1", UserManager.getInstance().getUserId());
        assertTrue(AuthorityManager.getInstance().hasAuthority("终端控制"));
        // The login screen finishes itself once it hands over to the main screen, so it is not
        // left under MainActivity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsThePlatformsMessage() throws Exception {
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.et_login_phone, PHONE);
        type(screen, R.id.et_login_password, "654321");
        click(screen.findViewById(R.id.mrl_login_btn));
        // Waits for the exact error text shown for a wrong password; by then no activity has been
        // started and no user is logged in.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.et_login_phone, PHONE);
        click(screen.findViewById(R.id.mrl_login_btn));
        // Asserted straight after the click with no wait, so the refusal must happen synchronously
        // inside the click handler, before any request could return.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(sessions().isEmpty());
    }

    @Test
    public void registerWithTheSmsCodeAfterItsCountdownStarts() throws Exception {
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(screen.findViewById(R.id.sdv_login_reg));
        // The code field is declared with the text code: a text keyboard, not the phone keypad.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditTextIcon) screen.findViewById(R.id.et_reg_code)).getEditText().getInputType());
        type(screen, R.id.et_reg_phone, "13900000009");
        TimeButton sendCode = find(screen.findViewById(R.id.regView), TimeButton.class);
        click(sendCode);
        // The label containing 60 shows the countdown has begun, and the disabled button shows it
        // cannot be tapped again while it runs.
        waitFor(() -> sendCode.getText().toString().contains("60"));
        assertFalse(sendCode.isEnabled());

        // Element 1 of what sms returns for this number is typed as the verification code, after
        // the countdown showed the code was requested.
        type(screen, R.id.et_reg_code, sms("13900000009")[1]);
        type(screen, R.id.et_reg_password, "abc123");
        click(screen.findViewById(R.id.mrl_reg_btn));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        assertTrue(UserManager.getInstance().isLoggedIn()); // saved before the main screen opens
        // The new account is looked up in the server's users rows by both phone and password, so
        // registration reached the server with the typed values.
        assertTrue(server.rows("users").stream().anyMatch(u -> "13900000009".equals(u.get("phone").getAsString())
                && "abc123".equals(u.get("password").getAsString())));
    }

    @Test
    public void resetPasswordWithTheSmsCode() throws Exception {
        final ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(screen, R.id.et_reg_phone, PHONE);
        TimeButton sendCode = find(screen.findViewById(R.id.regView), TimeButton.class);
        click(sendCode);
        waitFor(() -> sendCode.getText().toString().contains("60"));
        type(screen, R.id.et_reg_code, sms(PHONE)[1]);
        type(screen, R.id.et_reg_password, "newpass");
        click(screen.findViewById(R.id.mrl_reg_btn));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        // Reads row 0 of users, so this relies on the PHONE account being the first users row.
        assertEquals("newpass", server.rows("users").get(0).get("password").getAsString());
    }

    @Test
    public void sixteenTapsOnTheVersionSwitchTheServers() throws Exception {
        // A stored message row is inserted first so that a count of 0 afterwards proves the switch
        // emptied the message table.
        GreenDaoManager.getInstance().getDaoSession().getHMessageDao().insert(new HMessage(1, "restart_resp", "{}", "2026-01-01"));
        // Builds a client before the switch so that ApiClient.instance being null afterwards shows
        // the switch dropped it.
        ApiClient.create(com.melrelor.cloudpublishapp.modules.network.http.api.UserApi.class);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView version = screen.findViewById(R.id.tv_login_version);
        // Fifteen taps leave environment at 0 and the sixteenth switches it, so the count is
        // checked on both sides of the threshold.
        for (int i = 0; i < 15; i++) {
            click(version);
        }
        assertEquals(0, AppConfig.ServerConfig.environment);
        click(version);

        assertEquals(1, AppConfig.ServerConfig.environment);
        assertEquals(1, UserManager.getInstance().getServerEnvironment());
        assertNull(ApiClient.instance);
        assertEquals(0, GreenDaoManager.getInstance().getDaoSession().getHMessageDao().count());
        assertEquals("云管端 V2.5.1", version.getText().toString());
    }
}

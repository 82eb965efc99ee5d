/*
 * Drives the cash-in and cash-password screens against the CloudPlatformServer in the inherited
 * server field. Codes are typed on the pay dialog's keypad, and each test checks both what the
 * screens show and what the server's first users row now holds. signIn must run before any screen
 * is built, because it seeds UserManager and the user_info preferences from that same row.
 * merchant, stored and digest read the row back for comparison. Results arrive asynchronously, so
 * each check uses waitFor instead of asserting right after a click.
 */
package com.melrelor.cloudpublishapp.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.activity.MoneyCashinActivity;
import com.melrelor.cloudpublishapp.activity.PaySafeActivity;
import com.melrelor.cloudpublishapp.activity.PhoneCodeActivity;
import com.melrelor.cloudpublishapp.activity.UserCenterActivity;
import com.melrelor.cloudpublishapp.modules.encrypt.digest.PasswordHasher;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Withdrawals and the cash password, typed on the pay keypad, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends CloudScreenTest {

    @Test
    public void wrongPayPasswordIsRefusedAndTheWithdrawalLowersTheBalanceShown() throws Exception {
        // Seeds the session from the server row, which is why the cash-in screen below shows the
        // row's balance of 1280.50.
        signIn();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(center.findViewById(R.id.tv_uc_cashin));
        // The cash-in screen is built from the very intent the center started, so the later
        // receiveResult on the center matches that request.
        Intent cashin = shadowOf(center).getNextStartedActivity();
        MoneyCashinActivity screen = Robolectric.buildActivity(MoneyCashinActivity.class, cashin).setup().get();
        assertEquals("我的余额:1280.50淘币", text(screen, R.id.tv_money_cashin));
        EditText amount = screen.findViewById(R.id.et_money_cashin);
        // An amount above the balance is cut to its whole-number part: 5000 against 1280.50 leaves
        // 1280 in the field.
        amount.setText("5000");
        assertEquals("1280", amount.getText().toString());
        amount.setText("100");
        // 100 is within the balance, so the confirm click opens the pay-password dialog that the
        // keypad lookups below depend on.
        click(screen.findViewById(R.id.mrl_money_cashin));

        // A wrong code is refused with a toast. The keypad is looked up again by the dialog's tag
        // for the second try.
        typeDigits(dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword), "1111");
        waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The right code for the seeded row: 1280.50 less 100 leaves 1180.50 on the server, and
        // the screen finishes with RESULT_OK.
        typeDigits(dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword), "6543");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1180.5, merchant().get("money").getAsDouble(), 0.001);

        // Robolectric does not deliver activity results on its own, so the cash-in result is
        // handed to the center here. The center's balance line must then show the lowered figure.
        shadowOf(center).receiveResult(cashin, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> "我的余额:1180.50淘币".equals(text(center, R.id.tv_uc_balance)));
        // A fresh cash-in screen, built with no intent, still shows 1180.50, so the new balance
        // was kept beyond the result intent.
        MoneyCashinActivity again = Robolectric.buildActivity(MoneyCashinActivity.class).setup().get();
        assertEquals("我的余额:1180.50淘币", text(again, R.id.tv_money_cashin));
    }

    /**
     * A wrong last digit is deleted and retyped within the 300 ms each digit stays visible. Only
     * one withdrawal of 100 may reach the server.
     */
    @Test
    public void aLastDigitRetypedWithinTheFlashWithdrawsOnce() throws Exception {
        signIn();
        MoneyCashinActivity screen = Robolectric.buildActivity(MoneyCashinActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_money_cashin)).setText("100");
        click(screen.findViewById(R.id.mrl_money_cashin));
        // the 300 ms that a typed digit shows, on a clock the test moves
        TestScheduler clock = new TestScheduler();
        // Set after the dialog has opened, so only timers scheduled from here on run on the test
        // clock and wait for advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler(c -> clock);
        RxJavaHooks.setOnIOScheduler(io -> clock);
        View keys = dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword);
        typeDigits(keys, "6542");
        // the wrong last digit deleted and typed again before it turns into a dot
        ((RecyclerView) keys.findViewById(R.id.rv_keybord)).getLayoutManager().findViewByPosition(11).performClick();
        typeDigits(keys, "3");
        // The hooks are cleared before the clock moves so that later work, and later tests, run on
        // the real schedulers and not on this frozen clock.
        RxJavaHooks.setOnComputationScheduler(null);
        RxJavaHooks.setOnIOScheduler(null);
        // Releases the pending 300 ms delays for every typed digit at once. This is the point
        // where a second completed code would turn into a second submission.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        waitFor(screen::isFinishing);
        // The pause and the final idle give any late second submission time to reach the server
        // before the balance is read. 1180.5 means exactly one withdrawal of 100 from 1280.50.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1180.5, merchant().get("money").getAsDouble(), 0.001);
    }

    @Test
    public void paySafeSetsThePasswordAfterAnSmsCodeThenChangesAndClearsIt() throws Exception {
        // Removing the password before signIn makes it record status 0, so the screen opens as not
        // set.
        merchant().remove("cashPassword");
        signIn();
        PaySafeActivity screen = Robolectric.buildActivity(PaySafeActivity.class).setup().get();
        assertEquals("未设置", text(screen, R.id.tv_pay_safe_status));
        click(screen.findViewById(R.id.mrl_pay_safe_set));
        Intent codeIntent = shadowOf(screen).getNextStartedActivity();
        PhoneCodeActivity code = Robolectric.buildActivity(PhoneCodeActivity.class, codeIntent).setup().get();
        // Requesting a code makes the server record it in its sms map under the signed-in phone.
        // Element 1 of that array is the code typed below.
        click(code.findViewById(R.id.tv_login_code_getcode));
        waitFor(() -> sms().containsKey("13800000001"));
        typeDigits(code.findViewById(R.id.virtualkeyboardview_logincode), sms().get("13800000001")[1]);
        waitFor(code::isFinishing);
        // Passing the code screen's result back is what leads the pay-safe screen to show the
        // password dialog for the first password.
        shadowOf(screen).receiveResult(codeIntent, Activity.RESULT_OK, shadowOf(code).getResultIntent());

        typeDigits(dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword), "1234");
        // The server keeps the uppercase PasswordHasher digest, not the digits, so the test
        // compares digests.
        waitFor(() -> digest("1234").equals(stored()));
        assertEquals("已设置", text(screen, R.id.tv_pay_safe_status));

        // Modify asks for the current password first. Waiting for the dialog's new title before
        // typing keeps 4321 from landing on the old-password step.
        click(screen.findViewById(R.id.mrl_pay_safe_modify));
        typeDigits(dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword), "1234");
        waitFor(() -> "输入新提现密码".equals(text(dialog(screen).getDialog().getWindow().getDecorView(), R.id.tv_dialog_paypsw_title)));
        typeDigits(dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword), "4321");
        waitFor(() -> digest("4321").equals(stored()));

        // Clearing also needs the current password. Afterwards the row has no cashPassword, the
        // status reads not set, and the clear row is no longer shown.
        click(screen.findViewById(R.id.mrl_pay_safe_clear));
        typeDigits(dialogKeys(screen, R.id.virtualkeyboardview_dialog_paypassword), "4321");
        waitFor(() -> stored() == null);
        assertEquals("未设置", text(screen, R.id.tv_pay_safe_status));
        assertFalse(screen.findViewById(R.id.mrl_pay_safe_clear).isShown());
    }

    /** Logs the merchant in as the app keeps it (user, balance, cash-password and WeChat state). */
    private void signIn() {
        JsonObject merchant = merchant();
        // The nickname is taken from the server row so the app's user and the row agree.
        UserManager.getInstance().saveUser("1", "13800000001", "123456", merchant.get("nickname").getAsString(), "", "13800000001");
        UserManager.getInstance().saveThirdAccount(1, "openid-1");
        // UserManager reads these from its preferences; it has no setter for them yet
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putFloat("balance", merchant.get("money").getAsFloat())
                .putInt("cash_password_status", merchant.has("cashPassword") ? 1 : 0).commit();
    }

    private JsonObject merchant() {
        // Always the first users row, which signIn also treats as the signed-in merchant.
        return server.rows("users").get(0);
    }

    private String stored() {
        // Returns null once the row has no cashPassword, which is how a cleared password is
        // detected.
        return merchant().has("cashPassword") ? merchant().get("cashPassword").getAsString() : null;
    }

    private static String digest(String code) {
        // getBytes uses the default charset; digits give the same bytes in any ASCII-based
        // charset, so the digest does not depend on it.
        return PasswordHasher.hash(code.getBytes()).toUpperCase();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String[]> sms() throws Exception {
        // Reads the server's private sms map by reflection; the test looks it up by phone number.
        Field f = CloudPlatformServer.class.getDeclaredField("sms");
        f.setAccessible(true);
        return (Map<String, String[]>) f.get(server);
    }

    private static DialogFragment dialog(AppCompatActivity activity) {
        // Idles the main looper first so that a dialog committed by the last click is attached
        // before the tag lookup; before that, findFragmentByTag finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("payPasswordDialog");
    }

    private static android.view.View dialogKeys(AppCompatActivity activity, int id) {
        return dialog(activity).getDialog().findViewById(id);
    }

}

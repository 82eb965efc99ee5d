package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen: storage permission, the saved environment, then login or the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest extends StandInTest {

    private StartUpActivity start() {
        // The storage permission is granted before setup, so the launch runs as it would with that
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(StartUpActivity.class).setup().get();
    }

    @Test
    public void nobodyLoggedInGoesToLoginInTheSavedEnvironment() {
        // Saved environment 0 differs from the static value 1 set next, so the assertion below can
        // only pass if the screen restores the saved value.
        UserManager.getInstance().saveEnvironment(0);
        AppConfig.ServerConfig.environment = 1;
        StartUpActivity screen = start();
        assertEquals(0, AppConfig.ServerConfig.environment);
        // With no user saved, the only activity started is LoginActivity, and the launcher
        // finishes itself.
        assertEquals(LoginActivity.class.getName(), target(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loggedInShowsTheAdCountdownAndItsDetailPageThenTheMainScreen() throws Exception {
        String page = System.getProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        JsonObject ad = server.rows("ads").get(0);
        ad.addProperty("imgurl", "http://" + page + "/swallow/show/ad.png");
        ad.addProperty("detailsimgurl", "http://" + page + "/count/1001");
        signIn();
        final StartUpActivity screen = start();
        // The message service starts with the saved account.
        assertEquals("com.melrelor.cloudpublishapp.modules.xmpp.CloudPublishMsgService",
                shadowOf(screen).getNextStartedService().getComponent().getClassName());

        final TextView countdown = screen.findViewById(R.id.tv_startup_adtime);
        // Seeing "4" and then "3" shows the countdown is running, so the tap below lands while the
        // ad is on screen.
        waitFor(() -> "4".equals(countdown.getText().toString()));
        waitFor(() -> "3".equals(countdown.getText().toString()));
        click(screen.findViewById(R.id.sdv_appad));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), target(detail));

        // The intent the tap produced is replayed into a real AdDetailActivity to check that the
        // detail URL survives the hand-over.
        AdDetailActivity detailScreen = Robolectric.buildActivity(AdDetailActivity.class, detail).setup().get();
        WebView web = detailScreen.findViewById(R.id.webview_addetail);
        assertEquals("http://" + page + "/count/1001", shadowOf(web).getLastLoadedUrl());
        // Leaving the ad detail with back goes on to MainActivity rather than returning to the
        // launcher.
        detailScreen.onBackPressed();
        assertEquals(MainActivity.class.getName(), target(shadowOf(detailScreen).getNextStartedActivity()));
    }

    @Test
    public void closedWithinTheFirstSecondsItOpensNothingLater() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The whole lifecycle runs to destroy right away, before any delayed step of the splash
        // can fire.
        StartUpActivity screen = Robolectric.buildActivity(StartUpActivity.class).setup().pause().stop().destroy().get();
        // Past the 1.5 s after which the splash shows the ad or opens the main screen.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling the looper in a loop lets any delayed message that is still pending be
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing started after destroy: neither the main screen nor the ad path ran.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.GONE, screen.findViewById(R.id.mrl_adskip).getVisibility());
    }
}

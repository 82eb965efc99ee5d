package com.melrelor.cloudpublishapp.terminal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import java.util.concurrent.Callable;

/** The cloud stand-in on a free port, logged in as the seeded merchant, and waits on the screens. */
final class StandIns {
    private StandIns() {
    }

    static CloudPlatformServer startAndLogin() throws Exception {
        CloudPlatformServer server = new CloudPlatformServer();
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + server.start(0));
        AppConfig.ServerConfig.environment = 0;
        ApiClient.instance = null;
        // toBlocking().first() waits for the first result, so the login has finished, or thrown,
        // before the test goes on.
        ApiClient.create(UserApi.class).login("13800000001", "123456", "mac").toBlocking().first();
        UserManager.getInstance().saveAccount("1", "123456");
        return server;
    }

    static void stop(CloudPlatformServer server) {
        server.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        // Puts environment back to 1, the value that startAndLogin replaced with 0.
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    /** Points the app at a closed port of this machine: every platform request fails to connect. */
    static void unreachable() {
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:1");
        ApiClient.instance = null;
    }

    /** Runs the main looper until the condition holds (io-thread requests included), at most 5 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 5 s limit comes from 500 rounds of 10 ms real sleep. Each round also moves the
        // looper's clock on by 16 ms.
        for (int i = 0; i < 500; i++) {
            // A frame's time, so layout passes queued for the next frame run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // One last check lets a condition met during the final sleep still pass. Otherwise the
        // failure message names what was awaited.
        assertTrue("timed out: " + what, condition.call());
    }

    /** The shown TextView with exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        // isShown needs this view and all its ancestors to be visible, so hidden matches are
        // skipped. The search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JsonObject row(CloudPlatformServer server, String table, long id) {
        for (JsonObject row : server.rows(table)) {
            // Scans rows in order and returns the first whose id equals the one asked for, or null
            // if none does.
            if (row.get("id").getAsLong() == id) return row;
        }
        return null;
    }
}

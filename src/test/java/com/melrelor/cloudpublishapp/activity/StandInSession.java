/*
 * Starts a CloudPlatformServer for one test and points the app's ApiClient at it. The constructor
 * sets the test server address and environment 0 and drops the cached client, and stop undoes all
 * three. login, called after construction, signs in through the real UserApi and stores the user
 * and authorities as the login screen does. waitUntil polls a condition while driving the main
 * looper.
 */
package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrelor.cloudpublishapp.bean.authority.Authority;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.user.AuthorityManager;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** The cloud stand-in on a free 127.0.0.1 port for one test, with the app's session on it. */
final class StandInSession {
    final CloudPlatformServer server = new CloudPlatformServer();
    final int port;

    StandInSession() throws IOException {
        // start(0) returns the port actually bound.
        port = server.start(0);
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.ServerConfig.environment = 0;
        // Dropping the cached client makes the next ApiClient.create build one for the new
        // address.
        ApiClient.instance = null;
    }

    /**
     * Logs in as this seeded user (password 123456) and keeps him and his authorities (pid above 0,
     * by name) as the login screen does.
     */
    StandInSession login(String phone) {
        Map<?, ?> user = (Map<?, ?>) ApiClient.create(UserApi.class).login(phone, "123456", "mac").toBlocking().first();
        // Authorities are cleared first, so none from an earlier login remain.
        AuthorityManager.getInstance().clear();
        for (Authority authority : ApiClient.create(UserApi.class).getUserAuthorities().toBlocking().first()) {
            if (authority.getPid() > 0) {
                AuthorityManager.getInstance().put(authority.getAuthorityname(), true);
            }
        }
        // The id is read through Number, whatever numeric type the map holds, and saved as the
        // string of its long value.
        UserManager.getInstance().saveUser(String.valueOf(((Number) user.get("id")).longValue()), phone, "123456",
                (String) user.get("nickname"), null, phone);
        return this;
    }

    void stop() {
        server.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        // Environment returns to 1 and the client is dropped again, so the next one is built
        // without the test address.
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time (frames and delayed steps), until the
     * condition holds (io-thread work included), for at most 10 s.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give 10 s on the looper's clock, and the 20 ms real sleep lets
        // io-thread replies arrive between checks.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met within 10 s");
    }
}

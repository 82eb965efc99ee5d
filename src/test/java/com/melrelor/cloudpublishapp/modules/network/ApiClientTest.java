/*
 * Tests the HTTP client end to end against a local CloudPlatformServer whose address reaches the
 * app through a system property. Each test gets a fresh server and a cleared ApiClient singleton,
 * so no test inherits an earlier one's port or login. Every call is composed with
 * RxTransformers.applySchedulers(), and await() blocks on it while pumping the Robolectric main
 * looper. await() also checks that the result comes back on the main thread.
 */
package com.melrelor.cloudpublishapp.modules.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.api.UserApi;
import com.melrelor.cloudpublishapp.modules.network.http.exception.HttpException;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.Notification;
import rx.Observable;

/**
 * The HTTP layer against the cloud platform stand-in on 127.0.0.1, reached through the test
 * environment's setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * A new server per test, created in startPlatform and stopped in stopPlatform.
     */
    private CloudPlatformServer server;

    @Before
    public void startPlatform() throws Exception {
        server = new CloudPlatformServer();
        // start(0) returns the port the server listens on, and the property is built from that
        // returned value.
        int port = server.start(0);
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + port);
        // Set to 0 only for the test; stopPlatform puts it back to 1.
        AppConfig.ServerConfig.environment = 0;
        // Clearing the shared instance makes the next ApiClient.create build a client for this
        // test's address instead of reusing one made for an earlier port.
        ApiClient.instance = null;
    }

    @After
    public void stopPlatform() {
        server.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    @Test
    public void loginSessionCarriesToTheGroupList() throws Exception {
        // The group request below sends no credentials of its own, so it can only pass if the
        // session set up by this login is kept by the client.
        Notification<Object> login = await(ApiClient.create(UserApi.class)
                .login("13800000001", "123456", "mac").compose(RxTransformers.applySchedulers()));
        assertFalse(String.valueOf(login.getThrowable()), login.isOnError());

        Notification<List<DeviceGroup>> groups = await(ApiClient.create(DeviceGroupApi.class)
                .getParentGroups().compose(RxTransformers.<List<DeviceGroup>>applySchedulers()));
        assertFalse(String.valueOf(groups.getThrowable()), groups.isOnError());
        // The server's seed data holds exactly one parent group; a second group or a different
        // name fails here.
        assertEquals(1, groups.getValue().size());
        assertEquals("总部", groups.getValue().get(0).getGroupname());
    }

    @Test
    public void wrongPasswordArrivesAsHttpException() throws Exception {
        Notification<Object> login = await(ApiClient.create(UserApi.class)
                .login("13800000001", "wrong-password", "mac").compose(RxTransformers.applySchedulers()));
        // A rejected login reaches the subscriber as an error notification carrying HttpException,
        // not as a normal item.
        assertTrue(login.getThrowable() instanceof HttpException);
        assertEquals("用户名或密码错误", login.getThrowable().getMessage());
        // Besides the server's message, the server's error code (1 here) must survive the
        // conversion into HttpException.
        assertEquals(1, ((HttpException) login.getThrowable()).getErrorCode());
    }

    /** The first item or the error, which must arrive on the main thread as the app's views need. */
    @SuppressWarnings("unchecked")
    private static <T> Notification<T> await(Observable<T> call) throws InterruptedException {
        // One-element arrays, because the lambda can only capture effectively final locals but
        // must hand values back.
        final Notification<T>[] result = new Notification[1];
        final boolean[] onMain = new boolean[1];
        // materialize() turns both an item and an error into a Notification, and first() keeps the
        // first, so a failure arrives as a value instead of being thrown.
        call.materialize().first().subscribe(n -> {
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            result[0] = n;
        });
        // At most 1000 rounds of 10 ms (about 10 s); idling the main looper runs work posted to
        // the main thread, which is where the result is delivered.
        for (int i = 0; result[0] == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On a timeout onMain is still false, so the test fails here rather than returning null to
        // the caller.
        assertTrue("delivered on the main thread", onMain[0]);
        return result[0];
    }
}

package com.melrelor.cloudpublishapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.upgrade.ApkDownloadManager;
import com.melrelor.cloudpublishapp.upgrade.UpgradeManager;
import com.melrelor.cloudpublishapp.util.FileUtils;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The settings' version row: the platform offers a newer app, the dialog's download fetches its
 * APK over FTP from 127.0.0.1 with the progress notification, and the APK goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk") // SettingActivity reaches the WeChat SDK
public class UpgradeManagerTest {

    /**
     * Its root is the FTP user's home directory, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new test instance per method, so each test gets its own platform object.
     */
    private final CloudPlatformServer platform = new CloudPlatformServer();
    private FtpServer ftp;

    /**
     * Stops both servers, then clears the two properties, puts the environment back to 1 and drops
     * the cached ApiClient, so the next test builds a client from the defaults.
     */
    @After
    public void stopServers() {
        ftp.stop();
        platform.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        System.clearProperty("cloudpublish.testFtpPort");
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    /**
     * Returns as soon as the supplier gives a non-null value, or silently after 20 s; it never
     * fails by itself, so the assertions that follow catch a timeout.
     */
    private static void waitFor(java.util.function.Supplier<?> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; value.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void offeredVersionDownloadsOverFtpWithProgress() throws Exception {
        // Port 0 lets the system choose; the port start returns goes into the property the app
        // reads for the test server.
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + platform.start(0));
        AppConfig.ServerConfig.environment = 0;
        // Environment 0 together with a null cached instance makes the next ApiClient use build
        // its client against the test server property.
        ApiClient.instance = null;
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // A free port is chosen here too; it is read back from the listener after start and
        // published as cloudpublish.testFtpPort.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        // A user named anonymous whose home is the temporary folder, so relative paths in the
        // version row resolve under that folder.
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(folder.getRoot().getPath());
        // A properties user manager built without a file keeps its users in memory, which is
        // enough to hold the single saved user.
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(anonymous);
        ftp = factory.createServer();
        ftp.start();
        System.setProperty("cloudpublish.testFtpPort", String.valueOf(factory.getListener("default").getPort()));
        // Reporting external storage as mounted lets FileUtils.getApkDir be used for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The APK the platform's reply points at, served over FTP.
        JsonObject version = platform.rows("versions").stream().filter(v -> v.get("versioncode").getAsInt() > 251).findFirst().get();
        // The served file is exactly as long as the row's size field; the fixed seed 7 gives the
        // same bytes on every run, so the later byte comparison is repeatable.
        byte[] apk = new byte[version.get("size").getAsInt()];
        new Random(7).nextBytes(apk);
        // Written under the row's ftpaddress relative to the FTP home, so the app's FTP fetch of
        // that path finds it.
        File served = new File(folder.getRoot(), version.get("ftpaddress").getAsString());
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        // An older APK left in the download folder is cleared before the new one is fetched.
        File stale = new File(FileUtils.getApkDir(), "old.apk");
        Files.write(stale.toPath(), new byte[]{1});
        final AtomicReference<File> done = new AtomicReference<>();
        // One-element array so the anonymous listener below can store the last percent it saw.
        final long[] percent = {0};
        // A saved user so SettingActivity opens as it would for a logged-in merchant.
        UserManager.getInstance().saveUser("1", "13800000001", "123456", "", null, "13800000001");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the installer intent be started at the end of the download.
        shadowOf(screen.getPackageManager()).setCanRequestPackageInstalls(true);
        final UpgradeManager.DownloadListener settings = screen.apkUpdateListener;
        // Settings' own listener does the work; the test also records what passes through it.
        screen.apkUpdateListener = new UpgradeManager.DownloadListener() {
            public void onDownloadStart() {
                settings.onDownloadStart();
            }

            public void onProgress(TransferTask progress) {
                // Every progress event must arrive while the manager still reports a download in
                // progress.
                assertTrue(ApkDownloadManager.getInstance().isDownloading());
                percent[0] = progress.getPercent();
                settings.onProgress(progress);
            }

            public void onDownloadComplete(File apkFile) {
                settings.onDownloadComplete(apkFile);
                done.set(apkFile);
            }

            public void onDownloadError() {
                // An error also completes the wait; the file name "error" then makes the name
                // check below fail with that name.
                done.set(new File("error"));
            }
        };
        RecyclerView list = screen.findViewById(R.id.rv_setting);
        View row = list.getLayoutManager().findViewByPosition(0);
        // The centre of the first row, where the version entry sits.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later, sent through the RecyclerView so its own
        // touch handling turns them into a row click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(ShadowAlertDialog::getLatestDialog);

        // The dialog's download button (its text stays blank).
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ends on completion or error, or after 20 s with done still null.
        waitFor(done::get);
        // The saved file keeps the served file's name, and its content equals the random bytes.
        assertTrue(done.get().getName(), done.get().getName().endsWith(served.getName()));
        assertArrayEquals(apk, Files.readAllBytes(done.get().toPath()));
        assertFalse(stale.exists());
        // The last progress value reported was 100.
        assertEquals(100, percent[0]);
        assertFalse(ApkDownloadManager.getInstance().isDownloading());
        // The progress notification was posted.
        assertFalse(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is reached with a view intent of the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}

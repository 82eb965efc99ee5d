package com.melrelor.cloudpublishapp.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.ftp.TransferTask;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.state.AppState;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** The platform offers a newer app; the dialog's download fetches its APK over FTP from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final CloudPlatformServer platform = new CloudPlatformServer();
    private FtpServer ftp;

    @After
    public void stopServers() {
        ftp.stop();
        platform.stop();
        System.clearProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY);
        System.clearProperty("cloudpublish.testFtpPort");
        AppConfig.ServerConfig.environment = 1;
        ApiClient.instance = null;
    }

    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void offeredVersionDownloadsOverFtpWithProgress() throws Exception {
        System.setProperty(AppConfig.ServerConfig.TEST_SERVER_PROPERTY, "127.0.0.1:" + platform.start(0));
        AppConfig.ServerConfig.environment = 0;
        ApiClient.instance = null;
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(folder.getRoot().getPath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(anonymous);
        ftp = factory.createServer();
        ftp.start();
        System.setProperty("cloudpublish.testFtpPort", String.valueOf(factory.getListener("default").getPort()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The APK the platform's reply points at, served over FTP.
        JsonObject version = platform.t("versions").stream().filter(v -> v.get("versioncode").getAsInt() > 251).findFirst().get();
        byte[] apk = new byte[version.get("size").getAsInt()];
        new Random(7).nextBytes(apk);
        File served = new File(folder.getRoot(), version.get("ftpaddress").getAsString());
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        final AtomicReference<File> done = new AtomicReference<>();
        final long[] percent = {0};
        UpgradeManager.getInstance().setListener(new UpgradeManager.DownloadListener() {
            public void onDownloadStart() {
            }

            public void onProgress(TransferTask progress) {
                assertTrue(AppState.getInstance().isDownloadingApk());
                percent[0] = progress.getPercent();
            }

            public void onDownloadComplete(File apkFile) {
                done.set(apkFile);
            }

            public void onDownloadError() {
                done.set(new File("error"));
            }
        });
        final AtomicReference<String> offered = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeManager.getInstance().checkUpgrade(activity, false, true, (has, name) -> offered.set(has ? name : "none"));
        waitFor(offered);
        assertEquals("2.5.2", offered.get());

        // The dialog's download button (its text stays blank).
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(done);
        assertTrue(done.get().getName(), done.get().getName().endsWith(served.getName()));
        assertArrayEquals(apk, Files.readAllBytes(done.get().toPath()));
        assertEquals(100, percent[0]);
        assertFalse(AppState.getInstance().isDownloadingApk());
    }
}

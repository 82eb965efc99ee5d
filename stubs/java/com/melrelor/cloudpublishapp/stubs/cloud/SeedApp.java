/*
 * Seed data of the cloud platform stand-in (CloudPlatformServer) for the app's own screens: the
 * phone app's newer version (the upgrade check's reply; its APK lies on the file server's FTP at
 * ftpaddress, served by the run) and the splash ad's detail page.
 */
package com.melrelor.cloudpublishapp.stubs.cloud;

import static com.melrelor.cloudpublishapp.stubs.cloud.CloudPlatformServer.row;

final class SeedApp {

    /** The app version the platform offers: above the app's versionCode 251. */
    static final String APK_PATH = "/app/cloudpublish-2.5.2.apk";
    static final int APK_SIZE = 64 * 1024;

    private SeedApp() {
    }

    static void load(CloudPlatformServer s) {
        s.insert("versions", row("id", 952, "type", "1", "versiontype", "0", "versioncode", 252, "softwareversionname", "2.5.2",
                "versiondescription", "云管端更新", "ftpaddress", APK_PATH, "size", APK_SIZE));
    }
}

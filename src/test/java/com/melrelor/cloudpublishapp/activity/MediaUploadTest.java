/*
 * Runs the whole media flow under Robolectric. A file written to app storage is listed by the
 * PhoneMediaStore provider, picked in MediaFileActivity, handed to MediaPreviewActivity and
 * uploaded from its menu item. The test then fetches the file back over the session's HTTP port
 * and finds it in the materials rows. The StandInSession opened before each test and stopped after
 * it owns the server and that port.
 */
package com.melrelor.cloudpublishapp.activity;

import static com.melrelor.cloudpublishapp.activity.AuthorityScreensTest.click;
import static com.melrelor.cloudpublishapp.activity.AuthorityScreensTest.row;
import static com.melrelor.cloudpublishapp.activity.StandInSession.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.gardetro.mylibrary.FrescoTestApplication;
import com.gardetro.mylibrary.bean.MediaFile;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Picking a local picture and uploading it to the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class)
public class MediaUploadTest {
    private StandInSession session;

    @Before
    public void logIn() throws Exception {
        session = new StandInSession().login("13800000001");
        // Storage-read permission is granted up front so the picker's permission check passes
        // without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void pickedPictureIsUploadedUnderItsMd5AndSavedAsMaterial() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera/shop.png");
        picture.getParentFile().mkdirs();
        byte[] content = "a picture of the shop window".getBytes("UTF-8");
        Files.write(picture.toPath(), content);
        // Each entry follows the order of COLUMNS: path, display name, mime type and album.
        PhoneMediaStore.files.add(new String[]{picture.getPath(), "shop.png", "image/png", "Camera"});
        // Registered under the authority media, which is MediaStore's own, so the picker's
        // MediaStore queries reach PhoneMediaStore; it must happen before the picker is built.
        Robolectric.setupContentProvider(PhoneMediaStore.class, "media");

        // dirId 801 is the category the upload ends up under, as the categoryId assertion below
        // checks.
        MediaFileActivity picker = Robolectric.buildActivity(MediaFileActivity.class, new Intent().putExtra("dirId", "801")).setup().get();
        waitUntil(() -> picker.rv_media.getChildCount() == 1);
        click(picker.findViewById(R.id.mrl_media_dirname));
        waitUntil(() -> row(picker.rv_album, "Camera") != null);
        row(picker.rv_album, "Camera").performClick();
        assertEquals("Camera", picker.tv_dirname.getText().toString());
        assertEquals(View.GONE, picker.rl_album.getVisibility());
        picker.rv_media.getChildAt(0).performClick();
        click(picker.findViewById(R.id.mrl_media_confirm));
        // The picker passes the chosen files on with startActivityForResult, and that same intent
        // then builds the upload screen.
        Intent preview = shadowOf(picker).getNextStartedActivityForResult().intent;
        List<MediaFile> chosen = preview.getParcelableArrayListExtra("mediaFiles");
        assertEquals(picture.getPath(), chosen.get(0).getPath());

        MediaPreviewActivity uploader = Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().get();
        shadowOf(uploader).clickMenuItem(R.id.action_text);
        // The upload screen finishes itself when the upload completes, so finishing is the signal
        // to stop waiting.
        waitUntil(uploader::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());

        StringBuilder md5 = new StringBuilder();
        // Formats the MD5 as upper-case hex with two digits per byte, so a byte of 10 becomes 0A
        // and a byte of -1 becomes FF; the name must match what the server stored.
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02X", b));
        }
        // Fetches the file by its MD5 name plus .png from the session's port and compares it byte
        // for byte with what was written.
        try (InputStream held = new URL("http://127.0.0.1:" + session.port + "/swallow/show/" + md5 + ".png").openStream()) {
            assertArrayEquals(content, held.readAllBytes());
        }
        // The last materials row is taken as the one this upload added.
        JsonObject material = session.server.rows("materials").get(session.server.rows("materials").size() - 1);
        assertEquals(md5.toString(), material.get("md5").getAsString());
        assertEquals(801, material.get("categoryId").getAsLong());

        // Feeding RESULT_OK back from the upload screen makes the picker finish with RESULT_OK
        // too.
        shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** Stand-in for the phone's media store: the files listed, each as data, name, mime type, album. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the rows the test adds.
         */
        static final List<String[]> files = new ArrayList<>();
        private static final String[] COLUMNS = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds a cursor with exactly the requested columns and ignores the selection,
            // arguments and sort order, so every query returns every listed file.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] file : files) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Maps each requested column to its index in COLUMNS; a column outside these
                    // four gives index -1 and the array access throws.
                    values[i] = file[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Feeds ScanActivity synthetic camera preview frames that hold QR codes and checks which scans it
 * accepts. The test tells the fake surface holder's callbacks that the surface exists, which
 * starts the camera, and reads that camera from ScanBaseActivity's private field. It then pushes
 * frames through the shadow's preview callback. Plain text and an ordinary link with parameters
 * leave the scanner running. A link carrying Base64 JSON of a terminal ends it with RESULT_OK and
 * a DeviceBind built from that JSON.
 */
package com.melrelor.cloudpublishapp.terminal;

import static com.melrelor.cloudpublishapp.terminal.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.gardetro.mylibrary.zxing.ScanBaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrelor.cloudpublishapp.activity.ScanActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Scanning a terminal's QR code: camera preview frames from the platform's camera, decoded with zxing. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** An NV21 preview frame whose luminance is the QR code of text, centred. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // Leaves a 10-pixel margin on each side of the shorter edge. For a 640x480 preview the
        // code is 460 square, placed at left 90 and top 10.
        int side = Math.min(width, height) - 20;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane,
        // hence width*height*3/2 bytes. Everything starts at 0xFF, light, and only luminance is
        // written below.
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0xFF);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules become 0 in the luminance plane at row top+y, column left+x, one
                // byte per pixel.
                if (qr.get(x, y)) data[(top + y) * width + left + x] = 0;
            }
        }
        return data;
    }

    private static String terminalCode(String json) {
        // NO_WRAP keeps the Base64 on one line, so the whole code stays a single URL with the JSON
        // in its query.
        return "http://example.invalid/bind?" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void aTerminalsCodeInThePreviewComesBackAsItsBinding() throws Exception {
        // The permission is granted before setup, so the activity can open the camera when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class,
                ScanActivity.newScanBindIntent(RuntimeEnvironment.getApplication())).setup();
        ScanActivity activity = controller.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView preview = (SurfaceView) root.getChildAt(0);
        assertEquals("扫描屏幕二维码,添加终端至当前组", activity.getViewfinderView().getHint());
        // The fake holder never reports a surface on its own. Calling each registered callback is
        // what lets the preview start, as checked below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field field = ScanBaseActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Not a terminal's code, nor an ordinary web link with parameters: scanning goes on.
        for (String text : new String[]{"just text", "http://example.invalid/page?a=1&b=2"}) {
            shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
            // The pause and idle let a decode running off the main thread post its outcome before
            // the activity is checked.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            assertTrue(shadowOf(camera).isPreviewing());
        }

        shadowOf(camera).invokePreviewCallback(frame(terminalCode(
                "{\"uniqueId\":\"DEV-0104\",\"uuid\":\"u-1\",\"status\":1,\"volume\":8}"), size.width, size.height));
        waitFor("result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DeviceBind bind = (DeviceBind) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("DEV-0104", bind.getUniqueId());
        assertEquals("u-1", bind.getUuid());
        // A successful scan stops the preview as well as finishing the activity.
        assertFalse(shadowOf(camera).isPreviewing());
    }
}

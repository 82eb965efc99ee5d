/*
 * Ties the camera's lifetime to both the activity and the preview surface. onResume starts a
 * decode thread, and the camera opens from onResume, surfaceCreated or a granted permission,
 * whichever comes last; onPause closes the camera and stops the thread. Two volatile flags gate
 * the frame path: scanning says whether results are wanted, and decoding keeps at most one frame
 * on the worker. initScan must run after the subclass has set its content view, because it inserts
 * the preview into that layout. stopScan and restartScan toggle scanning without closing the
 * camera.
 */
package com.gardetro.mylibrary.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A camera QR-code scanner screen. The subclass sets its layout, then calls initScan: a camera
 * preview and a viewfinder (hint, scan line, colour, frame size) are put under the layout's views,
 * the camera opens once its surface exists, and each preview frame (NV21, whose first
 * width*height bytes are the luminance) is decoded with zxing on a worker thread. The first
 * decoded text goes to onScanResult on the main thread, and decoding pauses until restartScan.
 */
public abstract class ScanBaseActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 0x5ca;

    private int cameraId;
    private Camera camera;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * Set between surfaceCreated and surfaceDestroyed; every path that opens the camera checks it,
     * since the preview needs a surface.
     */
    private boolean hasSurface;
    /**
     * Cleared by stopScan and by the first result delivered, and set again by initScan and
     * restartScan.
     */
    private volatile boolean scanning;
    /**
     * True while a frame is queued or being decoded. It is set on the main thread and cleared on
     * the worker, so frames arriving in between are dropped.
     */
    private volatile boolean decoding;

    /**
     * Used only on the decode thread, one frame at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Called with the text of the first code decoded since the start or the last restartScan. */
    protected abstract void onScanResult(String result);

    /**
     * @param cameraId  the camera to open (0 = back)
     * @param hint      text under the frame
     * @param line      the scan line moving through the frame, or null
     * @param frame     a bitmap drawn as the frame instead of the corners, or null
     * @param color     the corners' colour
     * @param frameSize the frame's side in pixels
     */
    protected void initScan(int cameraId, String hint, Bitmap line, Bitmap frame, int color, int frameSize) {
        this.cameraId = cameraId;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        ViewGroup content = findViewById(android.R.id.content);
        // The preview goes under the subclass's layout: into its root view group when there is
        // one, otherwise straight into the content frame.
        ViewGroup root = content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup
                ? (ViewGroup) content.getChildAt(0) : content;
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this, hint, line, frame, color, frameSize);
        // Index 0 puts the camera preview behind everything; the viewfinder at index 1 sits above
        // it but below the layout's own views.
        root.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(viewfinderView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        scanning = true;

        // Without permission the camera stays closed until onRequestPermissionsResult opens it,
        // provided the surface exists by then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /** Stops the preview and decoding (after a result is accepted, or before leaving). */
    protected void stopScan() {
        scanning = false;
        if (viewfinderView != null) viewfinderView.setRunning(false);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** Scans again after a result that was not accepted, or after stopScan. */
    protected void restartScan() {
        scanning = true;
        if (viewfinderView != null) viewfinderView.setRunning(true);
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        } else {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decode thread lives from resume to pause; a new one is made each time because
        // onPause quits the old one.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("scan-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        // On first start the surface isn't ready yet, and surfaceCreated opens the camera instead;
        // this call covers a surface that already exists.
        if (hasSurface) openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasSurface) {
            openCamera();
        }
    }

    private void openCamera() {
        // Returns early if the camera is already open, if initScan hasn't run, or without
        // permission; each later trigger calls this again.
        if (camera != null || surfaceView == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // Rotates only the displayed preview by 90 degrees; the frames handed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            // After stopScan the camera opens without a preview until restartScan.
            if (scanning) {
                camera.setPreviewCallback(this);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            // Releases a camera that opened but failed at a later step, and leaves camera null so
            // a later call can retry.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are dropped while scanning is off, while another frame is still decoding, or when
        // there is no worker between pause and resume.
        if (!scanning || decoding || decodeHandler == null || data == null || cam == null) {
            return;
        }
        // The size is read from the camera on each frame, so the buffer is interpreted with the
        // current preview size.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // Cleared before the result is posted, so later frames may decode while the result
                // waits; the scanning check on the main thread still lets only one result through.
                decoding = false;
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A stopScan or finish that happens between decoding and this callback
                            // discards the result.
                            if (scanning && !isFinishing()) {
                                // Held until the subclass restarts, so one code gives one result.
                                scanning = false;
                                onScanResult(text);
                            }
                        }
                    });
                }
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        // A buffer shorter than width*height can't hold a full luminance plane, e.g. 640x480 needs
        // at least 307200 bytes.
        if (data.length < width * height) {
            return null;
        }
        // The whole frame is searched, with no crop to the viewfinder square.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // decodeWithState keeps state across calls, so the reader is reset after every frame,
            // whether a code was found or not.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed by onPause.
        hasSurface = false;
    }
}

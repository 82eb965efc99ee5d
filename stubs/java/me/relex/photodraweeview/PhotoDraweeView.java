// Stand-in for PhotoDraweeView: a Fresco SimpleDraweeView that shows a photo fitted to the view
// and lets the user zoom it (pinch, or double tap between 1x and 2x) and pan the zoomed photo.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class PhotoDraweeView extends SimpleDraweeView {
    /**
     * These scales are fixed here, while the library's can be changed with setMinimumScale,
     * setMediumScale and setMaximumScale.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f, transX, transY;
    private int imageWidth = -1, imageHeight = -1;
    private boolean enableDraweeMatrix = true;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This stub toggles between 1x and 2x with no animation, while the library steps
                // through its minimum, medium and maximum scales (1, 1.75 and 3 by default) and
                // animates each change.
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // This stub pans only while the finger drags and has no fling, unlike the library,
                // which keeps a zoomed photo moving after a fling.
                if (scale > 1f) {
                    transX -= distanceX;
                    transY -= distanceY;
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Loads the photo at uri; when it arrives, its size resets the zoom (update). */
    public void setPhotoUri(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null)
                            update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .build());
    }

    /** The shown image's size; the zoom goes back to 1x with the photo fitted. */
    public void update(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        scale = 1f;
        transX = 0;
        transY = 0;
        applyMatrix();
    }

    /** While off, the photo is drawn fitted without the zoom (used while a thumbnail loads). */
    public void setEnableDraweeMatrix(boolean enable) {
        enableDraweeMatrix = enable;
        invalidate();
    }

    /** Where the fitted photo lies in the view before zooming. */
    private RectF fittedRect() {
        float w = getWidth(), h = getHeight();
        if (imageWidth <= 0 || imageHeight <= 0 || w == 0 || h == 0)
            return new RectF(0, 0, w, h);
        float fit = Math.min(w / imageWidth, h / imageHeight);
        float iw = imageWidth * fit, ih = imageHeight * fit;
        return new RectF((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Keep the point under the focus where it is.
        transX = focusX - (focusX - transX) * newScale / scale;
        transY = focusY - (focusY - transY) * newScale / scale;
        scale = newScale;
        applyMatrix();
    }

    /** Bounds the pan so the zoomed photo covers the view, or stays centred where it is smaller. */
    private void applyMatrix() {
        RectF rect = fittedRect();
        transX = bound(transX, rect.left * scale, rect.right * scale, getWidth());
        transY = bound(transY, rect.top * scale, rect.bottom * scale, getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        invalidate();
    }

    private static float bound(float trans, float start, float end, float size) {
        if (end - start <= size)
            return (size - (end - start)) / 2f - start;
        return Math.min(-start, Math.max(size - end, trans));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveId = canvas.save();
        if (enableDraweeMatrix)
            canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed photo keeps the gesture from the pager or list around it.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        super.onTouchEvent(event);
        return true;
    }
}

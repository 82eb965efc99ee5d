/*
 * Stand-in for me.relex:photodraweeview's PhotoDraweeView, which is not served here: a Fresco
 * SimpleDraweeView that shows a photo and zooms it with two fingers. It keeps the names its callers
 * use, letters included: a(w, h) is the library's update(imageWidth, imageHeight).
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    private final Matrix drawMatrix = new Matrix();
    private boolean enableDraweeMatrix = true;
    private int imageWidth;
    private int imageHeight;
    private ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                drawMatrix.getValues(values);
                float current = values[Matrix.MSCALE_X];
                float factor = Math.max(1f / current, Math.min(MAX_SCALE / current, detector.getScaleFactor()));
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** Loads uri; the zoom starts again once the image has arrived. */
    public void setPhotoUri(Uri uri) {
        enableDraweeMatrix = false;
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        enableDraweeMatrix = true;
                        if (imageInfo != null) {
                            a(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                })
                .build());
    }

    /** The library's update(): a new image of this size is shown, unzoomed. */
    public void a(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        drawMatrix.reset();
        invalidate();
    }

    /** While false, the zoom is neither drawn nor changed by gestures. */
    public void setEnableDraweeMatrix(boolean enable) {
        enableDraweeMatrix = enable;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableDraweeMatrix && imageWidth > 0 && imageHeight > 0) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        if (enableDraweeMatrix) {
            canvas.concat(drawMatrix);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}

/*
 * Fresco postprocessor that blurs a decoded image. process shrinks the source by sampling, blurs
 * the small copy, scales it up to the destination size, and lets the base class copy the result
 * into destBitmap. On API 18 and later it blurs with RenderScript and falls back to the Java blur
 * if RenderScript throws; older devices use only the Java blur. The cache key combines radius and
 * sampling, so results with different settings are cached apart.
 */
package com.gardetro.mylibrary.modules.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.gardetro.mylibrary.modules.image.blur.util.JavaBlur;
import com.gardetro.mylibrary.modules.image.blur.util.RenderScriptBlur;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 图片模糊处理后处理器
 */

public class BlurPostprocessor extends BasePostprocessor {

    /**
     * Defaults for the shorter constructors: radius 25 and no downscaling.
     */
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context appContext;
    private int radius;
    private int sampling;

    public BlurPostprocessor(Context context) {
        this(context, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurPostprocessor(Context context, int radius) {
        this(context, radius, DEFAULT_SAMPLING);
    }

    /**
     * Only the application context is kept, so no activity is held. sampling must be at least 1,
     * because 0 would divide by zero in process.
     */
    public BlurPostprocessor(Context context, int radius, int sampling) {
        appContext = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        Bitmap foreground = null;
        Bitmap background = null;
        final int width = sourceBitmap.getWidth();
        final int height = sourceBitmap.getHeight();
        // Integer division: a 1000x750 source with sampling 4 gives a 250x187 background.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;
        Paint paint;
        Canvas canvas;
        float scale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Create background.
                background = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(background);
                // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap.
                // FILTER_BITMAP_FLAG smooths that downscale.
                scale = 1f / sampling;
                canvas.scale(scale, scale);
                paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                // Blur the background.
                background = RenderScriptBlur.blur(appContext, background, radius);
            } catch (RSRuntimeException e) {
                // Try to use JavaBlur if RenderScript is not available.
                background = JavaBlur.blur(background, radius, true);
            }
        } else {
            // Create background.
            background = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(background);
            scale = 1f / sampling;
            canvas.scale(scale, scale);
            paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            // Blur the background.
            background = JavaBlur.blur(background, radius, true);
        }
        // 放大已经模糊了的图片到目标图片的大小
        foreground = Bitmap.createScaledBitmap(background, destBitmap.getWidth(), destBitmap.getHeight(), true);
        // The small blurred copy is freed once the scaled foreground exists. super.process then
        // copies foreground into destBitmap.
        background.recycle();
        super.process(destBitmap, foreground);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // getName is only the class name, so this key is what tells apart blurs with different
        // settings, for example "radius=25,sampling=1".
        return new SimpleCacheKey("radius=" + radius + ",sampling=" + sampling);
    }

}

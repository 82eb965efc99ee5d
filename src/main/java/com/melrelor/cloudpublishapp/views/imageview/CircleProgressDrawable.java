/*
 * Draws a circular load indicator driven by the drawable's level: a thin ring, a faint filled
 * disc, and a brighter pie slice that grows clockwise from 12 o'clock as the level rises toward
 * 10000. Its size is fixed and it is centred in the bounds.
 */
package com.melrelor.cloudpublishapp.views.imageview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint bgPaint;
    private int level;
    /**
     * Full scale of the level, matching the 0 to 10000 range that Drawable levels use.
     */
    private int maxLevel = 10000;
    private int centerX;
    private int centerY;
    private float strokeWidth;
    private float baseRadius;
    private float arcRadius;
    private int strokeColor;
    private int bgColor;

    public CircleProgressDrawable() {
        initSizes();
    }

    private void initSizes() {
        baseRadius = 72;
        strokeWidth = 4;
        bgColor = 0x1AFFFFFF;
        strokeColor = 0x80FFFFFF;
        // The arc radius sits half a stroke outside the base radius: 72 + 4 / 2 = 74 pixels,
        // whatever the bounds size.
        arcRadius = baseRadius + strokeWidth / 2;
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(strokeColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn in order: outline ring, translucent full disc, then the progress slice on top, so
        // the slice shows over the background.
        drawArc(canvas, maxLevel, strokePaint, false);
        drawArc(canvas, maxLevel, bgPaint, true);
        drawArc(canvas, level, fillPaint, true);
    }

    private void drawArc(Canvas canvas, int level, Paint paint, boolean useCenter) {
        // A level of zero or less draws nothing, which hides the progress slice before loading
        // starts.
        if (level > 0) {
            Rect bounds = getBounds();
            centerX = bounds.centerX();
            centerY = bounds.centerY();
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            oval.right = centerX + arcRadius;
            oval.bottom = centerY + arcRadius;
            // The sweep starts at -90 degrees (top) and scales with level. For example, level 2500
            // gives 2500 / 10000 × 360 = 90 degrees, a quarter pie.
            canvas.drawArc(oval, -90, ((float) level / maxLevel) * 360, useCenter, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        // The level is stored either way, but at 0 or at 10000 and above no redraw is requested
        // and false is returned. The last drawn frame stays until something else invalidates the
        // drawable.
        if (level <= 0 || level >= maxLevel) {
            return false;
        }
        invalidateSelf();
        return true;
    }

    /**
     * Alpha and color filters are ignored, so callers cannot fade or tint this drawable.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a download-style indicator from the drawable's level: a faint full ring, a green arc
 * growing clockwise from the top, and the whole percent number centred inside. The level ranges
 * from 0 to 10000, and sizes are fixed pixels centred in the bounds, apart from the text size,
 * which is converted from dp.
 */
package com.melrelor.cloudpublishapp.views.imageview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.melrelor.cloudpublishapp.MyApplication;
import com.gardetro.mylibrary.util.DisplayUtils;

public class PercentProgressDrawable extends Drawable {

    private Paint textPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private int level;
    private int maxLevel = 10000;
    private int centerX;
    private int centerY;
    private float strokeWidth;
    private float baseRadius;
    private float arcRadius;
    private int progressColor;
    private int trackColor;
    /**
     * Recomputed on every draw from level. It is kept as a field but read only inside draw.
     */
    private int percent;
    private float textTop;
    private float textBottom;

    public PercentProgressDrawable() {
        initSizes();
    }

    private void initSizes() {
        baseRadius = 72;
        strokeWidth = 6;
        trackColor = 0x80FFFFFF;
        progressColor = 0xFF33CC14;
        // The arc radius is 72 + 6 / 2 = 75 pixels, so the ring's inner edge lies on the base
        // radius.
        arcRadius = baseRadius + strokeWidth / 2;
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        // The text size is converted from 18dp using the application context, because a drawable
        // has no context of its own.
        textPaint.setTextSize(DisplayUtils.dp2px(MyApplication.getContext(), 18));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The font's top and bottom extents are cached once here for vertical centring in
        // drawPercentText.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textTop = fontMetrics.top;
        textBottom = fontMetrics.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        drawArc(canvas, maxLevel, trackPaint, false);
        drawArc(canvas, level, progressPaint, false);
        // Integer division drops the fraction. For example, level 4567 gives 456700 / 10000 = 45.
        percent = level * 100 / maxLevel;
        drawPercentText(canvas, percent, textPaint);
    }

    private void drawArc(Canvas canvas, int level, Paint paint, boolean useCenter) {
        if (level > 0) {
            Rect bounds = getBounds();
            centerX = bounds.centerX();
            centerY = bounds.centerY();
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            oval.right = centerX + arcRadius;
            oval.bottom = centerY + arcRadius;
            canvas.drawArc(oval, -90, ((float) level / maxLevel) * 360, useCenter, paint);
        }
    }

    private void drawPercentText(Canvas canvas, int percent, Paint textPaint) {
        // At 0 percent no text is drawn, so the indicator shows just the track until progress
        // begins.
        if (percent > 0) {
            String text = String.valueOf(percent);
            Rect bounds = getBounds();
            centerX = bounds.centerX();
            centerY = bounds.centerY();
            // Places the baseline so the glyph box is centred on centerY. For example, with top
            // -50 and bottom 13, the baseline is centerY + 25 - 6.5, which truncates to centerY +
            // 18.
            int textY = (int) (centerY - textTop / 2f - textBottom / 2f);
            canvas.drawText(text, centerX, textY, textPaint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        // At 0 or full level, the level is stored but no redraw is requested. A finished load
        // therefore is not redrawn here to show 100.
        if (level <= 0 || level >= maxLevel) {
            return false;
        }
        invalidateSelf();
        return true;
    }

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

/*
 * Draws one line of text centred in its bounds with a single anti-aliased Paint. Size, colour,
 * alpha and colour filter all go to that Paint, and each setter calls invalidateSelf so the host
 * redraws. The intrinsic size is the measured text width by the font's ascent-to-descent height,
 * which lets a toolbar size the drawable to fit the text.
 */
package com.melrelor.cloudpublishapp.views.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A text drawn as a Drawable, for a toolbar's up indicator (e.g. "取消" in place of the back arrow).
 * The text size is in sp; the drawable is as wide as the text.
 */
public class ActionBarButton extends Drawable {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public ActionBarButton(Context context) {
        this.context = context;
        // With centre alignment, the x given to drawText is the middle of the text, and draw
        // passes the centre of the bounds.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float sp) {
        // Converts sp to pixels using the display density and the user's font scale; for example,
        // 14 sp at density 2 and font scale 1 gives 28 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setText(String text) {
        // Null becomes "", so measureText and drawText always receive a string.
        this.text = text != null ? text : "";
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the last partial pixel of the text is not cut off.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height; for example, ascent
        // -22.3 and descent 5.9 give 28.2, which rounds up to 29.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moves the baseline so the midpoint between ascent and descent sits on the vertical
        // centre; for example, centre 40, ascent -22 and descent 6 give a baseline of 40 - (-8) =
        // 48.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because only the glyphs are painted and the rest of the bounds is left
        // clear.
        return PixelFormat.TRANSLUCENT;
    }
}

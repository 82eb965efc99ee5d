/*
 * Redraws itself as an animation loop. Each onDraw computes the centred square and paints the
 * mask, the corners or frame bitmap, the scan line and the hint. While running, it then schedules
 * the next draw 20 ms later. lineTop is the only state carried between draws, and setRunning
 * breaks or restarts the loop.
 */
package com.gardetro.mylibrary.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scanner's overlay: darkens everything outside a centred square of the given size, draws
 * the square's corners in the given colour (or the given frame bitmap over it), moves the scan
 * line bitmap down through the square and writes the hint under it.
 */
public class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    /**
     * A translucent black drawn over the camera preview outside the square.
     */
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String hint;
    private Bitmap lineBitmap;
    private Bitmap frameBitmap;
    private int color;
    private int frameSize;
    /**
     * Top of the scan line in view pixels. It starts at 0, which is outside the square, so the
     * first draw resets it to the square's top.
     */
    private int lineTop;
    private boolean running = true;

    public ViewfinderView(Context context, String hint, Bitmap lineBitmap, Bitmap frameBitmap, int color, int frameSize) {
        super(context);
        this.hint = hint;
        this.lineBitmap = lineBitmap;
        this.frameBitmap = frameBitmap;
        this.color = color;
        this.frameSize = frameSize;
    }

    public String getHint() {
        return hint;
    }

    /** The square in view coordinates, centred, at most as large as the view. */
    public Rect getFramingRect() {
        // E.g. a 1080x1920 view with frameSize 600 gives left 240 and top 660; a frameSize larger
        // than the narrower side shrinks to that side.
        int size = Math.min(frameSize, Math.min(getWidth(), getHeight()));
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    /** Stops or restarts the moving line (the camera is paused or scanning again). */
    public void setRunning(boolean running) {
        this.running = running;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands cover the view above, left of, right of and below the square, leaving the
        // square clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, frame, paint);
        } else {
            // Corner arms are a tenth of the side long and a sixtieth thick, with a 2px minimum: a
            // 600px square gets 60px arms, 10px thick.
            int corner = Math.max(1, frame.width() / 10);
            int thick = Math.max(2, frame.width() / 60);
            paint.setColor(color);
            canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
            canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
            canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
            canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
            canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);
        }

        if (lineBitmap != null && frame.height() > 0) {
            // The line bitmap is stretched to the square's width while keeping its aspect ratio: a
            // 300x6 bitmap over 600px becomes 12px tall. The max(1, ...) guards avoid a zero
            // divisor and a zero height.
            int lineHeight = Math.max(1, lineBitmap.getHeight() * frame.width() / Math.max(1, lineBitmap.getWidth()));
            // Once the line would pass the bottom, it jumps back to the top.
            if (lineTop < frame.top || lineTop + lineHeight > frame.bottom) {
                lineTop = frame.top;
            }
            canvas.drawBitmap(lineBitmap, null, new Rect(frame.left, lineTop, frame.right, lineTop + lineHeight), paint);
            // Moves a hundredth of the square's height per draw, so at 20 ms per draw one pass
            // takes about two seconds.
            lineTop += Math.max(1, frame.height() / 100);
        }

        if (hint != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(Math.max(12f, frame.width() / 18f));
            paint.setTextAlign(Paint.Align.CENTER);
            // Centred horizontally, with its baseline two text sizes below the square.
            canvas.drawText(hint, width / 2f, frame.bottom + paint.getTextSize() * 2, paint);
        }

        if (running) {
            // Only the square's area is invalidated, where the line moves; once running is false,
            // the loop ends after this draw.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}

/*
 * A SeekBarCompat in the primary color that draws its current progress value as text at its right
 * edge. Its right padding is replaced with a 50dp strip to make room for the number.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.melrelor.cloudpublishapp.R;
import com.gardetro.mylibrary.util.DisplayUtils;

public class SeekBarNumber extends SeekBarCompat {

    private Paint textPaint;
    private float textSize;
    private int rightPadding;

    public SeekBarNumber(Context context) {
        super(context);
        initView();
    }

    public SeekBarNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setThumbColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        setProgressColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        setProgressBackgroundColor(0xFFEBEDF0);
        // The wide right padding shortens the track, so the number drawn at the right edge sits
        // beside the bar.
        rightPadding = DisplayUtils.dp2px(getContext(), 50);
        textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF8A9199);
        // Keeps the existing left, top and bottom padding and replaces only the right side.
        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The number is rebuilt on every draw pass, so it follows any progress change that
        // triggers a redraw.
        String progress = String.valueOf(getProgress());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the text vertically: with font height h, the baseline sits h/2 below the view's
        // middle, minus the descent below the baseline.
        float baseline = this.getHeight() / 2 + textHeight / 2 - fontMetrics.bottom;
        // Right-aligns the text against the view's full width, inside the padded strip.
        canvas.drawText(progress, getWidth() - textPaint.measureText(progress), baseline, textPaint);
    }
}

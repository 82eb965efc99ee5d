/*
 * A TextView that draws a small filled red circle touching its top-right corner, on top of the
 * normal text, whenever setShowDot has turned the dot on.
 */
package com.melrelor.cloudpublishapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gardetro.mylibrary.util.DisplayUtils;

/**
 * 右上角可显示红点提示的TextView
 */

public class TextViewRedTips extends TextView {

    private Paint dotPaint;
    private boolean showDot = false;
    /**
     * A radius of 3dp in pixels. The circle is centered one radius in from the right and top
     * edges, so it touches both edges.
     */
    private int dotRadius;
    private int rightPadding;

    public TextViewRedTips(Context context) {
        super(context);
        initDot();
    }

    public TextViewRedTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDot();
    }

    public TextViewRedTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDot();
    }

    private void initDot() {
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setAntiAlias(true); // 设置画笔抗锯齿
        dotPaint.setDither(true);    // 防抖动效果
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotRadius = DisplayUtils.dp2px(getContext(), 3);
        rightPadding = DisplayUtils.dp2px(getContext(), 5);
        // Replaces all padding, including any set in XML, with only a right padding that keeps the
        // text clear of the dot.
        setPadding(0, 0, rightPadding, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // Drawn after super.onDraw, so the dot appears over the text.
            canvas.drawCircle(getWidth() - dotRadius, dotRadius, dotRadius, dotPaint);
        }
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        // invalidate forces a redraw, so the dot appears or disappears right away.
        invalidate();
    }
}

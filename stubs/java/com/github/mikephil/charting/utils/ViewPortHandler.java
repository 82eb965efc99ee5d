// Stand-in for MPAndroidChart's ViewPortHandler: the chart's content area and its horizontal
// zoom and scroll.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float chartWidth, chartHeight;
    private float scaleX = 1f;
    private float transX = 0f;
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;

    /** The chart never zooms out beyond this horizontal scale. */
    public void setMinimumScaleX(float xScale) {
        minScaleX = Math.max(1f, xScale);
        setScaleX(scaleX, content.left);
    }

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        content.set(left, top, chartWidth - right, chartHeight - bottom);
        setScaleX(scaleX, content.left);
    }

    public RectF getContentRect() {
        return content;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTransX() {
        return transX;
    }

    /** Zooms to the given scale (bounded by the minimum) keeping the pixel at focusX in place. */
    public void setScaleX(float newScale, float focusX) {
        newScale = Math.max(minScaleX, Math.min(maxScaleX, newScale));
        float contentX = (focusX - content.left - transX) / scaleX;
        scaleX = newScale;
        setTransX(focusX - content.left - contentX * scaleX);
    }

    /** Scrolls; the translation stays between showing the first and the last part of the data. */
    public void setTransX(float newTrans) {
        float maxScroll = content.width() * (scaleX - 1f);
        transX = Math.min(0f, Math.max(-maxScroll, newTrans));
    }

    /** Pixel x of a value at fraction f (0..1) of the whole x range. */
    public float pixelX(float f) {
        return content.left + transX + f * content.width() * scaleX;
    }

    /** Fraction (0..1) of the whole x range shown at pixel x. */
    public float fractionX(float px) {
        return (px - content.left - transX) / (content.width() * scaleX);
    }
}

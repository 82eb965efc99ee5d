// Stand-in for MPAndroidChart's AxisBase.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int gridColor = Color.GRAY;
    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidthDp = 1f;
    protected boolean granularityEnabled = false;
    protected float granularity = 1f;
    protected boolean customMin, customMax;
    protected float axisMinimum, axisMaximum;
    protected IAxisValueFormatter valueFormatter;

    /** setDrawGridLines */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setDrawAxisLine */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** setGridColor */
    public void a(int color) {
        gridColor = color;
    }

    /** setAxisLineColor */
    public void b(int color) {
        axisLineColor = color;
    }

    /** setAxisLineWidth, in dp. */
    public void a(float width) {
        axisLineWidthDp = width;
    }

    /** setGranularity: the smallest step between two labels; turns the granularity on. */
    public void c(float step) {
        granularity = step;
        granularityEnabled = true;
    }

    /** setGranularityEnabled */
    public void e(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** setDrawLabels */
    public void f(boolean enabled) {
        drawLabels = enabled;
    }

    /** setAxisMinimum: a fixed lower end instead of one computed from the data. */
    public void d(float min) {
        customMin = true;
        axisMinimum = min;
    }

    /** setAxisMaximum: a fixed upper end instead of one computed from the data. */
    public void f(float max) {
        customMax = true;
        axisMaximum = max;
    }

    /** setValueFormatter */
    public void a(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean isDrawGridLines() { return drawGridLines; }
    public boolean isDrawAxisLine() { return drawAxisLine; }
    public boolean isDrawLabels() { return drawLabels; }
    public int getGridColor() { return gridColor; }
    public int getAxisLineColor() { return axisLineColor; }
    public float getAxisLineWidthDp() { return axisLineWidthDp; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public float getGranularity() { return granularity; }
    public boolean hasCustomMin() { return customMin; }
    public boolean hasCustomMax() { return customMax; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
}

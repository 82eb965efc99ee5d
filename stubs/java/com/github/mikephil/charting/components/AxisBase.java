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

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    /** In dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidthDp = width;
    }

    /** The smallest step between two labels; turns the granularity on. */
    public void setGranularity(float step) {
        granularity = step;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** A fixed lower end instead of one computed from the data. */
    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    /** A fixed upper end instead of one computed from the data. */
    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        // Null until a formatter is set in this stub, unlike MPAndroidChart, which creates and
        // returns a default number formatter when none is set.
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
    /**
     * Without setAxisMinimum this stub returns 0, unlike MPAndroidChart, where the axis works out
     * its ends from the data.
     */
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
}

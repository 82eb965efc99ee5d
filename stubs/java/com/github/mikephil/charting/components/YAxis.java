// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidthDp = 1f;

    /**
     * Here the side must be given; MPAndroidChart also has a no-argument constructor that picks
     * LEFT.
     */
    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    /** In dp. */
    public void setZeroLineWidth(float width) {
        zeroLineWidthDp = width;
    }

    public boolean isDrawZeroLine() { return drawZeroLine; }
    public int getZeroLineColor() { return zeroLineColor; }
    public float getZeroLineWidthDp() { return zeroLineWidthDp; }
}

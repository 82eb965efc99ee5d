// Stand-in for MPAndroidChart's YAxis; the members its callers use keep their letters.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidthDp = 1f;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    /** setDrawZeroLine */
    public void k(boolean enabled) {
        drawZeroLine = enabled;
    }

    /** setZeroLineColor */
    public void f(int color) {
        zeroLineColor = color;
    }

    /** setZeroLineWidth, in dp. */
    public void q(float width) {
        zeroLineWidthDp = width;
    }

    public boolean isDrawZeroLine() { return drawZeroLine; }
    public int getZeroLineColor() { return zeroLineColor; }
    public float getZeroLineWidthDp() { return zeroLineWidthDp; }
}

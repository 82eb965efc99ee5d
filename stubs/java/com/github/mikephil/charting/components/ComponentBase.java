// Stand-in for MPAndroidChart's ComponentBase (what axes, legend and description share).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    /** Sizes are kept in dp; the chart converts them to pixels when it draws. */
    protected float textSizeDp = 10f;
    protected float xOffsetDp = 5f;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // This stub keeps any size, unlike MPAndroidChart, which clamps the text size to between 6
        // and 24 dp.
        textSizeDp = size;
    }

    public float getTextSizeDp() {
        return textSizeDp;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In dp: the gap between the component and what it labels or borders. */
    public void setXOffset(float offset) {
        xOffsetDp = offset;
    }

    public float getXOffsetDp() {
        return xOffsetDp;
    }
}

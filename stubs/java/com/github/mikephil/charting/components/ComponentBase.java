// Stand-in for MPAndroidChart's ComponentBase (what axes, legend and description share); the
// members its callers use keep their letters.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    /** Sizes are kept in dp; the chart converts them to pixels when it draws. */
    protected float textSizeDp = 10f;
    protected float xOffsetDp = 5f;
    protected int textColor = Color.BLACK;

    /** setEnabled */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** setTextSize, in dp. */
    public void l(float size) {
        textSizeDp = size;
    }

    public float getTextSizeDp() {
        return textSizeDp;
    }

    /** setTextColor */
    public void e(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** setXOffset, in dp: the gap between the component and what it labels or borders. */
    public void j(float offset) {
        xOffsetDp = offset;
    }

    public float getXOffsetDp() {
        return xOffsetDp;
    }
}

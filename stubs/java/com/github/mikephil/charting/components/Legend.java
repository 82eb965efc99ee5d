// Stand-in for MPAndroidChart's Legend.
package com.github.mikephil.charting.components;

/**
 * Only stores these settings, and nothing here lays out or draws a legend, unlike MPAndroidChart,
 * whose Legend also works out its entries and sizes.
 */
public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE, CIRCLE, LINE }
    public enum LegendVerticalAlignment { TOP, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Drawn over the plot instead of in a strip of its own. */
    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }

    public LegendForm getForm() { return form; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public LegendOrientation getOrientation() { return orientation; }
    public boolean isDrawInside() { return drawInside; }
}

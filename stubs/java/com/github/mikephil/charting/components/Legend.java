// Stand-in for MPAndroidChart's Legend; the members its callers use keep their letters.
package com.github.mikephil.charting.components;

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

    /** setForm */
    public void a(LegendForm form) {
        this.form = form;
    }

    /** setVerticalAlignment */
    public void a(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    /** setHorizontalAlignment */
    public void a(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    /** setOrientation */
    public void a(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** setDrawInside: drawn over the plot instead of in a strip of its own. */
    public void a(boolean inside) {
        drawInside = inside;
    }

    public LegendForm getForm() { return form; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public LegendOrientation getOrientation() { return orientation; }
    public boolean isDrawInside() { return drawInside; }
}

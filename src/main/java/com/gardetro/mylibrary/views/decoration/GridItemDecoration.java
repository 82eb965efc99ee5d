/*
 * Reuses the parent's offset computation unchanged and only adds painting: onDraw fills every
 * child's offset area with the default divider colour, drawn before the children.
 */
package com.gardetro.mylibrary.views.decoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * The grid spacing of SpaceGridItemDecoration with the gaps painted, so a spacing of 1px draws
 * the lines between the cells (a keypad grid).
 */
public class GridItemDecoration extends SpaceGridItemDecoration {

    private final DecorationPainter painter = new DecorationPainter(DecorationPainter.DEFAULT_COLOR);

    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        painter.drawGaps(c, parent);
    }
}

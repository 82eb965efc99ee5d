/*
 * Computes per-item offsets from the adapter position alone, so it needs a grid whose items each
 * take exactly one of the spanCount columns. Rows after the first get their top offset in the
 * no-edge case, and the first row gets it in the edge case.
 */
package com.gardetro.mylibrary.views.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid of spanCount columns: every gap between two cells is spacing wide, and
 * with includeEdge the outer border is too. Each column's left and right offsets are split so all
 * cells keep the same width.
 */
public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    protected final int spanCount;
    protected final int spacing;
    protected final boolean includeEdge;

    public SpaceGridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        boolean firstRow = position < spanCount;
        if (includeEdge) {
            // With spanCount 3 and spacing 10, the columns get left/right offsets of 10/3, 7/6 and
            // 4/10, so each inner gap is 3+7 or 6+4 = 10.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = firstRow ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without the edge, the same case gives 0/7, 3/4 and 6/0: the outer sides stay flush
            // and the inner gaps still sum to 10.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = firstRow ? 0 : spacing;
            outRect.bottom = 0;
        }
    }
}

/*
 * Sets fixed offsets on every row. The one-size constructor turns on topOnlyFirst so stacked rows
 * don't double the gap, and the four-size constructor applies all four offsets to every row.
 */
package com.gardetro.mylibrary.views.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Empty space around the rows of a list. With one size every row gets it on its sides and below,
 * and the first row above too, so each gap is that size. With four sizes every row gets exactly
 * those offsets.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final boolean topOnlyFirst;

    public SpaceItemDecoration(int space) {
        this(space, space, space, space, true);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this(left, top, right, bottom, false);
    }

    private SpaceItemDecoration(int left, int top, int right, int bottom, boolean topOnlyFirst) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.topOnlyFirst = topOnlyFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        // The top offset is dropped only in one-size mode, for rows past position 0; a view with
        // no adapter position counts as not first, so it gets no top offset there.
        outRect.set(left, (!topOnlyFirst || first) ? top : 0, right, bottom);
    }
}

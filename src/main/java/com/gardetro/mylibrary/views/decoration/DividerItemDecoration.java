/*
 * Gives each row of a RecyclerView a divider-sized offset after it, and before the first row when
 * includeEdge is set, then paints those offsets in onDraw through a DecorationPainter. The offsets
 * run along the list's direction, which is read from the layout manager on every call.
 */
package com.gardetro.mylibrary.views.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of a fixed thickness between the rows of a linear list, drawn in a light grey. With
 * includeEdge the list also gets one before the first row and after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerSize;
    private final boolean includeEdge;
    private final DecorationPainter painter = new DecorationPainter(DecorationPainter.DEFAULT_COLOR);

    public DividerItemDecoration(int dividerSize) {
        this(dividerSize, false);
    }

    public DividerItemDecoration(int dividerSize, boolean includeEdge) {
        this.dividerSize = dividerSize;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        int before = (position == 0 && includeEdge) ? dividerSize : 0;
        // E.g. 3 items, size 1, no edge: position 0 gets 0 before and 1 after, and position 2 gets
        // 0 after, so only the inner gaps exist; with the edge, position 0 also gets 1 before and
        // every position gets 1 after.
        int after = (position < count - 1 || includeEdge) ? dividerSize : 0;
        if (isHorizontal(parent)) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        painter.drawGaps(c, parent);
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }
}

/*
 * Paints the offset area around each visible child of a RecyclerView, finding the strips as the
 * layout manager's decorated bounds minus the child's own bounds. Decorations create one painter
 * with a colour and call drawGaps from their onDraw, so the strips lie beneath the children.
 */
package com.gardetro.mylibrary.views.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Fills the space that a decoration's offsets leave around each child with one color, so the
 * gaps read as divider lines.
 */
class DecorationPainter {

    static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DecorationPainter(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    void drawGaps(Canvas canvas, RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Without a layout manager there are no decorated bounds to read, so nothing is drawn.
        if (manager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Both sets of bounds are shifted by the child's translation so the gaps follow a
            // child that is being animated.
            float dx = child.getTranslationX();
            float dy = child.getTranslationY();
            float left = manager.getDecoratedLeft(child) + dx;
            float top = manager.getDecoratedTop(child) + dy;
            float right = manager.getDecoratedRight(child) + dx;
            float bottom = manager.getDecoratedBottom(child) + dy;
            float childLeft = child.getLeft() + dx;
            float childTop = child.getTop() + dy;
            float childRight = child.getRight() + dx;
            float childBottom = child.getBottom() + dy;
            // Top and bottom strips span the full decorated width, the side strips only the
            // child's height, so corners are painted once.
            if (childTop > top) canvas.drawRect(left, top, right, childTop, paint);
            // A strip is drawn only where its offset is positive, e.g. a child bottom of 100 and a
            // decorated bottom of 101 give one 1px strip; a zero offset draws nothing.
            if (bottom > childBottom) canvas.drawRect(left, childBottom, right, bottom, paint);
            if (childLeft > left) canvas.drawRect(left, childTop, childLeft, childBottom, paint);
            if (right > childRight) canvas.drawRect(childRight, childTop, right, childBottom, paint);
        }
    }
}

/*
 * Attaches an item touch listener to a RecyclerView that feeds every touch into a GestureDetector.
 * A single tap is mapped to the child under the finger and its adapter position, then passed to
 * the listener set by setOnItemClickListener.
 */
package com.gardetro.mylibrary.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on a RecyclerView's rows with their adapter position. Views inside a row keep their
 * own click listeners.
 */
public class ItemClickHelper {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View v);
    }

    public ItemClickHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                // The touch listener below ignores the detector's result, so this return value has
                // no effect on dispatch.
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Returning false means the touch is never intercepted: the row's children still
                // receive it, their own click listeners keep working, and scrolling goes on. The
                // detector only watches.
                return false;
            }
        });
    }

    private void onTap(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap that lands between rows, or arrives with no listener set, is dropped.
        if (child == null || onItemClickListener == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        // NO_POSITION comes back for a row whose adapter position is not yet known, such as a row
        // being removed; such taps are ignored.
        if (position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(position, child);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}

/*
 * Wraps ViewPager's two touch entry points so that an IllegalArgumentException thrown inside
 * either one is caught and the event is reported as unhandled instead of crashing.
 */
package com.melrelor.cloudpublishapp.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that swallows the IllegalArgumentException ("pointerIndex out of range") its touch
 * handling throws when a zoomable child and a multi-touch gesture disagree on pointer ids.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The pager reports this event as not consumed; exceptions of any other type still
            // propagate.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take over the gesture, so the child keeps
            // receiving it.
            return false;
        }
    }
}

/*
 * Connects ProgramFragment's swipe layout and list fields to views found by id in the fragment's
 * view, and clears them again. findRequiredViewAsType fails if either view is missing or has the
 * wrong type. unbind nulls both fields and the stored target, so calling it twice throws
 * IllegalStateException.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class ProgramFragment_ViewBinding implements Unbinder {
    private ProgramFragment target;

    @UiThread
    public ProgramFragment_ViewBinding(ProgramFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_program_fm, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rv_program = Utils.findRequiredViewAsType(source, R.id.rv_program_fm, "field 'rv_program'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProgramFragment target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rv_program = null;
    }
}

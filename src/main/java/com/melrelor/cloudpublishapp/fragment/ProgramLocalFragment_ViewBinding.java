/*
 * Butter Knife view binding for ProgramLocalFragment. The constructor finds the SwipeRefreshLayout
 * and RecyclerView by id in the given root and writes them into the fragment's fields;
 * findRequiredViewAsType throws if either view is missing or of the wrong type. unbind nulls both
 * fields and its own target, so a second call throws IllegalStateException.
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

public class ProgramLocalFragment_ViewBinding implements Unbinder {
    private ProgramLocalFragment target;

    @UiThread
    public ProgramLocalFragment_ViewBinding(ProgramLocalFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_program_fm, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rv_program = Utils.findRequiredViewAsType(source, R.id.rv_program_fm, "field 'rv_program'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProgramLocalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rv_program = null;
    }
}

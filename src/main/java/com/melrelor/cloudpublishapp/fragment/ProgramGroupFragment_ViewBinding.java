/*
 * Butter Knife view binding for ProgramGroupFragment. The constructor finds R.id.rv_program_group
 * in the given root view and assigns it to rv_group, and unbind clears that field. unbind nulls
 * its own target first, so a second call throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class ProgramGroupFragment_ViewBinding implements Unbinder {
    private ProgramGroupFragment target;

    @UiThread
    public ProgramGroupFragment_ViewBinding(ProgramGroupFragment target, View source) {
        this.target = target;

        target.rv_group = Utils.findRequiredViewAsType(source, R.id.rv_program_group, "field 'rv_group'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProgramGroupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_group = null;
    }
}

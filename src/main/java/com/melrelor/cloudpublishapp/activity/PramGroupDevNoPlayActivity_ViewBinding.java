/*
 * Looks up the swipe-refresh layout and the device list of a PramGroupDevNoPlayActivity by id,
 * stores them in its fields, and unbind clears those fields. Each lookup throws if its view is
 * missing, so the layout must be set first. unbind may run once; a second call finds target null
 * and throws.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class PramGroupDevNoPlayActivity_ViewBinding implements Unbinder {
    private PramGroupDevNoPlayActivity target;

    @UiThread
    public PramGroupDevNoPlayActivity_ViewBinding(PramGroupDevNoPlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PramGroupDevNoPlayActivity_ViewBinding(PramGroupDevNoPlayActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_pramgroup_noplayds, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_pramgroup_noplayds, "field 'rv_device'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PramGroupDevNoPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the binding counts as used from here on.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rv_device = null;

    }
}

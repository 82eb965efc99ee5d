/*
 * Assigns TaoPingFragment's tab layout and pager fields from the inflated layout, and nulls them
 * again in unbind, which may run only once per binding.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class TaoPingFragment_ViewBinding implements Unbinder {
    private TaoPingFragment target;

    @UiThread
    public TaoPingFragment_ViewBinding(TaoPingFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not of the expected type.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_taoping, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_taoping, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaoPingFragment target = this.target;
        // A second unbind throws because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}

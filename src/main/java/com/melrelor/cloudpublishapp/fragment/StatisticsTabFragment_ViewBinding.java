/*
 * Binds StatisticsTabFragment's view fields from an inflated layout and wires two debounced click
 * handlers, one to meanValueEdit and one to query. The constructor assigns every field and keeps
 * the clicked views. unbind clears the fields and detaches the listeners, and it may run only once
 * per binding.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.lujun.androidtagview.TagContainerLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.github.mikephil.charting.charts.LineChart;

public class StatisticsTabFragment_ViewBinding implements Unbinder {
    /**
     * A null target marks the binding as already cleared.
     */
    private StatisticsTabFragment target;

    /**
     * Kept only so unbind can remove this view's click listener.
     */
    private View viewMeanValueEdit;

    private View viewQuery;

    @UiThread
    public StatisticsTabFragment_ViewBinding(final StatisticsTabFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent or the view has a different type; the quoted description is
        // used in that error message.
        target.mrl_history_program = Utils.findRequiredViewAsType(source, R.id.mrl_statics_tab_history_program, "field 'mrl_history_program'", MaterialRippleLayout.class);
        target.tv_program_hint = Utils.findRequiredViewAsType(source, R.id.tv_history_program_hint, "field 'tv_program_hint'", TextView.class);
        target.tv_program_name = Utils.findRequiredViewAsType(source, R.id.tv_history_program_name, "field 'tv_program_name'", TextView.class);
        target.mrl_history_device = Utils.findRequiredViewAsType(source, R.id.mrl_statics_tab_history_device, "field 'mrl_history_device'", MaterialRippleLayout.class);
        target.tv_device = Utils.findRequiredViewAsType(source, R.id.tv_history_device, "field 'tv_device'", TextView.class);
        target.tabLayoutTime = Utils.findRequiredViewAsType(source, R.id.tabLayout_statics_tab_time, "field 'tabLayoutTime'", TabLayout.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagview_statics, "field 'tagLayout'", TagContainerLayout.class);
        target.chart_statics = Utils.findRequiredViewAsType(source, R.id.chart_statics, "field 'chart_statics'", LineChart.class);
        // Looked up as a plain View first because it serves both as a field and as a click source.
        view = Utils.findRequiredView(source, R.id.iv_statics_meanvalue_edit, "field 'iv_meanvalue_edit' and method 'meanValueEdit'");
        target.iv_meanvalue_edit = Utils.castView(view, R.id.iv_statics_meanvalue_edit, "field 'iv_meanvalue_edit'", ImageView.class);
        viewMeanValueEdit = view;
        // Butter Knife's debouncing listener drops clicks that arrive before the previous click
        // has been reset, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.meanValueEdit();
            }
        });
        // The query view is not stored in any fragment field; only its listener is attached.
        view = Utils.findRequiredView(source, R.id.mrl_statics_tab_query, "method 'query'");
        viewQuery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter, which stays set even after
                // this.target is cleared.
                target.query();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StatisticsTabFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mrl_history_program = null;
        target.tv_program_hint = null;
        target.tv_program_name = null;
        target.mrl_history_device = null;
        target.tv_device = null;
        target.tabLayoutTime = null;
        target.tagLayout = null;
        target.chart_statics = null;
        target.iv_meanvalue_edit = null;

        // Removing the listeners drops their references to the fragment.
        viewMeanValueEdit.setOnClickListener(null);
        viewMeanValueEdit = null;
        viewQuery.setOnClickListener(null);
        viewQuery = null;
    }
}

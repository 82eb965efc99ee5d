/*
 * Connects the views of ProgramGroupDetailActivity's layout to its fields and routes taps on the
 * program item and remove containers to its programItem() and remove() methods, under
 * ButterKnife's Unbinder contract. The constructor does every lookup at once, so each listed id
 * must exist in the layout the activity has already set. unbind() later nulls those fields and
 * detaches both listeners, and may be called only once per binding.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.ProgramPreview;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProgramGroupDetailActivity_ViewBinding implements Unbinder {

    /**
     * Held until unbind(); a null here is how a second unbind() call is detected.
     */
    private ProgramGroupDetailActivity target;
    /**
     * The two clickable containers are kept only so unbind() can remove their listeners.
     */
    private View programItemView;
    private View removeView;

    @UiThread
    public ProgramGroupDetailActivity_ViewBinding(ProgramGroupDetailActivity activity) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ProgramGroupDetailActivity_ViewBinding(final ProgramGroupDetailActivity target, View source) {
        this.target = target;
        // A required lookup throws, naming the field and method from the description string, if
        // the id is missing, instead of leaving the field null.
        View containerView = Utils.findRequiredView(source, R.id.mrl_program_item, "field 'mrl_program_item' and method 'programItem'");
        target.mrl_program_item = Utils.castView(containerView, R.id.mrl_program_item, "field 'mrl_program_item'", MaterialRippleLayout.class);
        programItemView = containerView;
        // The debouncing listener drops a tap that arrives while an earlier one is still being
        // handled, so a quick double tap calls programItem() once.
        containerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.programItem();
            }
        });
        target.programPreview = Utils.findRequiredViewAsType(source, R.id.program_preview, "field 'programPreview'", ProgramPreview.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_program_name, "field 'tv_name'", TextView.class);
        target.tv_bottom1 = Utils.findRequiredViewAsType(source, R.id.tv_program_bottom1, "field 'tv_bottom1'", TextView.class);
        target.tv_bottom2 = Utils.findRequiredViewAsType(source, R.id.tv_program_bottom2, "field 'tv_bottom2'", TextView.class);
        target.sdv_bottom1 = Utils.findRequiredViewAsType(source, R.id.sdv_program_bottom1, "field 'sdv_bottom1'", SimpleDraweeView.class);
        target.sdv_bottom2 = Utils.findRequiredViewAsType(source, R.id.sdv_program_bottom2, "field 'sdv_bottom2'", SimpleDraweeView.class);
        // Bound as a plain View, so no type cast is checked for the divider.
        target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
        target.rv_group = Utils.findRequiredViewAsType(source, R.id.rv_program_group_detail, "field 'rv_group'", RecyclerView.class);
        View containerView2 = Utils.findRequiredView(source, R.id.mrl_pgroup_remove, "field 'mrl_remove' and method 'remove'");
        target.mrl_remove = Utils.castView(containerView2, R.id.mrl_pgroup_remove, "field 'mrl_remove'", MaterialRippleLayout.class);
        removeView = containerView2;
        containerView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.remove();
            }
        });
        target.tv_remove = Utils.findRequiredViewAsType(source, R.id.tv_pgroup_remove, "field 'tv_remove'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local lets this.target be cleared first, so any repeated call reaches the
        // exception.
        ProgramGroupDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mrl_program_item = null;
        target.programPreview = null;
        target.tv_name = null;
        target.tv_bottom1 = null;
        target.tv_bottom2 = null;
        target.sdv_bottom1 = null;
        target.sdv_bottom2 = null;
        target.view_divider = null;
        target.rv_group = null;
        target.mrl_remove = null;
        target.tv_remove = null;
        // Detaching the listeners drops their hold on the activity, which the anonymous listeners
        // capture through target.
        this.programItemView.setOnClickListener(null);
        this.programItemView = null;
        this.removeView.setOnClickListener(null);
        this.removeView = null;
    }
}

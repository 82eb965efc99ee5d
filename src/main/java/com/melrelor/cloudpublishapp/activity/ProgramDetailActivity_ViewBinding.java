/*
 * Wires ProgramDetailActivity's annotated members. The constructor looks up the preview view and
 * the root layout, stores the first in the activity field and routes clicks on the second to
 * rootClick through a debouncing listener. The one-argument constructor searches from the window's
 * decor view. unbind clears these references and the listener, and may run only once.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.ProgramPreview;

public class ProgramDetailActivity_ViewBinding implements Unbinder {
    private ProgramDetailActivity target;

    private View rootView;

    @UiThread
    public ProgramDetailActivity_ViewBinding(ProgramDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProgramDetailActivity_ViewBinding(final ProgramDetailActivity target, View source) {
        this.target = target;

        View view;
        target.programPreview = Utils.findRequiredViewAsType(source, R.id.program_detail_preview, "field 'programPreview'", ProgramPreview.class);
        view = Utils.findRequiredView(source, R.id.rl_root_program_detail, "method 'rootClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.rootClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProgramDetailActivity target = this.target;
        // A second unbind finds target already null and throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.programPreview = null;

        // Removing the listener drops its captured reference to the activity.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}

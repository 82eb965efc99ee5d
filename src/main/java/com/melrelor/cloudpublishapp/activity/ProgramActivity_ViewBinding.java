/*
 * Finds the operation button and its label in a ProgramActivity's view tree, stores them in the
 * activity's fields and makes a click on the button call oper. unbind clears both fields and
 * removes the click listener, and may be called only once, as a second call finds target null and
 * throws.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;

public class ProgramActivity_ViewBinding implements Unbinder {
  private ProgramActivity target;

  private View operClickView;

  @UiThread
  public ProgramActivity_ViewBinding(ProgramActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgramActivity_ViewBinding(final ProgramActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the mrl_oper field and the listener, so they refer to the same view.
    view = Utils.findRequiredView(source, R.id.mrl_program_list_oper, "field 'mrl_oper' and method 'oper'");
    target.mrl_oper = Utils.castView(view, R.id.mrl_program_list_oper, "field 'mrl_oper'", MaterialRippleLayout.class);
    operClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oper();
      }
    });
    target.tv_oper = Utils.findRequiredViewAsType(source, R.id.tv_program_list_oper, "field 'tv_oper'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrl_oper = null;
    target.tv_oper = null;

    // operClickView is kept so that the listener, which captures the activity, can be removed even
    // though the activity's field is already null.
    operClickView.setOnClickListener(null);
    operClickView = null;
  }
}

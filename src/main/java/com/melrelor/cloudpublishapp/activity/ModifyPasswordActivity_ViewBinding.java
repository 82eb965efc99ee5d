/*
 * Binds ModifyPasswordActivity's regView field and routes clicks on the close control to close()
 * through a debouncing listener, which drops repeated taps until the main thread re-enables
 * clicks. The close view is kept only so unbind can detach its listener. unbind clears the regView
 * field and that view, and throws IllegalStateException if called a second time.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.login.RegView;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  private View closeView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    target.regView = Utils.findRequiredViewAsType(source, R.id.regView, "field 'regView'", RegView.class);
    // The close control has no field in the activity, so it is looked up as a plain View only to
    // attach the click listener.
    closeView = Utils.findRequiredView(source, R.id.mrl_forget_password_close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}

/*
 * ButterKnife binding for RegView that routes clicks on mrl_reg_btn to regOrForgetPsd. unbind
 * removes that listener and drops the references, and a second unbind throws. The send-code click
 * is not bound here; RegView sets that listener itself.
 */
package com.melrelor.cloudpublishapp.views.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class RegView_ViewBinding implements Unbinder {
  private RegView target;

  private View regButtonView;

  @UiThread
  public RegView_ViewBinding(RegView target) {
    this(target, target);
  }

  @UiThread
  public RegView_ViewBinding(final RegView target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, naming the bound method in its message.
    view = Utils.findRequiredView(source, R.id.mrl_reg_btn, "method 'regOrForgetPsd'");
    regButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.regOrForgetPsd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a repeated call fails at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    regButtonView.setOnClickListener(null);
    regButtonView = null;
  }
}

/*
 * ButterKnife binding for LoginView. The constructor finds the forget-password and login views in
 * source and routes their clicks to forgetPassword and login. unbind removes both listeners and
 * drops every reference, and a second unbind throws.
 */
package com.melrelor.cloudpublishapp.views.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class LoginView_ViewBinding implements Unbinder {
  private LoginView target;

  private View forgetPasswordView;

  private View loginButtonView;

  @UiThread
  public LoginView_ViewBinding(LoginView target) {
    // The LoginView itself is the view that gets searched.
    this(target, target);
  }

  @UiThread
  public LoginView_ViewBinding(final LoginView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the bound method in its message.
    view = Utils.findRequiredView(source, R.id.mrl_login_forgetpassword, "method 'forgetPassword'");
    forgetPasswordView = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_login_btn, "method 'login'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first marks the binding as used, so a repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}

/*
 * Connects LoginActivity to its layout: each view field is looked up by id under a root view and
 * cast to its declared type. The version label and the login and register tabs also get click
 * listeners that call the activity's versionClick, switchLogin and switchReg. The constructor must
 * run after the activity's content view is set. unbind reverses every step, and after it the
 * binding cannot be used again.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.login.LoginView;
import com.melrelor.cloudpublishapp.views.login.RegView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the login screen's views and the clicks on its two tabs and its version label.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which checks it to refuse a second call.
   */
  private LoginActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View versionView;

  private View loginTabView;

  private View regTabView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up in the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or the view has another type, and the quoted
    // text names the field in that error.
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_login_root, "field 'rl_root'", RelativeLayout.class);
    target.rl_scroll = Utils.findRequiredViewAsType(source, R.id.rl_login_scroll, "field 'rl_scroll'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login_version, "field 'tv_version' and method 'versionClick'");
    target.tv_version = Utils.castView(view, R.id.tv_login_version, "field 'tv_version'", TextView.class);
    versionView = view;
    // A debouncing listener drops a click that comes too soon after another, so a double tap runs
    // versionClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.versionClick();
      }
    });
    target.sdv_logo = Utils.findRequiredViewAsType(source, R.id.sdv_login_logo, "field 'sdv_logo'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.sdv_login_login, "field 'sdv_login' and method 'switchLogin'");
    target.sdv_login = Utils.castView(view, R.id.sdv_login_login, "field 'sdv_login'", SimpleDraweeView.class);
    loginTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.sdv_login_reg, "field 'sdv_reg' and method 'switchReg'");
    target.sdv_reg = Utils.castView(view, R.id.sdv_login_reg, "field 'sdv_reg'", SimpleDraweeView.class);
    regTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchReg();
      }
    });
    target.sdv_bottom = Utils.findRequiredViewAsType(source, R.id.sdv_login_bottom, "field 'sdv_bottom'", SimpleDraweeView.class);
    target.sdv_tabline = Utils.findRequiredViewAsType(source, R.id.sdv_login_tabline, "field 'sdv_tabline'", SimpleDraweeView.class);
    target.loginView = Utils.findRequiredViewAsType(source, R.id.loginView, "field 'loginView'", LoginView.class);
    target.regView = Utils.findRequiredViewAsType(source, R.id.regView, "field 'regView'", RegView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind stops at the check above.
    this.target = null;

    target.rl_root = null;
    target.rl_scroll = null;
    target.tv_version = null;
    target.sdv_logo = null;
    target.sdv_login = null;
    target.sdv_reg = null;
    target.sdv_bottom = null;
    target.sdv_tabline = null;
    target.loginView = null;
    target.regView = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, and through
    // them the activity.
    versionView.setOnClickListener(null);
    versionView = null;
    loginTabView.setOnClickListener(null);
    loginTabView = null;
    regTabView.setOnClickListener(null);
    regTabView = null;
  }
}

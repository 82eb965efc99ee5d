/*
 * Connects StartUpActivity to its layout. The constructor finds the three image views, the skip
 * control and the countdown text, and stores each in its field. The ad image and the skip control
 * also get debouncing click listeners that call appad() and adskip(). Those two views are kept in
 * their own fields so unbind can remove the listeners after nulling the activity's view fields. A
 * second unbind throws IllegalStateException.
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
import com.facebook.drawee.view.SimpleDraweeView;

public class StartUpActivity_ViewBinding implements Unbinder {
  private StartUpActivity target;

  private View appadView;

  private View adskipView;

  @UiThread
  public StartUpActivity_ViewBinding(StartUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartUpActivity_ViewBinding(final StartUpActivity target, View source) {
    this.target = target;

    View view;
    target.sdv_bg = Utils.findRequiredViewAsType(source, R.id.sdv_startup, "field 'sdv_bg'", SimpleDraweeView.class);
    // One lookup serves both the sdv_ad field and the appad click. castView then checks that the
    // view is a SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.sdv_appad, "field 'sdv_ad' and method 'appad'");
    target.sdv_ad = Utils.castView(view, R.id.sdv_appad, "field 'sdv_ad'", SimpleDraweeView.class);
    appadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.appad();
      }
    });
    target.sdv_adbottom = Utils.findRequiredViewAsType(source, R.id.sdv_adbottom, "field 'sdv_adbottom'", SimpleDraweeView.class);
    // The skip control is bound the same way: it is stored in mrl_adskip and calls adskip() when
    // tapped.
    view = Utils.findRequiredView(source, R.id.mrl_adskip, "field 'mrl_adskip' and method 'adskip'");
    target.mrl_adskip = Utils.castView(view, R.id.mrl_adskip, "field 'mrl_adskip'", MaterialRippleLayout.class);
    adskipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adskip();
      }
    });
    target.tv_adtime = Utils.findRequiredViewAsType(source, R.id.tv_startup_adtime, "field 'tv_adtime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartUpActivity target = this.target;
    // The target is nulled first, so any later unbind call fails fast instead of clearing the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv_bg = null;
    target.sdv_ad = null;
    target.sdv_adbottom = null;
    target.mrl_adskip = null;
    target.tv_adtime = null;

    appadView.setOnClickListener(null);
    appadView = null;
    adskipView.setOnClickListener(null);
    adskipView = null;
  }
}

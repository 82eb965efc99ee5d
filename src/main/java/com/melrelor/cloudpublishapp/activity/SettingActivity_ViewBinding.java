/*
 * Connects SettingActivity to its layout. The constructor finds the RecyclerView and stores it in
 * rv_setting, and it wires the exit control to exit() through a debouncing listener that drops
 * rapid repeat taps. unbind clears the field and the listener, and a second call throws
 * IllegalStateException.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View exitView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The one-argument form searches the whole window decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.rv_setting = Utils.findRequiredViewAsType(source, R.id.rv_setting, "field 'rv_setting'", RecyclerView.class);
    // A missing view id makes findRequiredView throw, naming "method 'exit'" in the message.
    view = Utils.findRequiredView(source, R.id.mrl_setting_exit, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_setting = null;

    exitView.setOnClickListener(null);
    exitView = null;
  }
}

/*
 * Connects DeviceSettinigActivity's settings RecyclerView field to the layout and clears it on
 * unbind. The one-argument constructor searches the window's decor view, and the lookup throws if
 * the id is missing or the view is not a RecyclerView. A second unbind throws because target is
 * already null.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class DeviceSettinigActivity_ViewBinding implements Unbinder {
  private DeviceSettinigActivity target;

  @UiThread
  public DeviceSettinigActivity_ViewBinding(DeviceSettinigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettinigActivity_ViewBinding(DeviceSettinigActivity target, View source) {
    this.target = target;

    target.rv_setting = Utils.findRequiredViewAsType(source, R.id.rv_device_setting, "field 'rv_setting'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettinigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_setting = null;
  }
}

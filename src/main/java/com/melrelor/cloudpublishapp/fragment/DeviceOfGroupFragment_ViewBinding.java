/*
 * Finds the tips text and the device list inside the fragment's root view and stores them on the
 * fragment, then releases both on unbind.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class DeviceOfGroupFragment_ViewBinding implements Unbinder {
  private DeviceOfGroupFragment target;

  @UiThread
  public DeviceOfGroupFragment_ViewBinding(DeviceOfGroupFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type, and names the field in
    // the message.
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_deviceofgroup_tips, "field 'tv_tips'", TextView.class);
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device_ofgroup, "field 'rv_device'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceOfGroupFragment target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tips = null;
    target.rv_device = null;
  }
}

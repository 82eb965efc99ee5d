/*
 * Binds the fragment's device-group RecyclerView from the root view and clears it again on unbind,
 * so each binding instance serves one bind and one unbind.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class DeviceGroupFragment_ViewBinding implements Unbinder {
  private DeviceGroupFragment target;

  @UiThread
  public DeviceGroupFragment_ViewBinding(DeviceGroupFragment target, View source) {
    this.target = target;

    // Fails if rv_devicegroup is absent or is not a RecyclerView, and names the field in the
    // message.
    target.rv_dgroup = Utils.findRequiredViewAsType(source, R.id.rv_devicegroup, "field 'rv_dgroup'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceGroupFragment target = this.target;
    // Nulling target first makes any second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_dgroup = null;
  }
}

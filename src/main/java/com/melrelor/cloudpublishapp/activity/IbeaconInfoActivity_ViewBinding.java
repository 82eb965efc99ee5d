/*
 * Connects IbeaconInfoActivity's two EditText fields to their views by id and clears them again on
 * unbind.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class IbeaconInfoActivity_ViewBinding implements Unbinder {
  private IbeaconInfoActivity target;

  @UiThread
  public IbeaconInfoActivity_ViewBinding(IbeaconInfoActivity target) {
    // Binds against the activity's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IbeaconInfoActivity_ViewBinding(IbeaconInfoActivity target, View source) {
    this.target = target;

    // A missing view or wrong type fails at once instead of leaving the field null.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_ibeacon_name, "field 'et_name'", EditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_ibeacon_address, "field 'et_address'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IbeaconInfoActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_address = null;
  }
}

/*
 * Connects IbeaconListActivity's rv_ibeacon field to the RecyclerView with id rv_ibeacon, failing
 * in Utils.findRequiredViewAsType if that view is missing or of another type. The one-argument
 * constructor searches the activity's decor view. unbind clears the field and the stored target,
 * and calling it a second time throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class IbeaconListActivity_ViewBinding implements Unbinder {
  private IbeaconListActivity target;

  @UiThread
  public IbeaconListActivity_ViewBinding(IbeaconListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IbeaconListActivity_ViewBinding(IbeaconListActivity target, View source) {
    this.target = target;

    target.rv_ibeacon = Utils.findRequiredViewAsType(source, R.id.rv_ibeacon, "field 'rv_ibeacon'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IbeaconListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_ibeacon = null;
  }
}

/*
 * Wires IbeaconSearchActivity's views: mrl_back and sdv_search are looked up by id in the given
 * source view, and clicks on the back button call target.back() through a
 * DebouncingOnClickListener. The one-argument constructor uses the activity's decor view as the
 * source. The clicked view is kept in backClickView so unbind can remove its listener. unbind also
 * clears both fields and the target, and a second call throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class IbeaconSearchActivity_ViewBinding implements Unbinder {
  private IbeaconSearchActivity target;

  private View backClickView;

  @UiThread
  public IbeaconSearchActivity_ViewBinding(IbeaconSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IbeaconSearchActivity_ViewBinding(final IbeaconSearchActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the error text names both if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.mrl_ibeacon_search_back, "field 'mrl_back' and method 'back'");
    target.mrl_back = Utils.castView(view, R.id.mrl_ibeacon_search_back, "field 'mrl_back'", MaterialRippleLayout.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.sdv_search = Utils.findRequiredViewAsType(source, R.id.sdv_ibeacon_search, "field 'sdv_search'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IbeaconSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrl_back = null;
    target.sdv_search = null;

    // The listener holds the activity, so it is removed from the view as well as clearing the
    // fields.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}

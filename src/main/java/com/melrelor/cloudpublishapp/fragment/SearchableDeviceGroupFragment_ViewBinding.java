/*
 * Connects the fragment's two bound fields to views found in the inflated layout, and clears them
 * again on unbind.
 */
package com.melrelor.cloudpublishapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

/**
 * Binds both fields by view id. findRequiredViewAsType throws if a view is missing or has another
 * type.
 */
public class SearchableDeviceGroupFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run. It is used to detect a second unbind.
   */
  private SearchableDeviceGroupFragment target;

  @UiThread
  public SearchableDeviceGroupFragment_ViewBinding(SearchableDeviceGroupFragment target, View source) {
    // The target is kept so that unbind can later clear the same fragment's fields.
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_fm_dgroup_search, "field 'et_search'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchableDeviceGroupFragment target = this.target;
    // A second unbind throws. Clearing the fields leaves the fragment holding no views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Released before the fields are cleared, so this binding holds no reference to the fragment
    // afterwards.
    this.target = null;

    target.containerView = null;
    target.et_search = null;
  }
}

/*
 * Connects DeviceControllerActivity to its layout. It finds each required view by id, puts the
 * RecyclerView, the root LinearLayout and three ripple buttons into the activity's fields, and
 * adds click listeners that call screenshot, publishProgram, flowQuery and more. The views with
 * listeners are kept so that unbind can remove those listeners, clear the fields and drop the
 * target; calling unbind a second time throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;

public class DeviceControllerActivity_ViewBinding implements Unbinder {
  private DeviceControllerActivity target;

  private View viewProgramPublish;

  private View viewScreenshot;

  private View viewFlowQuery;

  private View viewMore;

  @UiThread
  public DeviceControllerActivity_ViewBinding(DeviceControllerActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceControllerActivity_ViewBinding(final DeviceControllerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing from source. The description string names
    // the field or method in that error.
    target.rv_message = Utils.findRequiredViewAsType(source, R.id.rv_device_controller, "field 'rv_message'", RecyclerView.class);
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_device_controller, "field 'll_root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mrl_device_controller_screenshot, "field 'mrl_screenshot' and method 'screenshot'");
    target.mrl_screenshot = Utils.castView(view, R.id.mrl_device_controller_screenshot, "field 'mrl_screenshot'", MaterialRippleLayout.class);
    viewScreenshot = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a fast double
    // tap calls screenshot once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenshot();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_device_controller_program_publish, "field 'mrl_program_publish' and method 'publishProgram'");
    target.mrl_program_publish = Utils.castView(view, R.id.mrl_device_controller_program_publish, "field 'mrl_program_publish'", MaterialRippleLayout.class);
    viewProgramPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publishProgram();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_device_controller_flow_query, "field 'mrl_flow_query' and method 'flowQuery'");
    target.mrl_flow_query = Utils.castView(view, R.id.mrl_device_controller_flow_query, "field 'mrl_flow_query'", MaterialRippleLayout.class);
    viewFlowQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.flowQuery();
      }
    });
    // The more button has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.mrl_device_controller_more, "method 'more'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceControllerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_message = null;
    target.ll_root = null;
    target.mrl_screenshot = null;
    target.mrl_program_publish = null;
    target.mrl_flow_query = null;

    // Removing the listeners stops these views from keeping a reference to the activity after
    // unbinding.
    viewScreenshot.setOnClickListener(null);
    viewScreenshot = null;
    viewProgramPublish.setOnClickListener(null);
    viewProgramPublish = null;
    viewFlowQuery.setOnClickListener(null);
    viewFlowQuery = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}

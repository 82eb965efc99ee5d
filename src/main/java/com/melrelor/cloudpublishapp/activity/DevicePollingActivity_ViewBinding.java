/*
 * Connects DevicePollingActivity's layout to its view fields and click handlers, and later undoes
 * that connection. The constructor looks up each view by id under a root view and stores the typed
 * view in the activity's field. Clickable views also get a listener that forwards to an activity
 * method such as checkNormal or confirm. Each clickable view is kept in a private field so unbind
 * can remove its listener. unbind may run once; afterwards the activity's view fields are null.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class DevicePollingActivity_ViewBinding implements Unbinder {
  private DevicePollingActivity target;

  /**
   * These views are held here only so unbind can detach their listeners. The image and confirm
   * views exist only here and are not stored in any activity field.
   */
  private View viewNormal;

  private View viewAbnormal;

  private View viewProgressed;

  private View viewProgressing;

  private View viewImg;

  private View viewConfirm;

  /**
   * Searches from the window's decor view, so the whole activity layout is covered. setContentView
   * must already have run, or the lookups find nothing.
   */
  @UiThread
  public DevicePollingActivity_ViewBinding(DevicePollingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DevicePollingActivity_ViewBinding(final DevicePollingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has a different type; the quoted
    // text names the field in that error message.
    target.ll_item = Utils.findRequiredViewAsType(source, R.id.ll_device_polling, "field 'll_item'", LinearLayout.class);
    target.vf_img = Utils.findRequiredViewAsType(source, R.id.vf_device_polling_img, "field 'vf_img'", ViewFlipper.class);
    target.sdv_img = Utils.findRequiredViewAsType(source, R.id.sdv_device_polling_img, "field 'sdv_img'", SimpleDraweeView.class);
    // Clickable views are found untyped first so that the same object can be cast into the field
    // and also given a listener.
    view = Utils.findRequiredView(source, R.id.mrl_device_polling_normal, "field 'mrl_normal' and method 'checkNormal'");
    target.mrl_normal = Utils.castView(view, R.id.mrl_device_polling_normal, "field 'mrl_normal'", MaterialRippleLayout.class);
    viewNormal = view;
    // The debouncing listener collapses rapid repeated taps into one call, so a fast double tap
    // reaches checkNormal once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_device_polling_abnormal, "field 'mrl_abnormal' and method 'checkAbnormal'");
    target.mrl_abnormal = Utils.castView(view, R.id.mrl_device_polling_abnormal, "field 'mrl_abnormal'", MaterialRippleLayout.class);
    viewAbnormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkAbnormal();
      }
    });
    target.tv_normal = Utils.findRequiredViewAsType(source, R.id.tv_device_polling_normal, "field 'tv_normal'", TextView.class);
    target.tv_abnormal = Utils.findRequiredViewAsType(source, R.id.tv_device_polling_abnormal, "field 'tv_abnormal'", TextView.class);
    target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_device_polling_progress, "field 'rl_progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mrl_device_polling_progressed, "field 'mrl_progressed' and method 'progressed'");
    target.mrl_progressed = Utils.castView(view, R.id.mrl_device_polling_progressed, "field 'mrl_progressed'", MaterialRippleLayout.class);
    viewProgressed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.progressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_device_polling_progressing, "field 'mrl_progressing' and method 'progressing'");
    target.mrl_progressing = Utils.castView(view, R.id.mrl_device_polling_progressing, "field 'mrl_progressing'", MaterialRippleLayout.class);
    viewProgressing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.progressing();
      }
    });
    target.tv_progressed = Utils.findRequiredViewAsType(source, R.id.tv_device_polling_progressed, "field 'tv_progressed'", TextView.class);
    target.tv_progressing = Utils.findRequiredViewAsType(source, R.id.tv_device_polling_progressing, "field 'tv_progressing'", TextView.class);
    target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_device_polling_desc, "field 'et_desc'", EditText.class);
    // No activity field receives this view; only its click is wired, forwarding to checkImg.
    view = Utils.findRequiredView(source, R.id.mrl_device_polling_img, "method 'checkImg'");
    viewImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_device_polling_confirm, "method 'confirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and then cleared before anything else, so a second unbind sees null and
    // throws instead of clearing the fields again.
    DevicePollingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later access to them in the activity
    // fails.
    target.ll_item = null;
    target.vf_img = null;
    target.sdv_img = null;
    target.mrl_normal = null;
    target.mrl_abnormal = null;
    target.tv_normal = null;
    target.tv_abnormal = null;
    target.rl_progress = null;
    target.mrl_progressed = null;
    target.mrl_progressing = null;
    target.tv_progressed = null;
    target.tv_progressing = null;
    target.et_desc = null;

    // Each listener holds the activity through target, so removing it breaks that link; the
    // listener is detached before the holder field is nulled because that field is the only
    // reference kept here.
    viewNormal.setOnClickListener(null);
    viewNormal = null;
    viewAbnormal.setOnClickListener(null);
    viewAbnormal = null;
    viewProgressed.setOnClickListener(null);
    viewProgressed = null;
    viewProgressing.setOnClickListener(null);
    viewProgressing = null;
    viewImg.setOnClickListener(null);
    viewImg = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}

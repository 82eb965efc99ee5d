/*
 * Wires GoodsDetailActivity's view fields to views looked up by id under a root view, and routes
 * clicks on the back ripple layout to the activity's back(); unbind() undoes both. The
 * one-argument constructor uses the window's decor view as the root, so it has to run after the
 * content view is set, or the required-view lookups throw. A binding object is used once: unbind()
 * clears target, so a second call throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
  private GoodsDetailActivity target;

  /**
   * The clickable back view is kept here only so that unbind() can detach its listener after the
   * field on the activity has been cleared.
   */
  private View backView;

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.sdv_bannerbg = Utils.findRequiredViewAsType(source, R.id.sdv_goods_detail_bannerbg, "field 'sdv_bannerbg'", SimpleDraweeView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_goods_detail, "field 'banner'", Banner.class);
    target.tv_adflag = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_adflag, "field 'tv_adflag'", TextView.class);
    target.tv_adnum_left = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_adnum_left, "field 'tv_adnum_left'", TextView.class);
    target.tv_adnum_right = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_adnum_right, "field 'tv_adnum_right'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_name, "field 'tv_name'", TextView.class);
    target.tv_dnum = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_dnum, "field 'tv_dnum'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_address, "field 'tv_address'", TextView.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_distance, "field 'tv_distance'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_desc, "field 'tv_desc'", TextView.class);
    // One lookup serves two bindings, the mrl_back field and the back() click handler, which is
    // why the description names both; a missing view reports this text in its exception.
    view = Utils.findRequiredView(source, R.id.mrl_goods_detail_back, "field 'mrl_back' and method 'back'");
    target.mrl_back = Utils.castView(view, R.id.mrl_goods_detail_back, "field 'mrl_back'", MaterialRippleLayout.class);
    backView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on back calls back() once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GoodsDetailActivity target = this.target;
    // target doubles as the "still bound" flag, so this check stops a second unbind from running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv_bannerbg = null;
    target.banner = null;
    target.tv_adflag = null;
    target.tv_adnum_left = null;
    target.tv_adnum_right = null;
    target.tv_name = null;
    target.tv_dnum = null;
    target.tv_address = null;
    target.tv_distance = null;
    target.tv_desc = null;
    target.mrl_back = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}

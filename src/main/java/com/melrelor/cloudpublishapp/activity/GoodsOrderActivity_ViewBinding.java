/*
 * Wires GoodsOrderActivity's header views, order list and flipper to views found by id under a
 * root view, and routes clicks on the header item to goodsItem(); unbind() nulls those fields and
 * removes the listener. The one-argument constructor uses the window's decor view, so it needs the
 * content view set first, since each required lookup throws if its id is absent. unbind() may run
 * only once, because target is cleared and checked.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GoodsOrderActivity_ViewBinding implements Unbinder {
  private GoodsOrderActivity target;

  /**
   * The header item is bound only for its click and has no field on the activity, so this
   * reference is the only way unbind() can reach it.
   */
  private View goodsItemView;

  @UiThread
  public GoodsOrderActivity_ViewBinding(GoodsOrderActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GoodsOrderActivity_ViewBinding(final GoodsOrderActivity target, View source) {
    this.target = target;

    View view;
    target.sdv_goods = Utils.findRequiredViewAsType(source, R.id.sdv_goods_list, "field 'sdv_goods'", SimpleDraweeView.class);
    target.tv_goods_t1 = Utils.findRequiredViewAsType(source, R.id.tv_goods_list_text1, "field 'tv_goods_t1'", TextView.class);
    target.tv_goods_t11 = Utils.findRequiredViewAsType(source, R.id.tv_goods_list_text11, "field 'tv_goods_t11'", TextView.class);
    target.tv_goods_t1_right = Utils.findRequiredViewAsType(source, R.id.tv_goods_list_text1_right, "field 'tv_goods_t1_right'", TextView.class);
    target.tv_goods_t2 = Utils.findRequiredViewAsType(source, R.id.tv_goods_list_text2, "field 'tv_goods_t2'", TextView.class);
    target.tv_goods_t3 = Utils.findRequiredViewAsType(source, R.id.tv_goods_list_text3, "field 'tv_goods_t3'", TextView.class);
    target.tv_goods_right = Utils.findRequiredViewAsType(source, R.id.tv_goods_list_right, "field 'tv_goods_right'", TextView.class);
    target.vf_goods = Utils.findRequiredViewAsType(source, R.id.vf_goods_list_right, "field 'vf_goods'", ViewFlipper.class);
    target.rv_order = Utils.findRequiredViewAsType(source, R.id.rv_goods_order, "field 'rv_order'", RecyclerView.class);
    // The description names just the method, because this view fills no field and the text only
    // appears in the error for a missing view.
    view = Utils.findRequiredView(source, R.id.mrl_goods_list_item, "method 'goodsItem'");
    goodsItemView = view;
    // Debouncing keeps a double tap from opening GoodsDetailActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goodsItem();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GoodsOrderActivity target = this.target;
    // A null target means unbind already ran; failing here keeps a second call from dereferencing
    // the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv_goods = null;
    target.tv_goods_t1 = null;
    target.tv_goods_t11 = null;
    target.tv_goods_t1_right = null;
    target.tv_goods_t2 = null;
    target.tv_goods_t3 = null;
    target.tv_goods_right = null;
    target.vf_goods = null;
    target.rv_order = null;

    // Detaching the listener lets go of the anonymous class's captured reference to the activity.
    goodsItemView.setOnClickListener(null);
    goodsItemView = null;
  }
}

/*
 * Connects OrderDetailActivity to its layout by looking up sixteen views by id and storing each
 * one in the matching activity field. No click listeners are attached here; the image click is set
 * by the activity itself. unbind clears the same sixteen fields after checking that the binding
 * has not already been undone.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null to mark the binding as cleared.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each call looks up an id under source and casts it to the given class; the quoted text names
    // the field in the error raised when a view is missing or has another type.
    target.sdv_orderimg = Utils.findRequiredViewAsType(source, R.id.sdv_order_detail_orderimg, "field 'sdv_orderimg'", SimpleDraweeView.class);
    target.tv_playdate = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_playdate, "field 'tv_playdate'", TextView.class);
    target.tv_order_state = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_state, "field 'tv_order_state'", TextView.class);
    target.tv_order_buyer = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_buyer, "field 'tv_order_buyer'", TextView.class);
    target.tv_order_no = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_orderno, "field 'tv_order_no'", TextView.class);
    target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_totalprice, "field 'tv_order_price'", TextView.class);
    target.rv_detail = Utils.findRequiredViewAsType(source, R.id.rv_order_detail, "field 'rv_detail'", RecyclerView.class);
    target.tv_imgnum = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_imgnum, "field 'tv_imgnum'", TextView.class);
    // Views are bound in the same order as the activity declares its fields, which makes it easier
    // to keep this list and the declarations in step.
    target.ll_income = Utils.findRequiredViewAsType(source, R.id.ll_order_detail_income, "field 'll_income'", LinearLayout.class);
    target.tv_income_left = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_income_left, "field 'tv_income_left'", TextView.class);
    target.tv_income_right = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_income_right, "field 'tv_income_right'", TextView.class);
    target.tv_payprice = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_payprice, "field 'tv_payprice'", TextView.class);
    target.ll_commission = Utils.findRequiredViewAsType(source, R.id.ll_order_detail_commission, "field 'll_commission'", LinearLayout.class);
    target.tv_commission = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_commission, "field 'tv_commission'", TextView.class);
    target.ll_discount = Utils.findRequiredViewAsType(source, R.id.ll_order_detail_discount, "field 'll_discount'", LinearLayout.class);
    target.tv_discount = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_discount, "field 'tv_discount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws; target is nulled first so that this check catches the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view reference is dropped so the views can be released with the layout; the activity
    // must not use these fields after unbinding.
    target.sdv_orderimg = null;
    target.tv_playdate = null;
    target.tv_order_state = null;
    target.tv_order_buyer = null;
    target.tv_order_no = null;
    target.tv_order_price = null;
    target.rv_detail = null;
    target.tv_imgnum = null;
    target.ll_income = null;
    target.tv_income_left = null;
    target.tv_income_right = null;
    target.tv_payprice = null;
    target.ll_commission = null;
    target.tv_commission = null;
    target.ll_discount = null;
    target.tv_discount = null;
  }
}

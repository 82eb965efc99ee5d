/*
 * Wires a PicturePreviewActivity's view fields to views found by id under a root view, and routes
 * clicks on five of those views to the activity's refuse, agree, lookOrder, playVideo and
 * goodsInfoMore methods. The constructor fills the fields and installs the listeners. unbind later
 * nulls the same fields and detaches the listeners through the five stored click views. The
 * binding holds the activity in target from construction until unbind, and unbind may run only
 * once, since a second call finds target null and throws.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.viewpager.ViewPagerFixed;
import com.facebook.drawee.view.SimpleDraweeView;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private PicturePreviewActivity target;

  /**
   * Each of these five holds a view that got a click listener, so unbind can detach it without a
   * new lookup; goodsInfoMoreView has no matching activity field, so this is the only reference
   * kept to it.
   */
  private View leftClickView;
  private View rightClickView;
  private View lookOrderView;
  private View playVideoView;
  private View goodsInfoMoreView;

  /**
   * Binds against the activity's whole decor view, so every id must exist in the content already
   * set; called before setContentView, the required lookups below throw.
   */
  @UiThread
  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent or the view is of another type, naming the
    // field from the description string, so a layout change that drops or retypes a view fails at
    // bind time rather than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_picture_preview, "field 'viewPager'", ViewPagerFixed.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_picture_preview_bottom, "field 'll_bottom'", LinearLayout.class);
    // Found once as a plain View, then cast for the field, so the same instance both fills
    // mrl_left and gets the click listener.
    view = Utils.findRequiredView(source, R.id.mrl_picture_preview_left, "field 'mrl_left' and method 'refuse'");
    target.mrl_left = Utils.castView(view, R.id.mrl_picture_preview_left, "field 'mrl_left'", MaterialRippleLayout.class);
    leftClickView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so rapid repeated taps do not each call refuse.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refuse();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_picture_preview_right, "field 'mrl_right' and method 'agree'");
    target.mrl_right = Utils.castView(view, R.id.mrl_picture_preview_right, "field 'mrl_right'", MaterialRippleLayout.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
    target.tv_msg_left = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_left, "field 'tv_msg_left'", TextView.class);
    target.tv_msg_right = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_right, "field 'tv_msg_right'", TextView.class);
    target.ll_goodsinfo = Utils.findRequiredViewAsType(source, R.id.ll_picture_preview_goodsinfo, "field 'll_goodsinfo'", LinearLayout.class);
    target.tv_goodsinfo_throwArea = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_goodsinfo_throwArea, "field 'tv_goodsinfo_throwArea'", TextView.class);
    target.tv_goodsinfo_more = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_goodsinfo_more, "field 'tv_goodsinfo_more'", TextView.class);
    target.ll_goodsinfo_more = Utils.findRequiredViewAsType(source, R.id.ll_picture_preview_goodsinfo_goods, "field 'll_goodsinfo_more'", LinearLayout.class);
    target.rv_goods = Utils.findRequiredViewAsType(source, R.id.rv_picture_preview_goods, "field 'rv_goods'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_picture_preview_lookorder, "field 'll_lookorder' and method 'lookOrder'");
    target.ll_lookorder = Utils.castView(view, R.id.ll_picture_preview_lookorder, "field 'll_lookorder'", LinearLayout.class);
    lookOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.sdv_picture_preview_video_btnplay, "field 'sdv_btnplay' and method 'playVideo'");
    target.sdv_btnplay = Utils.castView(view, R.id.sdv_picture_preview_video_btnplay, "field 'sdv_btnplay'", SimpleDraweeView.class);
    playVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVideo();
      }
    });
    // This view is bound only for its click and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.mrl_picture_preview_goodsinfo, "method 'goodsInfoMore'");
    goodsInfoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goodsInfoMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturePreviewActivity target = this.target;
    // A second unbind throws here; target is cleared before any field is touched, so the binding
    // counts as cleared from this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity keeps no views after unbind; code that reads
    // them afterwards gets null.
    target.viewPager = null;
    target.ll_bottom = null;
    target.mrl_left = null;
    target.mrl_right = null;
    target.tv_msg_left = null;
    target.tv_msg_right = null;
    target.ll_goodsinfo = null;
    target.tv_goodsinfo_throwArea = null;
    target.tv_goodsinfo_more = null;
    target.ll_goodsinfo_more = null;
    target.rv_goods = null;
    target.ll_lookorder = null;
    target.sdv_btnplay = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    lookOrderView.setOnClickListener(null);
    lookOrderView = null;
    playVideoView.setOnClickListener(null);
    playVideoView = null;
    goodsInfoMoreView.setOnClickListener(null);
    goodsInfoMoreView = null;
  }
}

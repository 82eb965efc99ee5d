/*
 * Looks up MessageDetailActivity's text views, recycler views, bottom bar and two ripple buttons
 * under a root view and stores them in the activity's fields. Clicks on the left and right buttons
 * are routed to leftClick and rightClick through DebouncingOnClickListener, which ignores further
 * clicks until the main thread re-enables them, so a rapid double tap usually calls the handler
 * once. Each button view is also kept in a field of this binding so unbind can remove its
 * listener. unbind nulls every activity field and throws if called a second time.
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
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  private View leftClickView;

  private View rightClickView;

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    // The field names in the description strings appear in the exception thrown when a required
    // view is missing or has the wrong type.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_message_detail, "field 'tv_content'", TextView.class);
    target.rv_program = Utils.findRequiredViewAsType(source, R.id.rv_message_detail_program, "field 'rv_program'", RecyclerViewPager.class);
    target.rv_detail = Utils.findRequiredViewAsType(source, R.id.rv_message_detail, "field 'rv_detail'", RecyclerView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_message_detail_bottom, "field 'll_bottom'", LinearLayout.class);
    // findRequiredView returns a plain View, so one reference can both receive the click listener
    // and be cast to MaterialRippleLayout for the mrl_left field. The description names both the
    // field and the method for the error message.
    leftClickView = Utils.findRequiredView(source, R.id.mrl_message_detail_left, "field 'mrl_left' and method 'leftClick'");
    target.mrl_left = Utils.castView(leftClickView, R.id.mrl_message_detail_left, "field 'mrl_left'", MaterialRippleLayout.class);
    leftClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftClick();
      }
    });
    rightClickView = Utils.findRequiredView(source, R.id.mrl_message_detail_right, "field 'mrl_right' and method 'rightClick'");
    target.mrl_right = Utils.castView(rightClickView, R.id.mrl_message_detail_right, "field 'mrl_right'", MaterialRippleLayout.class);
    rightClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightClick();
      }
    });
    target.tv_msg_left = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_left, "field 'tv_msg_left'", TextView.class);
    target.tv_msg_right = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_right, "field 'tv_msg_right'", TextView.class);
    target.tv_list1 = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_list1, "field 'tv_list1'", TextView.class);
    target.tv_list2 = Utils.findRequiredViewAsType(source, R.id.tv_message_detail_list2, "field 'tv_list2'", TextView.class);
    target.rv_list2 = Utils.findRequiredViewAsType(source, R.id.rv_message_detail_list2, "field 'rv_list2'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.rv_program = null;
    target.rv_detail = null;
    target.ll_bottom = null;
    target.mrl_left = null;
    target.mrl_right = null;
    target.tv_msg_left = null;
    target.tv_msg_right = null;
    target.tv_list1 = null;
    target.tv_list2 = null;
    target.rv_list2 = null;

    // The listeners are removed before the views are dropped. The anonymous listeners capture
    // target, so a view left with its listener would keep a reference to the activity.
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
  }
}

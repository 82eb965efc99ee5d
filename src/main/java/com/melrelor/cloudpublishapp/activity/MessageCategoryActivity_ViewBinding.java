/*
 * Connects MessageCategoryActivity's swipe-refresh layout and recycler view fields to the views
 * found by id under the given root, and clears them again in unbind. The one-argument constructor
 * searches the activity's decor view. A missing view, or one of the wrong type, makes
 * findRequiredViewAsType throw with a message naming the field. unbind may run only once, since it
 * sets target to null and a second call throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class MessageCategoryActivity_ViewBinding implements Unbinder {
  private MessageCategoryActivity target;

  @UiThread
  public MessageCategoryActivity_ViewBinding(MessageCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCategoryActivity_ViewBinding(MessageCategoryActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_message_category, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rv_message = Utils.findRequiredViewAsType(source, R.id.rv_message_category, "field 'rv_message'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rv_message = null;
  }
}

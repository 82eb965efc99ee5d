package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

/**
 * Binds the friend info list into FriendInfoActivity. unbind() clears it and throws if called
 * again.
 */
public class FriendInfoActivity_ViewBinding implements Unbinder {
  private FriendInfoActivity target;

  @UiThread
  public FriendInfoActivity_ViewBinding(FriendInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Throws if rv_friend_info is missing from the given view tree or is not a RecyclerView.
   */
  @UiThread
  public FriendInfoActivity_ViewBinding(FriendInfoActivity target, View source) {
    this.target = target;

    target.rv_info = Utils.findRequiredViewAsType(source, R.id.rv_friend_info, "field 'rv_info'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_info = null;
  }
}

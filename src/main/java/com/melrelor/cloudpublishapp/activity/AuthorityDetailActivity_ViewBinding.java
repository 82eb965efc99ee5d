/*
 * Binds AuthorityDetailActivity's rv_authority through Butter Knife. It finds the required
 * RecyclerView by id under the given root, or under the window's decor view by default, and unbind
 * clears the field.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class AuthorityDetailActivity_ViewBinding implements Unbinder {
  private AuthorityDetailActivity target;

  @UiThread
  public AuthorityDetailActivity_ViewBinding(AuthorityDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorityDetailActivity_ViewBinding(AuthorityDetailActivity target, View source) {
    this.target = target;

    target.rv_authority = Utils.findRequiredViewAsType(source, R.id.rv_authority_detail, "field 'rv_authority'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorityDetailActivity target = this.target;
    // target is held in a local and nulled before rv_authority is cleared. A second unbind
    // therefore finds it null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_authority = null;
  }
}

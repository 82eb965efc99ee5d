/*
 * Binds AuthorityGroupActivity's swipeRefreshLayout and elistView through Butter Knife. Each
 * constructor finds both required views by id under the given root, or under the window's decor
 * view by default, and the lookup fails if either view is absent or of the wrong type.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class AuthorityGroupActivity_ViewBinding implements Unbinder {
  private AuthorityGroupActivity target;

  @UiThread
  public AuthorityGroupActivity_ViewBinding(AuthorityGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorityGroupActivity_ViewBinding(AuthorityGroupActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_authroity_group, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.elistView = Utils.findRequiredViewAsType(source, R.id.elv_authority_group, "field 'elistView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorityGroupActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws. Both views are therefore
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.elistView = null;
  }
}

/*
 * Binds MainActivity's three view fields by id from a root view and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as that root. findRequiredViewAsType
 * throws if a view is absent or has the wrong type, and names the field in the message. unbind
 * nulls the target first, so a second call throws IllegalStateException.
 */
package com.melrelor.cloudpublishapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.views.OnLineView;
import com.jpeng.jptabbar.JPTabBar;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.onlineView = Utils.findRequiredViewAsType(source, R.id.onlineview, "field 'onlineView'", OnLineView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager_main, "field 'mPager'", ViewPager.class);
    target.mTabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'mTabbar'", JPTabBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlineView = null;
    target.mPager = null;
    target.mTabbar = null;
  }
}

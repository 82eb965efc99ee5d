/*
 * Binds the activity's single ViewPagerFixed field by resource id and clears it again on unbind. A
 * binding may be unbound only once.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.viewpager.ViewPagerFixed;

public class MediaPreviewActivity_ViewBinding implements Unbinder {
  private MediaPreviewActivity target;

  @UiThread
  public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target) {
    // Defaults the lookup root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target, View source) {
    this.target = target;

    // Throws with the quoted field description if the layout lacks this id.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_picture_preview, "field 'viewPager'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}

/*
 * Connects MoneyCashinActivity to its layout: three views are looked up by id into the activity's
 * fields, and the submit row gets a click listener that calls moneyCashIn. unbind reverses this by
 * clearing the fields and removing the listener.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class MoneyCashinActivity_ViewBinding implements Unbinder {
  private MoneyCashinActivity target;

  /**
   * Kept so that unbind can remove the click listener set in the constructor.
   */
  private View moneyCashInView;

  @UiThread
  public MoneyCashinActivity_ViewBinding(MoneyCashinActivity target) {
    // With no explicit root, views are searched from the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyCashinActivity_ViewBinding(final MoneyCashinActivity target, View source) {
    this.target = target;

    View view;
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money_cashin, "field 'et_money'", EditText.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money_cashin, "field 'tv_money'", TextView.class);
    target.tv_btn = Utils.findRequiredViewAsType(source, R.id.tv_money_cashin_btn, "field 'tv_btn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mrl_money_cashin, "method 'moneyCashIn'");
    moneyCashInView = view;
    // The debouncing listener drops rapid repeat taps, which limits duplicate starts of the
    // withdrawal chain.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moneyCashIn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyCashinActivity target = this.target;
    // Guards against a second unbind; target is nulled before the fields, so a repeat call fails
    // at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_money = null;
    target.tv_money = null;
    target.tv_btn = null;

    // Removes the listener so the row no longer calls back into the activity after unbinding.
    moneyCashInView.setOnClickListener(null);
    moneyCashInView = null;
  }
}

/*
 * Binds the views of PhoneCodeActivity and wires its get-code click handler. The constructor looks
 * up six views by id under a root view, casts each to its expected type and assigns it to the
 * matching activity field. It also attaches a debounced click listener on the get-code text that
 * calls activity.getCode(). unbind() clears those fields and detaches the listener, and throws if
 * it is called a second time.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.payview.PasswordCodeView;
import com.melrelor.cloudpublishapp.views.payview.VirtualKeyboardView;

public class PhoneCodeActivity_ViewBinding implements Unbinder {
  private PhoneCodeActivity activity;

  private View getCodeView;

  @UiThread
  public PhoneCodeActivity_ViewBinding(PhoneCodeActivity activity) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this constructor runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PhoneCodeActivity_ViewBinding(final PhoneCodeActivity activity, View source) {
    this.activity = activity;

    activity.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_login_code_title, "field 'tv_title'", TextView.class);
    activity.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_login_code_hint, "field 'tv_hint'", TextView.class);
    View view;
    // The quoted description only feeds the error raised when the id is missing from the layout,
    // telling which field and method needed it.
    view = Utils.findRequiredView(source, R.id.tv_login_code_getcode, "field 'tv_getcode' and method 'getCode'");
    activity.tv_getcode = Utils.castView(view, R.id.tv_login_code_getcode, "field 'tv_getcode'", TextView.class);
    // Kept so unbind() can remove the listener, since the anonymous listener holds a reference to
    // the activity.
    getCodeView = view;
    getCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.getCode();
      }
    });
    activity.rl_codearea = Utils.findRequiredViewAsType(source, R.id.rl_login_code_codearea, "field 'rl_codearea'", RelativeLayout.class);
    activity.psdCodeView = Utils.findRequiredViewAsType(source, R.id.psdcodeview_logincode, "field 'psdCodeView'", PasswordCodeView.class);
    activity.keyboardView = Utils.findRequiredViewAsType(source, R.id.virtualkeyboardview_logincode, "field 'keyboardView'", VirtualKeyboardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneCodeActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any later unbind() call hit the "already cleared" check
    // above.
    this.activity = null;

    activity.tv_title = null;
    activity.tv_hint = null;
    activity.tv_getcode = null;
    activity.rl_codearea = null;
    activity.psdCodeView = null;
    activity.keyboardView = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
  }
}

/*
 * Binds MediaFileActivity's views by resource id into its fields and routes taps on three views to
 * the activity's closeAlbumList, toggleAlbumList and confirm methods. The constructor fills the
 * fields and attaches the listeners. unbind later nulls the fields and detaches each listener, and
 * may run only once per binding.
 */
package com.melrelor.cloudpublishapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrelor.cloudpublishapp.R;

public class MediaFileActivity_ViewBinding implements Unbinder {
  private MediaFileActivity target;

  /**
   * The clicked views are kept here only so unbind can remove their listeners. The dirname and
   * confirm views have no matching field in the activity.
   */
  private View albumView;

  private View dirnameView;

  private View confirmView;

  @UiThread
  public MediaFileActivity_ViewBinding(MediaFileActivity target) {
    // Without an explicit root, every lookup searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaFileActivity_ViewBinding(final MediaFileActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, and uses the quoted description
    // in the error message.
    target.rv_media = Utils.findRequiredViewAsType(source, R.id.rv_media_file, "field 'rv_media'", RecyclerView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_media_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_dirname = Utils.findRequiredViewAsType(source, R.id.tv_media_dirname, "field 'tv_dirname'", TextView.class);
    // The album panel is both a bound field and a click target, so it is fetched once, cast, and
    // then reused for the listener.
    view = Utils.findRequiredView(source, R.id.rl_media_photo_album, "field 'rl_album' and method 'closeAlbumList'");
    target.rl_album = Utils.castView(view, R.id.rl_media_photo_album, "field 'rl_album'", RelativeLayout.class);
    albumView = view;
    // DebouncingOnClickListener collapses rapid repeat taps into a single closeAlbumList call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeAlbumList();
      }
    });
    target.rv_album = Utils.findRequiredViewAsType(source, R.id.rv_photo_album, "field 'rv_album'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mrl_media_dirname, "method 'toggleAlbumList'");
    dirnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleAlbumList();
      }
    });
    view = Utils.findRequiredView(source, R.id.mrl_media_confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaFileActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching views that
    // are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_media = null;
    target.ll_bottom = null;
    target.tv_dirname = null;
    target.rl_album = null;
    target.rv_album = null;

    albumView.setOnClickListener(null);
    albumView = null;
    dirnameView.setOnClickListener(null);
    dirnameView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

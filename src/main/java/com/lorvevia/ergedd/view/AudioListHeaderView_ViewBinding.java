/*
 * Wires an AudioListHeaderView to its inflated layout. The constructor looks up five child views
 * in source by id, stores them into the target's fields, and throws if any view is absent or of
 * the wrong type. unbind() later nulls those same fields. The constructor must run before the
 * header touches its views, and unbind() may be called only once per binding.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioListHeaderView_ViewBinding implements Unbinder {
  public AudioListHeaderView target;

  @UiThread
  public AudioListHeaderView_ViewBinding(AudioListHeaderView target, View source) {
    this.target = target;

    target.mAction = Utils.findRequiredView(source, R.id.item_list_action, "field 'mAction'");
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.item_list_image, "field 'mHeaderImage'", ImageView.class);
    target.mHeaderImageBlur = Utils.findRequiredViewAsType(source, R.id.item_list_bg_blur, "field 'mHeaderImageBlur'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.item_list_desc, "field 'desc'", TextView.class);
    target.playlistCounts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'playlistCounts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioListHeaderView target = this.target;
    // A second unbind() finds target already cleared and fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAction = null;
    target.mHeaderImage = null;
    target.mHeaderImageBlur = null;
    target.desc = null;
    target.playlistCounts = null;
  }
}

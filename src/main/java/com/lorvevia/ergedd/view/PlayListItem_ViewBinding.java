/*
 * Fills PlayListItem's cover, title and counts fields from a source view, throwing if any id is
 * missing or has the wrong type, and clears them again in unbind.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PlayListItem_ViewBinding implements Unbinder {
  private PlayListItem target;

  @UiThread
  public PlayListItem_ViewBinding(PlayListItem target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RoundCornerNetworkImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.counts = Utils.findRequiredViewAsType(source, R.id.counts, "field 'counts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListItem target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.counts = null;
  }
}

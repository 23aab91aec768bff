/*
 * Binds the row container, icon and inner RecyclerView of a VideoCategoryVerticalHolder by id, and
 * nulls them on unbind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoCategoryVerticalHolder_ViewBinding implements Unbinder {
  public VideoCategoryVerticalHolder holder;

  @UiThread
  public VideoCategoryVerticalHolder_ViewBinding(VideoCategoryVerticalHolder holder, View source) {
    this.holder = holder;
    holder.ai_video_lay = Utils.findRequiredView(source, R.id.ai_video_lay, "field 'ai_video_lay'");
    holder.iconView = Utils.findRequiredViewAsType(source, R.id.ai_video_album_icon, "field 'iconView'", ImageView.class);
    // Resolved during ButterKnife.bind in the holder's View constructor, so the five-argument
    // constructor can set a layout manager and adapter on it right afterwards.
    holder.recyclerView = Utils.findRequiredViewAsType(source, R.id.ai_video_collection_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCategoryVerticalHolder holder = this.holder;
    // Fails on a second unbind, since the first one cleared holder.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.ai_video_lay = null;
    holder.iconView = null;
    holder.recyclerView = null;
  }
}

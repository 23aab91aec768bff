/*
 * Wires AudioRecommendCategoryHolder's view fields to the views in a source layout and clears them
 * again. The constructor looks up each view by id, and unbind sets the same five fields to null.
 * unbind may run only once for each binding.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

public class AudioRecommendCategoryHolder_ViewBinding implements Unbinder {
  public AudioRecommendCategoryHolder target;

  @UiThread
  public AudioRecommendCategoryHolder_ViewBinding(AudioRecommendCategoryHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has a
    // different type, so layout and field types must stay in step.
    target.row0 = Utils.findRequiredViewAsType(source, R.id.row0, "field 'row0'", AudioAlbumItemRow.class);
    target.row1 = Utils.findRequiredViewAsType(source, R.id.row1, "field 'row1'", AudioAlbumItemRow.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecommendCategoryHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row0 = null;
    target.row1 = null;
    target.title = null;
    target.icon = null;
    target.more = null;
  }
}

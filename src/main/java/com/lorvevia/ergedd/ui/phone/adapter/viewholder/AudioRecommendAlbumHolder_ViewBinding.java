/*
 * Sets the holder's three view fields when constructed with the holder and its root view, and
 * nulls them again in unbind(), which can run only once.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

/**
 * ButterKnife's binding of AudioRecommendAlbumHolder: the icon and the two rows of view_audio_recommend_album.
 */
public class AudioRecommendAlbumHolder_ViewBinding implements Unbinder {
  private AudioRecommendAlbumHolder target;

  @UiThread
  public AudioRecommendAlbumHolder_ViewBinding(AudioRecommendAlbumHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.row0 = Utils.findRequiredViewAsType(source, R.id.row0, "field 'row0'", AudioAlbumItemRow.class);
    target.row1 = Utils.findRequiredViewAsType(source, R.id.row1, "field 'row1'", AudioAlbumItemRow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecommendAlbumHolder target = this.target;
    // target is cleared on the first unbind(), so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.row0 = null;
    target.row1 = null;
  }
}

/*
 * Binds GameItemHolder's image field to item_game_img in the given source view and clears it on
 * unbind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class GameItemHolder_ViewBinding implements Unbinder {
  public GameItemHolder target;

  @UiThread
  public GameItemHolder_ViewBinding(GameItemHolder target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field if the layout has no such view or it is not
    // an ImageView.
    target.gameImgView = Utils.findRequiredViewAsType(source, R.id.item_game_img, "field 'gameImgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameItemHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameImgView = null;
  }
}

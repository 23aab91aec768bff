/*
 * Binds GameListHolder's image field to item_game_list_img and sets it back to null when the
 * binding is released.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class GameListHolder_ViewBinding implements Unbinder {
  public GameListHolder target;

  @UiThread
  public GameListHolder_ViewBinding(GameListHolder target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field if the view is missing or not an ImageView.
    target.gamelistImgView = Utils.findRequiredViewAsType(source, R.id.item_game_list_img, "field 'gamelistImgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameListHolder target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gamelistImgView = null;
  }
}

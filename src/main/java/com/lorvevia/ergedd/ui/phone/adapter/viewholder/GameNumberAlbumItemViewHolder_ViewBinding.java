/*
 * Binds the four display views of GameNumberAlbumItemViewHolder and routes clicks on the main
 * layout to its onItemClicked. Unbind sets those fields back to null and removes the click
 * listener, keeping the main layout in its own field so it can still be reached after the holder
 * is dropped.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class GameNumberAlbumItemViewHolder_ViewBinding implements Unbinder {
  public GameNumberAlbumItemViewHolder target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  public View mainLayoutView;

  @UiThread
  public GameNumberAlbumItemViewHolder_ViewBinding(
      final GameNumberAlbumItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumitem_image, "field 'mImageView'", ImageView.class);
    // Looked up as a plain View because only its visibility is changed.
    target.mContinueLayView = Utils.findRequiredView(source, R.id.itemgamenumberalbumitem_continue_lay, "field 'mContinueLayView'");
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumitem_name, "field 'mNameView'", TextView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumitem_desc, "field 'mDescView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itemgamenumberalbumitem_main_lay, "method 'onItemClicked'");
    mainLayoutView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still pending, so a
    // quick double tap calls onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameNumberAlbumItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mContinueLayView = null;
    target.mNameView = null;
    target.mDescView = null;

    // The listener is removed after the holder's fields are cleared, so the row can no longer call
    // into the released holder.
    mainLayoutView.setOnClickListener(null);
    mainLayoutView = null;
  }
}

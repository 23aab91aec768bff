/*
 * Attaches and clears LrcRowView's lyric text view on behalf of ButterKnife.
 */
package com.lorvevia.ergedd.view.lrc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class LrcRowView_ViewBinding implements Unbinder {
  public LrcRowView target;

  @UiThread
  public LrcRowView_ViewBinding(LrcRowView target, View source) {
    this.target = target;

    // Throws if the inflated layout lacks this view or if the view is not a TextView.
    target.lrcTextView = Utils.findRequiredViewAsType(source, R.id.lrc_textView, "field 'lrcTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LrcRowView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrcTextView = null;
  }
}

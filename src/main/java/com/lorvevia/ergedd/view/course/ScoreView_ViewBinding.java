/*
 * Assigns the title and the three star views of a ScoreView from its inflated layout and clears
 * them again on unbind. Each lookup throws if its id is missing or the view has the wrong type, so
 * the layout must contain all four.
 */
package com.lorvevia.ergedd.view.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ScoreView_ViewBinding implements Unbinder {
  public ScoreView target;

  @UiThread
  public ScoreView_ViewBinding(ScoreView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.viewscore_title, "field 'titleView'", TextView.class);
    target.firstStartView = Utils.findRequiredViewAsType(source, R.id.viewscore_first, "field 'firstStartView'", ImageView.class);
    target.secondStartView = Utils.findRequiredViewAsType(source, R.id.viewscore_second, "field 'secondStartView'", ImageView.class);
    target.thirdStartView = Utils.findRequiredViewAsType(source, R.id.viewscore_third, "field 'thirdStartView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreView target = this.target;
    // A second unbind throws instead of clearing the fields again; after unbind, setTitle and
    // setScore on the view would dereference null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.firstStartView = null;
    target.secondStartView = null;
    target.thirdStartView = null;
  }
}

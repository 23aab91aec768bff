/*
 * ButterKnife binding for ActivityDialog. The constructor finds the image and close views in the
 * source view, assigns them to the dialog's fields and wires their clicks to rootClick and
 * closeClick. unbind undoes all of this, and can run only once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class ActivityDialog_ViewBinding implements Unbinder {
    public ActivityDialog target;

    /**
     * Kept so unbind can remove the click listeners after the dialog's own fields are cleared.
     */
    public View imageClickView;
    public View closeClickView;

    @UiThread
    public ActivityDialog_ViewBinding(ActivityDialog target, View source) {
        this.target = target;

        View imageView = Utils.findRequiredView(source, R.id.actvity_image, "field 'imageView' and method 'rootClick'");
        target.imageView = Utils.castView(imageView, R.id.actvity_image, "field 'imageView'", RoundedImageView.class);
        imageClickView = imageView;
        // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so one
        // tap runs rootClick once.
        imageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rootClick();
            }
        });

        View closeView = Utils.findRequiredView(source, R.id.close, "field 'closeView' and method 'closeClick'");
        target.closeView = Utils.castView(closeView, R.id.close, "field 'closeView'", ImageView.class);
        closeClickView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the check above catches any later call.
        this.target = null;

        target.imageView = null;
        target.closeView = null;

        imageClickView.setOnClickListener(null);
        imageClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
    }
}

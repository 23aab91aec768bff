/*
 * Connects MainTopBar's ButterKnife fields to views found in the inflated layout and routes the
 * left layout's clicks to onLeftIconClick. The constructor sets everything, and unbind clears the
 * same fields once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class MainTopBar_ViewBinding implements Unbinder {
    public MainTopBar target;

    /**
     * Kept so that unbind can remove the click listener after the target's field is cleared.
     */
    public View leftLayoutBinding;

    @UiThread
    public MainTopBar_ViewBinding(MainTopBar target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id. The description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_left, "field 'leftLayoutView' and method 'onLeftIconClick'");
        target.leftLayoutView = view;
        leftLayoutBinding = view;
        // The debouncing listener drops taps that arrive too close together before calling the
        // bar's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLeftIconClick(clickedView);
            }
        });

        target.age = Utils.findRequiredViewAsType(source, R.id.age_text, "field 'age'", TextView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.iv_fragment_video_logo, "field 'logo'", ImageView.class);
        target.tvProfileEdit = Utils.findRequiredViewAsType(source, R.id.tv_profile_edit, "field 'tvProfileEdit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainTopBar target = this.target;
        // A second unbind call fails here, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftLayoutView = null;

        target.age = null;
        target.ivLeft = null;
        target.logo = null;
        target.tvProfileEdit = null;

        // Removes the listener, which holds a reference to the bar.
        leftLayoutBinding.setOnClickListener(null);
        leftLayoutBinding = null;
    }
}

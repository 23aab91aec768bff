/*
 * Binds CourseActivity's views in Butter Knife style. The constructor looks up each required view
 * in the source view, assigns it to the activity's field, and installs debounced click listeners
 * that call onCloseClicked and onBackClicked. unbind reverses this by setting the fields to null
 * and removing both listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.Fruit2VipMaskView;
import com.lorvevia.ergedd.view.course.CourseMapView;

public class CourseActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public CourseActivity target;

    public View closeLayoutView;
    public View backView;

    @UiThread
    public CourseActivity_ViewBinding(CourseActivity courseActivity, View source) {
        this.target = courseActivity;

        courseActivity.mapView = Utils.findRequiredViewAsType(source, R.id.course_map_view, "field 'mapView'", CourseMapView.class);
        courseActivity.taotaoLoadingView = Utils.findRequiredView(source, R.id.course_taotao_loading, "field 'taotaoLoadingView'");
        courseActivity.taotaoLoadingAnimationView = Utils.findRequiredViewAsType(source, R.id.course_taotao_loading_animation, "field 'taotaoLoadingAnimationView'", ImageView.class);
        courseActivity.fruit2VipMaskView = Utils.findRequiredViewAsType(source, R.id.fruit_to_vip_container, "field 'fruit2VipMaskView'", Fruit2VipMaskView.class);

        // One lookup serves both the closeLayout field and the close click handler, so the error
        // text names both.
        View view = Utils.findRequiredView(source, R.id.close_layout, "field 'closeLayout' and method 'onCloseClicked'");
        courseActivity.closeLayout = Utils.castView(view, R.id.close_layout, "field 'closeLayout'", LinearLayout.class);
        closeLayoutView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls
        // onCloseClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                courseActivity.onCloseClicked();
            }
        });

        // course_back has no field; its view is kept here only so that unbind can remove the
        // listener.
        view = Utils.findRequiredView(source, R.id.course_back, "method 'onBackClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                courseActivity.onBackClicked();
            }
        });
    }

    /**
     * target is cleared before anything else, so a second call throws IllegalStateException
     * instead of running the teardown again.
     */
    @Override
    @CallSuper
    public void unbind() {
        CourseActivity courseActivity = target;
        if ( courseActivity == null ) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        courseActivity.mapView = null;
        courseActivity.taotaoLoadingView = null;
        courseActivity.taotaoLoadingAnimationView = null;
        courseActivity.fruit2VipMaskView = null;
        courseActivity.closeLayout = null;

        // Removing the listeners stops the views from keeping a reference to the activity through
        // the click handlers.
        closeLayoutView.setOnClickListener(null);
        closeLayoutView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}

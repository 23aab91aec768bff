/*
 * Connects the fragment's annotated view fields and click handlers to views in its inflated
 * layout, and detaches them again. The constructor looks up each required view by id, casts it to
 * the field's type, and wraps each click in a debouncing listener that calls the matching fragment
 * method. The three clickable views are kept so that unbind can remove their listeners. Unbinding
 * clears the fragment's fields, and a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.player.AliVideoView;
import com.lorvevia.ergedd.view.course.CourseTransitionView;

public class CourseVideoFragment_ViewBinding implements Unbinder {
    private CourseVideoFragment target;

    /**
     * Kept only so that unbind can remove this click listener.
     */
    private View videoViewRoot;

    private View nextCourseView;

    private View backView;

    @UiThread
    public CourseVideoFragment_ViewBinding(final CourseVideoFragment target, View source) {
        this.target = target;

        View view;
        // One view serves as both the videoView field and the target for onContainerClicked.
        view = Utils.findRequiredView(source, R.id.videoView, "field 'videoView' and method 'onContainerClicked'");
        target.videoView = Utils.castView(view, R.id.videoView, "field 'videoView'", AliVideoView.class);
        videoViewRoot = view;
        // The debouncing listener merges clicks that arrive in quick succession into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContainerClicked();
            }
        });
        target.controllerBarView = Utils.findRequiredView(source, R.id.coursevideo_controller_bar, "field 'controllerBarView'");
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.coursevideo_progress, "field 'seekBar'", SeekBar.class);
        target.loadingView = Utils.findRequiredView(source, R.id.coursevideo_loading, "field 'loadingView'");
        target.loadingAnimationView = Utils.findRequiredViewAsType(source, R.id.coursevideo_loading_animation, "field 'loadingAnimationView'", ImageView.class);
        target.introduceView = Utils.findRequiredViewAsType(source, R.id.coursevideo_introduce, "field 'introduceView'", CourseTransitionView.class);
        view = Utils.findRequiredView(source, R.id.coursevideo_next_course, "method 'onNextCourseClicked'");
        nextCourseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextCourseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.coursevideo_back, "method 'onBackClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseVideoFragment target = this.target;
        // A null target means unbind already ran, so a repeated call fails instead of touching
        // cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After these fields are cleared, the fragment's null checks on videoView turn its player
        // calls into no-ops.
        target.videoView = null;
        target.controllerBarView = null;
        target.seekBar = null;
        target.loadingView = null;
        target.loadingAnimationView = null;
        target.introduceView = null;

        videoViewRoot.setOnClickListener(null);
        videoViewRoot = null;
        nextCourseView.setOnClickListener(null);
        nextCourseView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}

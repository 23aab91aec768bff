/*
 * Binds the fragment's eleven view fields from the inflated layout, and connects four views to
 * click handlers that forward to the fragment. The clicked views are also held in this object so
 * that unbind can detach their listeners. Unbinding nulls every field and listener, and a second
 * call throws.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.player.AliVideoView;
import com.lorvevia.ergedd.view.CircleProgressBar;
import com.lorvevia.ergedd.view.course.CourseTransitionView;

public class CourseReadFragment_ViewBinding implements Unbinder {
  private CourseReadFragment target;

  /**
   * Kept only so that unbind can remove the listeners attached in the constructor.
   */
  private View videoClickView;
  private View audioRecorderClickView;
  private View nextCourseView;
  private View backView;

  @UiThread
  public CourseReadFragment_ViewBinding(final CourseReadFragment target, View source) {
    this.target = target;

    View view;
    // The description string ends up in the exception message when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.videoView, "field 'videoView' and method 'onContainerClicked'");
    target.videoView = Utils.castView(view, R.id.videoView, "field 'videoView'", AliVideoView.class);
    videoClickView = view;
    // DebouncingOnClickListener forwards taps to the fragment, but only the first tap in a burst
    // gets through, which limits repeated dialogs or countdown starts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClicked();
      }
    });
    target.controllerBarView = Utils.findRequiredView(source, R.id.courseread_controller_bar, "field 'controllerBarView'");
    target.sentenceAnimView = Utils.findRequiredViewAsType(source, R.id.courseread_sentence_anim, "field 'sentenceAnimView'", ImageView.class);
    target.sentenceLay = Utils.findRequiredView(source, R.id.courseread_sentence_lay, "field 'sentenceLay'");
    target.sentenceView = Utils.findRequiredViewAsType(source, R.id.courseread_sentence, "field 'sentenceView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.courseread_audio_recorder, "field 'audioRecorderBtn' and method 'onAudioRecorderClicked'");
    target.audioRecorderBtn = Utils.castView(view, R.id.courseread_audio_recorder, "field 'audioRecorderBtn'", ImageView.class);
    audioRecorderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioRecorderClicked();
      }
    });
    target.audioRecorderProgressBar = Utils.findRequiredViewAsType(source, R.id.courseread_audio_recorder_progress, "field 'audioRecorderProgressBar'", CircleProgressBar.class);
    target.audioRecorderTip = Utils.findRequiredView(source, R.id.courseread_audio_recorder_tip, "field 'audioRecorderTip'");
    target.loadingView = Utils.findRequiredView(source, R.id.courseread_loading, "field 'loadingView'");
    target.loadingAnimationView = Utils.findRequiredViewAsType(source, R.id.courseread_loading_animation, "field 'loadingAnimationView'", ImageView.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.courseread_introduce, "field 'introduceView'", CourseTransitionView.class);
    // This view gets a click handler only. No fragment field is assigned, so it is looked up as a
    // plain View.
    view = Utils.findRequiredView(source, R.id.courseread_next_course, "method 'onNextCourseClicked'");
    nextCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextCourseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.courseread_back, "method 'onBackClicked'");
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
    CourseReadFragment target = this.target;
    // Nulling target first makes a second unbind throw rather than detach listeners from views
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.controllerBarView = null;
    target.sentenceAnimView = null;
    target.sentenceLay = null;
    target.sentenceView = null;
    target.audioRecorderBtn = null;
    target.audioRecorderProgressBar = null;
    target.audioRecorderTip = null;
    target.loadingView = null;
    target.loadingAnimationView = null;
    target.introduceView = null;

    // Removing the listeners drops their references to the fragment, so the views no longer reach
    // the unbound fragment.
    videoClickView.setOnClickListener(null);
    videoClickView = null;
    audioRecorderClickView.setOnClickListener(null);
    audioRecorderClickView = null;
    nextCourseView.setOnClickListener(null);
    nextCourseView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

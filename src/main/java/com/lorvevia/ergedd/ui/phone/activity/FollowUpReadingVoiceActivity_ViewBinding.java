/*
 * Fills FollowUpReadingVoiceActivity's view fields from the inflated layout and routes clicks on
 * eight of those views to one handler, onHornClicked, which receives the tapped view and must tell
 * the buttons apart by it. The constructor runs on the UI thread once the layout exists.
 * ButterKnife's required-view lookups throw if an id is absent or the view has a different type,
 * so a layout change that drops or retypes one of these ids fails here rather than later. unbind
 * reverses the work: it clears the activity's fields, then detaches the listeners through the
 * references this object kept, and a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CircleProgressBar;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.gradientextview.GradienTextView;

public class FollowUpReadingVoiceActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set by the constructor and nulled by unbind, and a null value marks the
   * binding as already cleared.
   */
  public FollowUpReadingVoiceActivity target;

  /**
   * This and the seven View fields below hold the clickable views only so that unbind can remove
   * their listeners; each is assigned once in the constructor.
   */
  public View nextBtnView;

  public View permissionSetView;

  public View recordBtnView;

  public View playBtnView;

  public View exitView;

  public View exitCancelView;

  public View exitConfirmView;

  public View stopImgLayoutView;

  @UiThread
  public FollowUpReadingVoiceActivity_ViewBinding(FollowUpReadingVoiceActivity target,
      View source) {
    this.target = target;

    // Reused for every clickable view: it is first found untyped so the same reference can be cast
    // into the activity's field, stored here for unbind and given a listener.
    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.voiceImg = Utils.findRequiredViewAsType(source, R.id.read_voice_img, "field 'voiceImg'", LottieAnimationView.class);
    target.voiceStopImg = Utils.findRequiredViewAsType(source, R.id.read_voice_stop_img, "field 'voiceStopImg'", ImageView.class);
    // The description string names both the field and the method so that a lookup failure says
    // which binding needed the id; it has no other use.
    view = Utils.findRequiredView(source, R.id.grown_plan_get_reward, "field 'nextBtnLayout' and method 'onHornClicked'");
    target.nextBtnLayout = Utils.castView(view, R.id.grown_plan_get_reward, "field 'nextBtnLayout'", CommonTextView.class);
    nextBtnView = view;
    // ButterKnife's DebouncingOnClickListener drops a second tap that arrives before the first has
    // been handled, so a quick double tap on a button does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners pass the clicked view straight through, so onHornClicked has to
        // branch on that view's id; adding a clickable id means handling it there too.
        target.onHornClicked(p0);
      }
    });
    target.sentenceText = Utils.findRequiredViewAsType(source, R.id.read_voice_sentence, "field 'sentenceText'", GradienTextView.class);
    view = Utils.findRequiredView(source, R.id.read_voice_permission_set, "field 'permissionSet' and method 'onHornClicked'");
    target.permissionSet = Utils.castView(view, R.id.read_voice_permission_set, "field 'permissionSet'", CommonTextView.class);
    permissionSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_permission, "field 'noPermissionLayout'", ConstraintLayout.class);
    target.wordImg = Utils.findRequiredViewAsType(source, R.id.read_voice_word_img, "field 'wordImg'", RoundedImageView.class);
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.read_voice_start_layout, "field 'startLayout'", LinearLayout.class);
    target.star1 = Utils.findRequiredViewAsType(source, R.id.read_voice_start1, "field 'star1'", LottieAnimationView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.read_voice_start2, "field 'star2'", LottieAnimationView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.read_voice_start3, "field 'star3'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.read_voice_record, "field 'recordBtn' and method 'onHornClicked'");
    target.recordBtn = Utils.castView(view, R.id.read_voice_record, "field 'recordBtn'", ImageView.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_voice_play, "field 'playBtnLayout' and method 'onHornClicked'");
    target.playBtnLayout = Utils.castView(view, R.id.read_voice_play, "field 'playBtnLayout'", LinearLayout.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    // playBtn gets no listener here; taps reach the handler only through read_voice_play, bound
    // just above as playBtnLayout.
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.read_voice_play_img, "field 'playBtn'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.read_voice_exit_layout, "field 'exitLayout' and method 'onHornClicked'");
    target.exitLayout = Utils.castView(view, R.id.read_voice_exit_layout, "field 'exitLayout'", LinearLayout.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_voice_exit_cancel, "field 'exitCancel' and method 'onHornClicked'");
    target.exitCancel = Utils.castView(view, R.id.read_voice_exit_cancel, "field 'exitCancel'", ImageView.class);
    exitCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_voice_exit_confirm, "field 'exitConfirm' and method 'onHornClicked'");
    target.exitConfirm = Utils.castView(view, R.id.read_voice_exit_confirm, "field 'exitConfirm'", ImageView.class);
    exitConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    target.recordStartLayout = Utils.findRequiredViewAsType(source, R.id.read_voice_record_start, "field 'recordStartLayout'", LinearLayout.class);
    target.recordProgress = Utils.findRequiredViewAsType(source, R.id.read_voice_record_progress, "field 'recordProgress'", CircleProgressBar.class);
    target.recordProgressImg = Utils.findRequiredViewAsType(source, R.id.read_voice_record_progress_img, "field 'recordProgressImg'", LottieAnimationView.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.read_voice_lav, "field 'voiceLayout'", LinearLayout.class);
    // voiceStopImgLayout is the clickable one, while voiceStopImg, bound near the top, is only a
    // field.
    view = Utils.findRequiredView(source, R.id.read_voice_stop_img_layout, "field 'voiceStopImgLayout' and method 'onHornClicked'");
    target.voiceStopImgLayout = Utils.castView(view, R.id.read_voice_stop_img_layout, "field 'voiceStopImgLayout'", LinearLayout.class);
    stopImgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    // The network-error and permission-notice views from here on are plain fields with no click
    // handling in this binding.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.img_network_error_layout, "field 'mErrorView'", LinearLayout.class);
    target.permissionNotification = Utils.findRequiredViewAsType(source, R.id.permission_notification_layout, "field 'permissionNotification'", LinearLayout.class);
    target.pnTitle = Utils.findRequiredViewAsType(source, R.id.permission_notification_title, "field 'pnTitle'", CommonTextView.class);
    target.pnTip = Utils.findRequiredViewAsType(source, R.id.permission_notification_tip, "field 'pnTip'", CommonTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowUpReadingVoiceActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so even if a later step throws, another unbind call
    // still reports the bindings as cleared.
    this.target = null;

    // After this block every bound field on the activity is null, so activity code that runs after
    // unbind must not touch these views.
    target.contentLayout = null;
    target.voiceImg = null;
    target.voiceStopImg = null;
    target.nextBtnLayout = null;
    target.sentenceText = null;
    target.permissionSet = null;
    target.noPermissionLayout = null;
    target.wordImg = null;
    target.startLayout = null;
    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.recordBtn = null;
    target.playBtnLayout = null;
    target.playBtn = null;
    target.exitLayout = null;
    target.exitCancel = null;
    target.exitConfirm = null;
    target.recordStartLayout = null;
    target.recordProgress = null;
    target.recordProgressImg = null;
    target.voiceLayout = null;
    target.voiceStopImgLayout = null;
    target.progressBar = null;
    target.mErrorView = null;
    target.permissionNotification = null;
    target.pnTitle = null;
    target.pnTip = null;

    // Removing the listeners drops the views' references to these listener objects, which in turn
    // reach the activity through target; the stored View fields make this possible after the
    // activity's own fields are already null.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    permissionSetView.setOnClickListener(null);
    permissionSetView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    exitCancelView.setOnClickListener(null);
    exitCancelView = null;
    exitConfirmView.setOnClickListener(null);
    exitConfirmView = null;
    stopImgLayoutView.setOnClickListener(null);
    stopImgLayoutView = null;
  }
}

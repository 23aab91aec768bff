/*
 * Connects the lyrics screen's layout to its fields. The constructor looks up each view by id and
 * casts it to the field's type, filling twenty-five fields of LrcActivity that cover the player
 * controls, progress display and time-control panel. Only the back view gets a click listener,
 * which calls backClicked. unbind may run once; it clears every bound field and the back listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

import app.common.core.view.indicator.PagerDotIndicator;

public class LrcActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means unbind has already run.
   */
  public LrcActivity target;

  /**
   * The back view is not stored on the activity, so it is kept here for unbind to detach its
   * listener.
   */
  public View backView;

  @UiThread
  public LrcActivity_ViewBinding(final LrcActivity target, View source) {
    this.target = target;

    View view;
    target.bg = Utils.findRequiredViewAsType(source, R.id.lrc_bg, "field 'bg'", ImageView.class);
    target.mLrcViewPager = Utils.findRequiredViewAsType(source, R.id.vp_lrc, "field 'mLrcViewPager'", ViewPager.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_dot, "field 'mPagerIndicator'", PagerDotIndicator.class);
    // The progress bar and its two time texts only get references here; no listeners are attached
    // to them.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.audio_player_progress, "field 'seekBar'", SeekBar.class);
    target.currentTextView = Utils.findRequiredViewAsType(source, R.id.progress_current, "field 'currentTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.progress_total, "field 'totalTextView'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading_view, "field 'loading'");
    target.mAudioPlayerNext = Utils.findRequiredViewAsType(source, R.id.audio_player_next, "field 'mAudioPlayerNext'", ImageView.class);
    target.mAudioPlayerPrev = Utils.findRequiredViewAsType(source, R.id.audio_player_prev, "field 'mAudioPlayerPrev'", ImageView.class);
    // The field mAudioPlayerStop is bound to the audio_player_play id, so the layout must provide
    // that id for it.
    target.mAudioPlayerStop = Utils.findRequiredViewAsType(source, R.id.audio_player_play, "field 'mAudioPlayerStop'", ImageView.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAudioPlayerTimeControlImage = Utils.findRequiredViewAsType(source, R.id.audio_player_limit, "field 'mAudioPlayerTimeControlImage'", ImageView.class);
    // The two time-control layouts and the option texts below are bound by type, and any one
    // missing from the layout makes construction fail.
    target.mTimeControlLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll, "field 'mTimeControlLayout'", RelativeLayout.class);
    target.mTimeControlSetLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll_set, "field 'mTimeControlSetLayout'", RelativeLayout.class);
    target.mUnLimitedText = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_unlimited, "field 'mUnLimitedText'", TextView.class);
    target.mPlayControlCount5Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count5, "field 'mPlayControlCount5Text'", TextView.class);
    target.mPlayControlCount10Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count10, "field 'mPlayControlCount10Text'", TextView.class);
    target.mPlayControlCount20Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count20, "field 'mPlayControlCount20Text'", TextView.class);
    target.mPlayControlTime10Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time10, "field 'mPlayControlTime10Text'", TextView.class);
    target.mPlayControlTime20Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time20, "field 'mPlayControlTime20Text'", TextView.class);
    target.mPlayControlTime30Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time30, "field 'mPlayControlTime30Text'", TextView.class);
    target.mPlayControlTime40Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time40, "field 'mPlayControlTime40Text'", TextView.class);
    target.mPlayControlTime50Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time50, "field 'mPlayControlTime50Text'", TextView.class);
    target.mPlayControlTime60Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time60, "field 'mPlayControlTime60Text'", TextView.class);
    // The back view is looked up only for its click method; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    backView = view;
    // The debouncing listener drops repeated taps in quick succession before they reach
    // backClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LrcActivity target = this.target;
    // A second call throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's view references; the same twenty-five fields set in the
    // constructor are cleared here.
    target.bg = null;
    target.mLrcViewPager = null;
    target.mPagerIndicator = null;
    target.seekBar = null;
    target.currentTextView = null;
    target.totalTextView = null;
    target.title = null;
    target.loading = null;
    target.mAudioPlayerNext = null;
    target.mAudioPlayerPrev = null;
    target.mAudioPlayerStop = null;
    target.mAudioPlayerModeImage = null;
    target.mAudioPlayerTimeControlImage = null;
    target.mTimeControlLayout = null;
    target.mTimeControlSetLayout = null;
    target.mUnLimitedText = null;
    target.mPlayControlCount5Text = null;
    target.mPlayControlCount10Text = null;
    target.mPlayControlCount20Text = null;
    target.mPlayControlTime10Text = null;
    target.mPlayControlTime20Text = null;
    target.mPlayControlTime30Text = null;
    target.mPlayControlTime40Text = null;
    target.mPlayControlTime50Text = null;
    target.mPlayControlTime60Text = null;

    // Detaching the listener stops taps on the back view from reaching backClicked after
    // unbinding.
    backView.setOnClickListener(null);
    backView = null;
  }
}

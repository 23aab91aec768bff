/*
 * Shows a spinning disc for audio playback: a cover image loaded from a URL into a rounded view,
 * or a default disc shape when no URL is set. The URL can arrive before or after the views are
 * bound, because setAudioUrl stores it and initView applies the stored value through updateDisc.
 * startRotation builds one looping rotation animator on the cover view and starts it from
 * onActivityCreated, and onDetach cancels and drops that animator.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;

import app.util.ImageLoader;

public class AudioDiscFragment extends UIBaseFragment {

    /**
     * Empty until setAudioUrl is called; an empty or null value makes updateDisc show the default
     * disc.
     */
    public String audioUrl = "";

    public ImageView defaultDiscView;
    public RoundedImageView discView;
    /**
     * Shared between startRotation and onDetach; null means the next startRotation builds a new
     * animator.
     */
    public ObjectAnimator rotateAnimator;

    public static AudioDiscFragment newInstance() {
        return new AudioDiscFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_disc;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View rootView) {
        defaultDiscView = rootView.findViewById(R.id.iv_audio_disc_default);
        discView = rootView.findViewById(R.id.iv_audio_disc);
        updateDisc(audioUrl);
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        updateDisc(audioUrl);
    }

    public final void startRotation() {
        // An animator bound to an older cover view is torn down first. Its listeners are removed
        // before cancel so that its onAnimationEnd does not call startRotation again.
        if (rotateAnimator != null && rotateAnimator.getTarget() != discView) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (rotateAnimator == null) {
            // Reused by later calls while the disc view stays the same; onDetach sets it back to
            // null, so the next call builds a fresh animator with its listener.
            rotateAnimator = ObjectAnimator.ofFloat(discView, "rotation", 0f, 360f);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimator.setInterpolator(linearInterpolator);
            // With an infinite repeat count the animation only ends through cancel or end, and
            // this listener then restarts the rotation.
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startRotation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // One full turn takes 60 000 ms, so the disc makes one revolution a minute. The linear
            // interpolator keeps the speed constant, so the jump from 360 back to 0 on each
            // restart does not show.
            rotateAnimator.setDuration(60 * 1000);
        }
        rotateAnimator.start();
    }

    public final void updateDisc(String audioUrl) {
        // Both branches return without effect while the views are unbound, as they are before
        // initView; a URL passed through setAudioUrl is stored and applied there instead.
        if (TextUtils.isEmpty(audioUrl)) {
            if (defaultDiscView == null || discView == null)
                return;
            defaultDiscView.setVisibility(View.VISIBLE);
            discView.setVisibility(View.GONE);
            defaultDiscView.setImageResource(R.drawable.shape_disc);
        } else {
            if (defaultDiscView == null || discView == null)
                return;
            defaultDiscView.setVisibility(View.GONE);
            discView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(audioUrl, discView, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startRotation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (rotateAnimator != null) {
            // 先移除监听，否则 cancel 触发的 onAnimationEnd 会重新启动动画
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}

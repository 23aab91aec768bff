/*
 * Plays the first video slot of a course read from the fragment arguments, starting only after the
 * prelude shown by the introduction view finishes. While the video buffers it shows a loading
 * animation, and it keeps a 0–100 seek bar in step with playback. Three flags (isPrepared,
 * isPaused, isExitDialogShowing) decide whether pause and resume requests from lifecycle
 * callbacks, the back/next dialogs and the player may act. A stopwatch runs while the fragment is
 * resumed. On exit, next course, completion or view teardown its time is posted as a study-time
 * event and the stopwatch is reset, and navigation is handed to the host when it is a
 * SyvaZoActivity.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;
import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SyvaZoActivity;
import com.lorvevia.ergedd.ui.phone.player.AliVideoView;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.view.dialog.SyvaZoBackDialog;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoType;

import de.greenrobot.event.EventBus;

import com.bytedance.applog.tracker.Tracker;
import app.event.SyvaZoStudyTimeEvent;
import app.player.PlayerListener;
import app.player.StopWatch;
import app.util.ToastUtil;
import app.dialog.syvazo.callback.LoadingListener;

import java.io.File;

public class SyvaZoVideoFragment extends UIBaseFragment {

    @BindView(R.id.videoView)
    AliVideoView videoView;
    @BindView(R.id.funlearnvideo_controller_bar)
    View controllerBarView;
    @BindView(R.id.funlearnvideo_progress)
    SeekBar seekBar;
    @BindView(R.id.funlearnvideo_loading)
    View loadingView;
    @BindView(R.id.funlearnvideo_loading_animation)
    ImageView loadingAnimationView;
    @BindView(R.id.funlearnvideo_introduce)
    SyvaZoLoadingView introduceView;

    /**
     * Filled in initData; later steps read slots.get(0), prelude and label from it, which is why
     * initData rejects a course without them.
     */
    SyvaZoModel course;
    /**
     * Started on every resume and paused on every pause; saveStudyTime reads it only while running
     * and then resets it.
     */
    StopWatch studyTimer = new StopWatch();
    /**
     * Stays false from startPlayback until the player reports onPrepared; until then pauseVideo
     * and resumeVideo do nothing, so the player is not driven before it has a source ready.
     */
    boolean isPrepared;
    /**
     * Tracks whether the fragment is paused; the delayed resume reads it, since the fragment can
     * pause during the 100 ms wait.
     */
    boolean isPaused;
    /**
     * True while a back or next dialog is open, so onResume or other resume paths cannot restart
     * the video underneath the dialog.
     */
    boolean isExitDialogShowing;

    /**
     * Stores the model under "intent_course", the same key initData reads back, so the model must
     * be Serializable.
     */
    public static SyvaZoVideoFragment newInstance(SyvaZoModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_course", model);
        SyvaZoVideoFragment fragment = new SyvaZoVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_syvazo_video;
    }

    @Override
    public void initData() {
        course = (SyvaZoModel) getArguments().getSerializable("intent_course");
        // A null course, an empty slot list or an empty label shows an error toast and leaves the
        // page without starting the prelude.
        if(course == null || course.slots == null || course.slots.size() == 0 ||
                TextUtils.isEmpty(course.label)){
            ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
            exitPage();
            return;
        }
        showIntroduce();
    }

    @Override
    public void initView(View root) {
        ButterKnife.bind(this, root);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Tracker.onStopTrackingTouch(seekBar);
                if (videoView.getDuration() > 0) {
                    // Progress is a percentage, so it is scaled by the duration: with a duration
                    // of 200000 and progress 25 this seeks to 50000. The 1.0f makes the product
                    // floating point before dividing. Nothing happens while the duration is
                    // unknown (0 or less).
                    videoView.seekTo((int) (videoView.getDuration() * seekBar.getProgress() * 1.0f / 100));
                }
            }
        });
        setupVideoListener();
        videoView.setCacheServer(ProxyCacheServerUtils.INSTANCE.getHappyStudyServer());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before pausing so that a delayed resume already posted by resumeVideo
        // sees it and pauses instead of starting.
        isPaused = true;
        pauseVideo();
        studyTimer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // resumeVideo does nothing before the player is prepared or while a dialog is open, but
        // the timer starts on every resume regardless.
        resumeVideo();
        studyTimer.start();
    }

    @OnClick(R.id.syvazo_bar_back)
    public void onBackClicked() {
        // Back is ignored while the introduction is still visible.
        if(introduceView.getVisibility() == View.VISIBLE){
            return;
        }
        // The flag is set before pausing so that every resume path stays blocked until the dialog
        // reports a choice or a dismiss.
        isExitDialogShowing = true;
        pauseVideo();
        SyvaZoBackDialog dialog = new SyvaZoBackDialog(mActivity,
                R.drawable.ic_syvazo_back_title, R.drawable.ic_syvazo_back_exit,
                R.drawable.ic_syvazo_back_continue, new SyvaZoBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                // Exit clears the flag, stops the player and leaves the page, which also saves the
                // study time.
                isExitDialogShowing = false;
                pauseVideo();
                stopVideo();
                exitPage();
            }

            @Override
            public void onRightClick() {
                isExitDialogShowing = false;
                resumeVideo();
            }

            @Override
            public void onDismiss() {
                // Dismissing acts like choosing to continue; resumeVideo does nothing if the video
                // is already playing.
                isExitDialogShowing = false;
                resumeVideo();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and the time saved before the views go away, because the player
        // and its listener belong to this view.
        pauseVideo();
        stopVideo();
        saveStudyTime();
        super.onDestroyView();
    }

    @OnClick(R.id.syvazo_bar_next)
    public void onNextCourseClicked() {
        isExitDialogShowing = true;
        pauseVideo();
        SyvaZoBackDialog dialog = new SyvaZoBackDialog(mActivity,
                R.drawable.ic_syvazo_next_title, R.drawable.ic_syvazo_next_next,
                R.drawable.ic_syvazo_back_continue, new SyvaZoBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                // Choosing next goes on without resuming; goToNextCourse stops playback and saves
                // the time first.
                isExitDialogShowing = false;
                goToNextCourse();
            }

            @Override
            public void onRightClick() {
                isExitDialogShowing = false;
                resumeVideo();
            }

            @Override
            public void onDismiss() {
                isExitDialogShowing = false;
                resumeVideo();
            }
        });
        dialog.show();
    }

    private void showIntroduce(){
        showPrelude();
    }

    // Shows the course prelude first; playback starts once it has finished.
    private void showPrelude(){
        // The prelude text from the course is shown first, and playback is started only from its
        // finish callback.
        introduceView.show(SyvaZoType.video, course.prelude, new LoadingListener() {
            @Override
            public void onLoadingFinished() {
                startPlayback();
            }
        });
    }

    private void startPlayback(){
        // Only the first slot is played; any later slots are not read here.
        SyvaZoSource source = course.slots.get(0);
        showLoading();
        seekBar.setProgress(0);
        // The flag is cleared before the old stream is stopped and the new URL loaded, so pause
        // and resume requests made in between are ignored until onPrepared.
        isPrepared = false;
        stopVideo();
        videoView.setCacheEnable(true);
        videoView.playUrl(source.video);
    }

    private void stopVideo(){
        // Exceptions from the player are swallowed so that the teardown paths calling this still
        // go on to save the study time and navigate.
        try {
            videoView.stopPlayback();
        } catch (Exception ignore) {
        }
    }

    private void pauseVideo(){
        try {
            if(isPrepared) {
                videoView.pause();
            }
        } catch (Exception ignore) {
        }
    }

    private void resumeVideo(){
        // Resumes only a prepared, currently stopped video with no dialog open. The start is
        // posted 100 ms later on the video view and checked again against isPaused when it runs.
        if(isPrepared && !videoView.isPlaying() && !isExitDialogShowing) {
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been paused while waiting.
                    if(isPaused){
                        videoView.pause();
                    } else{
                        videoView.startPlayback();
                    }
                }
            }, 100);
        }
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        // The cast expects the image's drawable to be an AnimationDrawable; a null drawable only
        // skips the animation.
        AnimationDrawable drawable = (AnimationDrawable) loadingAnimationView.getDrawable();
        if(drawable != null){
            drawable.start();
        }
    }

    private void hideLoading(){
        loadingView.setVisibility(View.GONE);
        AnimationDrawable drawable = (AnimationDrawable) loadingAnimationView.getDrawable();
        if(drawable != null){
            drawable.stop();
        }
    }

    private void updateSeekBar(long playTime){
        // Only updates while playing. Times are cut to whole seconds before the percentage: a play
        // time of 30000 with a duration of 120000 gives 30 and 120, so progress 25. A duration
        // under one second gives 0 and falls back to progress 0 instead of dividing by zero.
        if(videoView.isPlaying() && playTime >= 0){
            int position = (int)(playTime / 1000);
            int duration = (int)(videoView.getDuration() / 1000);
            int progress = duration > 0 ? position * 100 / duration : 0;
            seekBar.setProgress(progress);
        }
    }

    private void setupVideoListener(){
        videoView.setVideoViewListener(new PlayerListener() {
            @Override
            public void onPrepared() {
                // Marks the player as ready for pauseVideo and resumeVideo and hides the loading
                // overlay.
                isPrepared = true;
                hideLoading();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                // Any player error ends the page with the same generic message used for a bad
                // course.
                ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
                exitPage();
            }

            @Override
            public void onStateChanged(int newState) {

            }

            @Override
            public void onCompletion() {
                // Completion moves straight to the next step without the confirmation dialog used
                // by the next button.
                onVideoCompleted();
            }

            @Override
            public void onInfo(@Nullable InfoBean infoBean) {

            }

            @Override
            public void onSubtitleReady(@Nullable File subtitleFile, @Nullable String locale) {

            }

            @Override
            public void onSubtitleReadyAt(@Nullable File subtitleFile, @Nullable String locale, int index) {

            }

            @Override
            public void onPositionUpdate(long position) {
                updateSeekBar(position);
            }

            @Override
            public void onLoadingBegin() {
                showLoading();
            }

            @Override
            public void onLoadingEnd() {
                hideLoading();
            }
        });
    }

    private void onVideoCompleted(){
        goToNextCourse();
    }

    private void goToNextCourse(){
        // The order matters: playback is stopped and the time is posted before the host is asked
        // to show the next step.
        pauseVideo();
        stopVideo();
        saveStudyTime();
        // Navigation happens only when hosted by SyvaZoActivity; any other host gets playback
        // stopped and time saved, with nothing else done.
        if(mActivity instanceof SyvaZoActivity){
            SyvaZoActivity activity = (SyvaZoActivity) mActivity;
            activity.showCurrentStep();
        }
    }

    /**
     * Saves the study time, then asks a SyvaZoActivity host to reset its content; with any other
     * host only the time is saved.
     */
    private void exitPage(){
        saveStudyTime();
        if(mActivity instanceof SyvaZoActivity){
            SyvaZoActivity activity = (SyvaZoActivity) mActivity;
            activity.resetContent();
        }
    }

    // Posts the time spent on this course, in seconds, and resets the timer.
    private void saveStudyTime(){
        try{
            if(studyTimer.isRunning()){
                studyTimer.pause();
                long time = studyTimer.getElapsed();
                // Nothing is posted when no time has elapsed. Elapsed milliseconds become
                // fractional seconds, so 4500 is sent as 4.5.
                if(time > 0){
                    float sec = time / 1000f;
                    if(sec < 0){
                        sec = 0;
                    }
                    EventBus.getDefault().post(new SyvaZoStudyTimeEvent(course.label, sec));
                }
            }
            // The reset runs whether or not the timer was running, so a later save never counts
            // this time again; if an exception is thrown earlier, the reset is skipped.
            studyTimer.reset();
        } catch (Exception ignore){
        }
    }
}

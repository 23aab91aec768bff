/*
 * Plays a course's video sources one after another inside the course screen and reports how long
 * the user studied. After initView checks the arguments and installs the player listener, initData
 * shows the intro transition, and its end starts the first source. Each completed source moves
 * playNextOrComplete to the next one, and the last one opens a completion dialog. The flags
 * prepared, exiting and paused together decide whether resumeVideo may start playback. studyTimer
 * runs only while the fragment is resumed, and saveStudyTime posts its total on exit, on
 * completion and when the view is destroyed.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.course.CourseModel;
import com.lorvevia.ergedd.data.course.CourseSource;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.CourseActivity;
import com.lorvevia.ergedd.ui.phone.player.AliVideoView;
import com.lorvevia.ergedd.view.course.CourseTransitionView;
import com.lorvevia.ergedd.view.dialog.CourseBackDialog;
import com.lorvevia.ergedd.view.dialog.CourseCompleteDialog;

import de.greenrobot.event.EventBus;

import app.event.CourseStudyTimeEvent;
import app.event.KeyCountPair;
import app.player.PlayerListener;
import app.player.StopWatch;
import app.util.ToastUtil;
import app.core.base.widget.listener.CourseTransitionListener;

import java.io.File;

public class CourseVideoFragment extends UIBaseFragment {
    @BindView(R.id.videoView) AliVideoView videoView;
    @BindView(R.id.coursevideo_controller_bar) View controllerBarView;
    @BindView(R.id.coursevideo_progress) SeekBar seekBar;
    @BindView(R.id.coursevideo_loading) View loadingView;
    @BindView(R.id.coursevideo_loading_animation) ImageView loadingAnimationView;
    @BindView(R.id.coursevideo_introduce) CourseTransitionView introduceView;
    private CourseModel course;
    private String courseName;
    /**
     * Index into course.sources of the source now playing; set back to 0 by restartCourse and by
     * the relearn choice, and advanced by playNextOrComplete.
     */
    private int sourceIndex = 0;
    /**
     * Counts only foreground time: started in onResume, paused in onPause, and cleared by
     * saveStudyTime after reporting.
     */
    private StopWatch studyTimer = new StopWatch();
    /**
     * True from the player's onPrepared until the next playCurrentSource; pauseVideo and
     * resumeVideo do nothing while it is false.
     */
    private boolean prepared;
    /**
     * Set while a back, skip or completion dialog is open, so that a late onPrepared or onResume
     * cannot start playback behind the dialog.
     */
    private boolean exiting;
    private boolean paused;

    /**
     * The keys used here must match the ones initView reads back.
     */
    public static CourseVideoFragment newInstance(CourseModel course, String name) {
        Bundle args = new Bundle();
        args.putSerializable("intent_course", course);
        args.putString("intent_course_name", name);

        CourseVideoFragment frag = new CourseVideoFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_video;
    }

    @Override
    public void initData() {
        restartCourse();
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);

        // getArguments() is only non-null when the fragment was built through newInstance;
        // otherwise this line throws.
        courseName = getArguments().getString("intent_course_name");
        course = (CourseModel) getArguments().getSerializable("intent_course");
        // At least one source is needed because playCurrentSource calls sources.get(sourceIndex),
        // and the label keys every study-time and KeyCountPair event.
        if (course == null || course.sources == null ||
                course.sources.size() == 0 || TextUtils.isEmpty(course.label)) {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            saveAndExit();
            return;
        }
        // The bar only shows progress; updateProgress sets it and the user cannot drag it.
        seekBar.setEnabled(false);
        seekBar.setClickable(false);
        if ("explain".equals(course.label)) {
        } else if ("animation".equals(course.label)) {
        }
        videoView.setVideoViewListener(new PlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompletion() {
                playNextOrComplete();
            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                // Any player error ends the whole course screen, saving study time before the
                // fragment is removed.
                ToastUtil.showToast(R.string.course_page_common_error_msg);
                saveAndExit();
            }

            @Override
            public void onPositionUpdate(long posMs) {
                updateProgress(posMs);
            }

            @Override
            public void onSubtitleReady(@Nullable File subtitleFile, @Nullable String msg) {

            }

            @Override
            public void onSubtitleReadyAt(@Nullable File subtitleFile, @Nullable String subtitle, int startMillSec) {

            }

            @Override
            public void onPrepared() {
                // prepared must be set before resumeVideo, which does nothing until it is true.
                prepared = true;
                hideLoading();
                resumeVideo();
            }

            @Override
            public void onInfo(@Nullable InfoBean infoBean) {

            }

            @Override
            public void onStateChanged(int newState) {

            }

            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingEnd() {

            }
        });
    }

    /**
     * Study time is saved before the host removes this fragment; outside CourseActivity only the
     * time is saved.
     */
    private void saveAndExit() {
        saveStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).clearCourseFragment();
        }
    }

    /**
     * Playback is stopped and the time saved before the host moves on, so the next step starts
     * with the timer cleared.
     */
    private void completeCourse() {
        pauseVideo();
        stopVideo();
        saveStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).showNextStep();
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // The cast assumes the image holds an AnimationDrawable or nothing; any other drawable
        // throws ClassCastException.
        AnimationDrawable ad = (AnimationDrawable) loadingAnimationView.getDrawable();
        if (ad != null) {
            ad.stop();
        }
    }

    /**
     * Player exceptions are swallowed so that lifecycle and dialog paths can always call this.
     */
    private void pauseVideo() {
        try {
            if (prepared && videoView != null) {
                videoView.pause();
            }
        } catch (Exception ignore) {
        }
    }

    private void playCurrentSource() {
        if (isDetached() || videoView == null) {
            return;
        }
        CourseSource source = course.sources.get(sourceIndex);
        showLoading();
        seekBar.setProgress(0);
        // Clearing prepared before stopping the old playback keeps pause and resume inactive until
        // the new source reports onPrepared.
        prepared = false;
        stopVideo();
        videoView.setCacheEnable(true);
        videoView.playUrl(source.content);
    }

    private void restartCourse() {
        sourceIndex = 0;
        showIntroduce();
    }

    /**
     * Example: 90500 ms elapsed is posted as 90.5 seconds with course.label; the timer is reset
     * whether or not anything was posted.
     */
    private void saveStudyTime() {
        try {
            if (studyTimer.isRunning()) {
                studyTimer.pause();
                long elapsed = studyTimer.getElapsed();
                if (elapsed > 0) {
                    // Report the time spent on this course in seconds
                    float seconds = elapsed / 1000F;
                    float normalSec = seconds < 0 ? 0 : seconds;
                    EventBus.getDefault().post(new CourseStudyTimeEvent(course.label, normalSec));
                }
            }
            studyTimer.reset();
        } catch (Exception ignore) {
        }
    }

    /**
     * Setting videoView to null turns the later pause, stop, resume, progress and play calls into
     * no-ops through their null checks.
     */
    private void releaseVideo() {
        if (videoView == null) {
            return;
        }
        stopVideo();
        videoView.release();
        videoView = null;
    }

    private void stopVideo() {
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * While this intro is visible, onBackClicked ignores presses; playback of the current source
     * starts only when it finishes.
     */
    private void showIntroduce() {
        introduceView.showWithDefaultDuration(courseName, null, new CourseTransitionListener() {
            @Override
            public void onFinished() {
                playCurrentSource();
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        AnimationDrawable ad = (AnimationDrawable) loadingAnimationView.getDrawable();
        if (ad != null) {
            ad.start();
        }
    }

    /**
     * This is called from onPrepared, onResume and dialog callbacks. It acts only when the source
     * is prepared, not already playing and no dialog is open; while the fragment is paused it
     * keeps the player paused instead of starting it.
     */
    private void resumeVideo() {
        if (prepared && videoView != null &&
                !videoView.isPlaying() && !exiting) {
            if (paused) {
                videoView.pause();
            } else {
                videoView.startPlayback();
            }
        }
    }

    /**
     * Progress is a percentage of whole seconds: at 45300 ms of 181000 ms, 45*100/181 gives 24. A
     * zero duration gives 0.
     */
    private void updateProgress(long posMs) {
        if (videoView != null && videoView.isPlaying() && posMs >= 0) {
            int nowSec = (int) (posMs / 1000);
            int totalSec = (int) (videoView.getDuration() / 1000);
            int progress = totalSec > 0 ? nowSec * 100 / totalSec : 0;
            seekBar.setProgress(progress);
        }
    }

    /**
     * With 3 sources, finishing index 2 raises the index to 3 and opens the completion dialog.
     * "Next" posts a count of 20, and "relearn" replays from source 0 without the intro.
     */
    private void playNextOrComplete() {
        sourceIndex++;
        if (sourceIndex < course.sources.size()) {
            playCurrentSource();
        } else {
            exiting = true;
            new CourseCompleteDialog(mActivity, new CourseCompleteDialog.ActionListener() {
                @Override
                public void onNextClick() {
                    exiting = false;
                    EventBus.getDefault().post(new KeyCountPair(course.label, 20));
                    if (!isDetached() && !requireActivity().isFinishing()) {
                        completeCourse();
                    }
                }

                @Override
                public void onRelearnClick() {
                    exiting = false;
                    sourceIndex = 0;
                    if (!isDetached() && !requireActivity().isFinishing()) {
                        playCurrentSource();
                    }
                }
            }).show();
        }
    }

    /**
     * The timer starts here and is paused in onPause, so time spent in the background is not
     * counted.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        resumeVideo();
        studyTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        pauseVideo();
        studyTimer.pause();
    }

    /**
     * Releasing the player before super ends playback with the view. Saving here covers leaving
     * the screen without any dialog.
     */
    @Override
    public void onDestroyView() {
        pauseVideo();
        releaseVideo();
        saveStudyTime();
        super.onDestroyView();
    }

    @OnClick(R.id.coursevideo_back)
    public void onBackClicked() {
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        exiting = true;
        pauseVideo();
        // The left button leaves the course with the time saved. The right button or dismissing
        // the dialog clears exiting and resumes playback.
        new CourseBackDialog(mActivity, "你真的要退出吗？",
                "狠心退出", "继续学习",
                new CourseBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                exiting = false;
                pauseVideo();
                stopVideo();
                saveAndExit();
            }

            @Override
            public void onRightClick() {
                exiting = false;
                resumeVideo();
            }

            @Override
            public void onDismiss() {
                exiting = false;
                resumeVideo();
            }
        }).show();
    }

    /**
     * Skipping posts a count of 1 for the label, compared with 20 for finishing every source.
     */
    @OnClick(R.id.coursevideo_next_course)
    public void onNextCourseClicked() {
        exiting = true;
        pauseVideo();
        new CourseBackDialog(mActivity, "课程还没学完哦，真的要跳过吗？",
                "下一个环节", "继续学习",
                new CourseBackDialog.ActionListener() {
                    @Override
                    public void onLeftClick() {
                        exiting = false;
                        EventBus.getDefault().post(new KeyCountPair(course.label, 1));
                        // The dialog can answer after the fragment has been detached or while the
                        // activity is finishing, so the course only moves on when both checks
                        // pass.
                        if (!isDetached() && !requireActivity().isFinishing()) {
                            completeCourse();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        exiting = false;
                        if (!isDetached() && !requireActivity().isFinishing()) {
                            resumeVideo();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        exiting = false;
                        if (!isDetached() && !requireActivity().isFinishing()) {
                            resumeVideo();
                        }
                    }
                }).show();
    }

    /**
     * Each tap on the video toggles the controller bar's visibility.
     */
    @OnClick(R.id.videoView)
    public void onContainerClicked() {
        if (controllerBarView.getVisibility() == View.VISIBLE) {
            controllerBarView.setVisibility(View.GONE);
        } else {
            controllerBarView.setVisibility(View.VISIBLE);
        }
    }
}

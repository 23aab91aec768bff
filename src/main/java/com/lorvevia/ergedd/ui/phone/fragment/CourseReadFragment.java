/*
 * Runs one course step in which sentences are played back as video and then repeated aloud. An
 * introduction plays first. Each sentence's video then plays with its text shown, and tapping the
 * recorder button starts a countdown sized to that sentence, which moves on to the next sentence
 * when it ends. Course data comes in through the fragment arguments, and currentIndex walks
 * course.sources. The flags sentenceActive, finishing, paused and videoPrepared together gate
 * resumeSentenceVideo, so playback only restarts when a sentence is live, no dialog is open, the
 * fragment is in the foreground and the player is prepared. Leaving goes through exitCourse or
 * finishAndExit, and both cancel the countdown and post the study time over EventBus.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.blankj.utilcode.util.PermissionUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.course.CourseModel;
import com.lorvevia.ergedd.data.course.CourseSource;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.CourseActivity;
import com.lorvevia.ergedd.ui.phone.player.AliVideoView;
import com.lorvevia.ergedd.util.permission.utils.PermissionUtil;
import com.lorvevia.ergedd.view.CircleProgressBar;
import com.lorvevia.ergedd.view.course.CourseTransitionView;
import com.lorvevia.ergedd.view.dialog.CourseBackDialog;
import com.lorvevia.ergedd.view.dialog.CourseCompleteDialog;

import de.greenrobot.event.EventBus;

import app.event.CourseStudyTimeEvent;
import app.event.KeyCountPair;
import app.player.PlayerListener;
import app.player.StopWatch;
import app.util.SoundEffects;
import app.util.TextUtil;
import app.util.ToastUtil;
import app.core.base.widget.listener.CourseTransitionListener;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CourseReadFragment extends UIBaseFragment {

    @BindView(R.id.videoView)
    AliVideoView videoView;
    @BindView(R.id.courseread_controller_bar)
    View controllerBarView;
    @BindView(R.id.courseread_sentence_anim)
    ImageView sentenceAnimView;
    @BindView(R.id.courseread_sentence_lay)
    View sentenceLay;
    @BindView(R.id.courseread_sentence)
    TextView sentenceView;
    @BindView(R.id.courseread_audio_recorder)
    ImageView audioRecorderBtn;
    @BindView(R.id.courseread_audio_recorder_progress)
    CircleProgressBar audioRecorderProgressBar;
    @BindView(R.id.courseread_audio_recorder_tip)
    View audioRecorderTip;
    @BindView(R.id.courseread_loading)
    View loadingView;
    @BindView(R.id.courseread_loading_animation)
    ImageView loadingAnimationView;
    @BindView(R.id.courseread_introduce)
    CourseTransitionView introduceView;

    // data

    private CourseModel course; // 课程数据
    /**
     * Shown as the title by the introduction view.
     */
    private String courseName; // 课程名
    /**
     * Index into course.sources. It is reset to 0 on restart and on relearn, and only
     * advanceToNextSentence increments it.
     */
    private int currentIndex = 0; // 当前句子下标
    /**
     * True from showCurrentSentence until the sentence video completes. While it is false,
     * resumeSentenceVideo does nothing, so coming back from the background after a sentence has
     * ended does not replay it.
     */
    private boolean sentenceActive;
    /**
     * Set from the source's txt_duration in seconds times 1000. When that gives 0, onPrepared
     * fills it with the player's duration. It becomes the countdown length.
     */
    private long duration; // 当前句子时长，毫秒
    private CountDownTimer countDownTimer; // 录音倒计时
    /**
     * While true, the back button and the controller bar toggle are ignored. The countdown's
     * onFinish clears it.
     */
    private boolean recordStarted; // 是否已开始录音流程
    private boolean paused; // 是否处于后台
    private boolean finishing; // 是否有弹窗打断播放
    /**
     * False from playSource until onPrepared, so pauseVideo and resumeSentenceVideo leave a
     * loading player alone.
     */
    private boolean videoPrepared; // 视频准备完成

    // 学习时长统计

    private StopWatch studyTimer = new StopWatch();

    /**
     * initData reads these two keys back, so the fragment must be created here for its arguments
     * to exist.
     */
    public static CourseReadFragment newInstance(CourseModel course, String courseName) {
        Bundle args = new Bundle();
        args.putSerializable("intent_course", course);
        args.putString("intent_course_name", courseName);
        CourseReadFragment fragment = new CourseReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_read;
    }

    @Override
    public void initData() {
        courseName = getArguments().getString("intent_course_name");
        course = (CourseModel) getArguments().getSerializable("intent_course");

        // Without sources there is nothing for currentIndex to index, and label is the key for
        // every posted event, so the step exits at once instead of starting.
        if (course == null || course.sources == null || course.sources.size() == 0
                || TextUtils.isEmpty(course.label)) {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            exitCourse();
            return;
        }
        // showIntroduce uses introduceView, so the views must already be bound when this runs.
        restartFromBeginning();
    }

    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        ((AnimationDrawable) sentenceAnimView.getDrawable()).start();

        // With autoplay off, a freshly prepared video starts only through resumeSentenceVideo,
        // which checks the dialog and background flags first.
        videoView.setAutoPlay(false);
        videoView.setVideoViewListener(new PlayerListener() {
            @Override
            public void onPrepared() {
                // A duration that came from txt_duration is kept. Only when it was 0 does the
                // player's own length become the countdown length.
                if (duration == 0 && videoView != null) {
                    duration = videoView.getDuration();
                }
                videoPrepared = true;
                hideLoading();
                // resumeSentenceVideo still checks finishing and paused, so a video that finishes
                // loading while a dialog is open waits until the dialog closes.
                resumeSentenceVideo();
            }

            @Override
            public void onCompletion() {
                showRecorderTip();
            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                // Any player error ends the whole course step instead of skipping the sentence.
                ToastUtil.showToast(R.string.course_page_common_error_msg);
                exitCourse();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingEnd() {
            }

            @Override
            public void onStateChanged(int newState) {
            }

            @Override
            public void onInfo(@Nullable InfoBean infoBean) {
            }

            @Override
            public void onSubtitleReady(@Nullable File file, @Nullable String s) {
            }

            @Override
            public void onSubtitleReadyAt(@Nullable File file, @Nullable String s, int i) {
            }

            @Override
            public void onPositionUpdate(long l) {
            }
        });
    }

    @OnClick(R.id.courseread_next_course)
    public void onNextCourseClicked() {
        // finishing is set before the dialog opens so that resume paths such as onResume cannot
        // restart the video behind it.
        finishing = true;
        pauseVideo();
        new CourseBackDialog(mActivity, "课程还没学完哦，真的要跳过么？", "下一个环节", "继续学习",
                new CourseBackDialog.ActionListener() {
                    @Override
                    public void onLeftClick() {
                        finishing = false;
                        // Posts 10 once currentIndex has reached 2 and 1 before that. For example,
                        // skipping while on the third sentence (index 2) posts 10, and skipping on
                        // the first posts 1.
                        if (currentIndex >= 2) {
                            EventBus.getDefault().post(new KeyCountPair(course.label, 10));
                        } else {
                            EventBus.getDefault().post(new KeyCountPair(course.label, 1));
                        }
                        finishAndExit();
                    }

                    @Override
                    public void onRightClick() {
                        finishing = false;
                        // Both declining and dismissing clear finishing before resuming, because
                        // resumeSentenceVideo refuses to play while it is set.
                        resumeSentenceVideo();
                    }

                    @Override
                    public void onDismiss() {
                        finishing = false;
                        resumeSentenceVideo();
                    }
                }
        ).show();
    }

    @OnClick(R.id.courseread_back)
    public void onBackClicked() {
        // Back is ignored during the introduction. Because there is no else branch, it is also
        // ignored while the recording countdown runs.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!recordStarted) {
            finishing = true;
            pauseVideo();
            new CourseBackDialog(mActivity, "你真的要退出吗？", "狠心退出", "继续学习",
                    new CourseBackDialog.ActionListener() {
                        @Override
                        public void onLeftClick() {
                            finishing = false;
                            exitCourse();
                        }

                        @Override
                        public void onRightClick() {
                            finishing = false;
                            resumeSentenceVideo();
                        }

                        @Override
                        public void onDismiss() {
                            finishing = false;
                            resumeSentenceVideo();
                        }
                    }
            ).show();
        }
    }

    @OnClick(R.id.videoView)
    public void onContainerClicked() {
        if (!recordStarted) {
            if (controllerBarView.getVisibility() == View.VISIBLE) {
                controllerBarView.setVisibility(View.GONE);
            } else {
                controllerBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.courseread_audio_recorder)
    public void onAudioRecorderClicked() {
        SoundEffects.stop();
        // Disabling the button stops a second tap from starting a second timer.
        // showCurrentSentence re-enables it for the next sentence.
        audioRecorderBtn.setClickable(false);
        controllerBarView.setVisibility(View.GONE);
        recordStarted = true;
        // Only the permissions still denied are requested. When none are denied, the countdown
        // starts straight away.
        final String[] permissions = PermissionUtil.getDeniedPermissions(mActivity, requiredPermissions);
        if (permissions == null || permissions.length <= 0) {
            startRecordCountdown();
        } else {
            PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
            permissionUtils.callback(new PermissionUtils.SingleCallback() {
                @Override
                public void callback(boolean granted, @NonNull @NotNull List<String> purviewGranted, @NonNull @NotNull List<String> purviewDenied, @NonNull @NotNull List<String> requiredDenied) {
                    startRecordCountdown();
                }
            });
            permissionUtils.request();
        }
    }

    private void startRecordCountdown() {
        audioRecorderTip.setVisibility(View.GONE);
        audioRecorderProgressBar.setVisibility(View.VISIBLE);
        // Falls back to 5000 ms when no sentence duration is known.
        long countdownMillions = 5000;
        if (duration > 0) {
            countdownMillions = duration;
        }
        final long total = countdownMillions;
        countDownTimer = new CountDownTimer(countdownMillions, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the share of time remaining as a percentage. For example, with a total of
                // 3000 ms and 1500 ms left, this gives 1500*100/3000 = 50.
                audioRecorderProgressBar.setProgress((int) (millisUntilFinished * 100 / total));
            }

            @Override
            public void onFinish() {
                audioRecorderProgressBar.setProgress(0);
                // Clearing the reference first means a later cancelCountdown does nothing for a
                // timer that has already finished.
                countDownTimer = null;
                recordStarted = false;
                advanceToNextSentence();
            }
        }.start();
    }

    private void pauseVideo() {
        // The player is touched only after onPrepared. Exceptions are ignored so that the dialog
        // and teardown paths carry on.
        try {
            if (videoPrepared && videoView != null) {
                videoView.pause();
            }
        } catch (Exception ignored) {
        }
    }

    private void releaseVideo() {
        if (videoView == null) {
            return;
        }
        stopVideo();
        videoView.release();
        // Once this is null, the null checks in pauseVideo, stopVideo and playSource skip the
        // player.
        videoView = null;
    }

    private void stopVideo() {
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checked by getDeniedPermissions each time the recorder button is tapped.
     */
    protected static String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void cancelCountdown() {
        if (countDownTimer != null) {
            // A cancelled CountDownTimer does not call onFinish, so no sentence advance happens
            // after leaving.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Leaves the step without asking for the next one. It is used on bad data, on player errors
     * and on a confirmed back. Study time is posted before the activity clears the fragment.
     */
    private void exitCourse() {
        cancelCountdown();
        reportStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).clearCourseFragment();
        }
    }

    private void resumeSentenceVideo() {
        if (!sentenceActive) {
            return;
        }
        if (videoPrepared && videoView != null && !videoView.isPlaying() && !finishing) {
            // The delayed task re-checks paused because onPause may arrive within the 100 ms. In
            // that case it pauses instead of starting. The sentence text appears only when
            // playback actually starts.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paused) {
                        pauseVideo();
                    } else {
                        videoView.startPlayback();
                        sentenceLay.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        }
    }

    /**
     * Unlike exitCourse, this also stops the player and asks the activity for the next step
     * instead of clearing the fragment.
     */
    private void finishAndExit() {
        cancelCountdown();
        pauseVideo();
        stopVideo();
        reportStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).showNextStep();
        }
    }

    // 朗读录制提示

    private void showRecorderTip() {
        // Cleared first, so that a later onResume or dialog close does not replay the finished
        // sentence over the recorder prompt.
        sentenceActive = false;
        audioRecorderBtn.setVisibility(View.VISIBLE);
        audioRecorderTip.setVisibility(View.VISIBLE);
        SoundEffects.play(R.raw.course_recorder);
    }

    // 课程介绍

    private void showIntroduce() {
        SoundEffects.play(R.raw.course_read);
        introduceView.show(courseName, null, 5000, new CourseTransitionListener() {
            @Override
            public void onFinished() {
                // Loads the sentence at currentIndex, which restartFromBeginning has just set to
                // 0.
                showCurrentSentence();
            }
        });
    }

    private void advanceToNextSentence() {
        currentIndex++;
        // For example, with three sources, going from index 2 to 3 fails 3 < 3, and the completion
        // dialog opens.
        if (currentIndex < course.sources.size()) {
            showCurrentSentence();
        } else {
            SoundEffects.play(SoundEffects.randomReadCompleteSound());
            finishing = true;
            new CourseCompleteDialog(mActivity, new CourseCompleteDialog.ActionListener() {
                @Override
                public void onRelearnClick() {
                    finishing = false;
                    // Relearning goes back to the first sentence without replaying the
                    // introduction.
                    currentIndex = 0;
                    showCurrentSentence();
                }

                @Override
                public void onNextClick() {
                    finishing = false;
                    EventBus.getDefault().post(new KeyCountPair(course.label, 20));
                    finishAndExit();
                }
            }).show();
        }
    }

    /**
     * Resets the recorder controls to hidden and clickable, marks the sentence live and loads its
     * video. The text is set now, but its layout stays hidden until resumeSentenceVideo starts
     * playback.
     */
    private void showCurrentSentence() {
        showLoading();
        sentenceLay.setVisibility(View.GONE);
        audioRecorderBtn.setVisibility(View.GONE);
        audioRecorderBtn.setClickable(true);
        audioRecorderTip.setVisibility(View.GONE);
        audioRecorderProgressBar.setVisibility(View.GONE);
        sentenceActive = true;
        CourseSource source = course.sources.get(currentIndex);
        // For example, a txt_duration of "4" gives 4000 ms. A value that parses to 0 leaves
        // duration at 0, so onPrepared takes the player's length instead.
        duration = TextUtil.parseIntSafe(source.txt_duration) * 1000;
        playSource(source);
        sentenceView.setText(source.txt);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) loadingAnimationView.getDrawable();
        // The cast requires an AnimationDrawable when one is set. The null check covers a view
        // with no drawable.
        if (drawable != null) {
            drawable.start();
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        AnimationDrawable drawable = (AnimationDrawable) loadingAnimationView.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
    }

    private void playSource(CourseSource source) {
        if (isDetached()) {
            return;
        }
        // Cleared before the old video stops, so pause and resume leave the player alone until
        // onPrepared fires for the new URL.
        videoPrepared = false;
        stopVideo();
        if (videoView != null) {
            videoView.setCacheEnable(true);
            videoView.playUrl(source.content);
        }
    }

    private void reportStudyTime() {
        try {
            // Time is posted only when the timer reports running and has a positive elapsed value.
            // The timer is reset either way, so the call in onDestroyView cannot post a span
            // already posted by exitCourse or finishAndExit.
            if (studyTimer.isRunning()) {
                studyTimer.pause();
                long elapsedTime = studyTimer.getElapsed();
                if (elapsedTime > 0) {
                    float minutes = elapsedTime / 1000f;
                    if (minutes < 0) minutes = 0;
                    EventBus.getDefault().post(new CourseStudyTimeEvent(course.label, minutes));
                }
            }
            studyTimer.reset();
        } catch (Exception ignored) {
        }
    }

    private void restartFromBeginning() {
        currentIndex = 0;
        showIntroduce();
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is cleared before resuming so that the delayed start in resumeSentenceVideo plays
        // instead of pausing.
        paused = false;
        resumeSentenceVideo();
        studyTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        pauseVideo();
        studyTimer.pause();
    }

    @Override
    public void onDestroyView() {
        // The countdown is cancelled first so that its onFinish cannot advance to a sentence after
        // the views are gone. Study time is posted before super tears the view down.
        cancelCountdown();
        pauseVideo();
        releaseVideo();
        reportStudyTime();
        super.onDestroyView();
    }

}

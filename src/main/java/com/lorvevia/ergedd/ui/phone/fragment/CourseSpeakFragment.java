/*
 * Runs the speaking step of a course: the user plays each audio source of a CourseModel in order,
 * holds a record button that shows an indicator, and moves on through a completion dialog at the
 * end of the list. initView binds the views and creates one AliPlayer with auto-play on. initData
 * validates the arguments and either shows the introduction or exits. sourceIndex tracks the
 * current source and is shared by the play, next and relearn paths, while a StopWatch tied to
 * onResume and onPause feeds reportStudyTime whenever the step exits, advances or is destroyed.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.source.UrlSource;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.course.CourseModel;
import com.lorvevia.ergedd.data.course.CourseSource;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.CourseActivity;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.view.course.CourseTransitionView;
import com.lorvevia.ergedd.view.dialog.CourseBackDialog;
import com.lorvevia.ergedd.view.dialog.CourseCompleteDialog;

import de.greenrobot.event.EventBus;

import app.event.CourseStudyTimeEvent;
import app.event.KeyCountPair;
import app.player.StopWatch;
import app.util.ToastUtil;
import app.core.base.widget.listener.CourseTransitionListener;

public class CourseSpeakFragment extends UIBaseFragment {
    @BindView(R.id.coursespeak_play)
    public View playView;
    @BindView(R.id.coursespeak_record)
    public View recordView;
    @BindView(R.id.coursespeak_next_one)
    public View nextOneView;
    @BindView(R.id.coursespeak_record_ing)
    public ImageView recordIngImageView;
    @BindView(R.id.coursespeak_introduce)
    public CourseTransitionView introduceView;

    public String courseName;
    public CourseModel courseModel;
    /**
     * Index into courseModel.sources; it normally runs from 0 to size minus one, and
     * playNextSource is the only place that can push it to size.
     */
    public int sourceIndex = 0;
    public StopWatch stopwatch = new StopWatch();
    /**
     * Created in initView and set to null by releasePlayer; the play paths call it without a null
     * check, but inside try blocks.
     */
    public AliPlayer player;
    public boolean recording;


    public static CourseSpeakFragment newInstance(CourseModel course, String courseName) {
        Bundle args = new Bundle();
        args.putSerializable("intent_course", course);
        args.putString("intent_course_name", courseName);
        CourseSpeakFragment speakFragment = new CourseSpeakFragment();
        speakFragment.setArguments(args);
        return speakFragment;
    }

    public final void exitCourse() {
        reportStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).clearCourseFragment();
        }
    }

    /**
     * Stops audio and reports time before asking a CourseActivity host for the next step, so the
     * outgoing step's time is posted first.
     */
    public final void advanceCourse() {
        // 切换
        stopPlayer();
        reportStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).showNextStep();
        }
    }

    public final void playCurrentSource() {
        // This lookup sits outside the try block, so an index outside the list throws to the
        // caller.
        CourseSource source = courseModel.sources.get(sourceIndex);
        stopPlayer();

        try {
            // The source content is routed through the shared proxy cache server, and prepare then
            // starts playback because auto-play was enabled in initView. Any failure in these
            // steps ends in stopPlayer.
            String url = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(source.content);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            player.setDataSource(urlSource);
            player.prepare();
        } catch (Exception e) {
            stopPlayer();
        }
    }

    /**
     * Only resets the index and shows the introduction; nothing plays until the play button is
     * tapped.
     */
    public final void restartCourse() {
        sourceIndex = 0;
        showIntroduce();
    }

    /**
     * Posts only when the watch is running and above zero ms; for example, 1200 ms is posted as
     * 1.2 seconds under courseModel.label. The watch is then reset, and exceptions are swallowed.
     */
    public final void reportStudyTime() {
        try {
            if (stopwatch.isRunning()) {
                stopwatch.pause();
                long totalMs = stopwatch.getElapsed();
                if (totalMs > 0) {
                    float totalS = ((float) totalMs) / 1000f;
                    if (totalS < 0) {
                        totalS = 0;
                    }
                    EventBus.getDefault().post(new CourseStudyTimeEvent(courseModel.label, totalS));
                }
            }
            stopwatch.reset();
        } catch (Exception ignored) {}
    }

    /**
     * Stops, releases and nulls the player, so later stopPlayer calls do nothing; onDestroyView is
     * its only caller.
     */
    public final void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Only stops playback, so the same player can take a new data source in playCurrentSource,
     * unlike after releasePlayer.
     */
    public final void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ignored) {}
    }

    public final void showIntroduce() {
        introduceView.showWithDefaultDuration(courseName, null, new CourseTransitionListener() {
            @Override
            public void onFinished() {
            }
        });

    }
    
    public final void playNextSource() {
        // With three sources, a tap at index 2 moves the index to 3, which is not below 3, so the
        // completion dialog appears instead of playing.
        sourceIndex += 1;
        if (sourceIndex < courseModel.sources.size()) {
            playCurrentSource();
        } else {
            new CourseCompleteDialog(mActivity, new CourseCompleteDialog.ActionListener() {
                @Override
                public void onNextClick() {
                    // Continuing posts this course's KeyCountPair before advanceCourse switches
                    // the step.
                    recording = false;
                    EventBus.getDefault().post(new KeyCountPair(courseModel.label, 20));
                    advanceCourse();
                }

                @Override
                public void onRelearnClick() {
                    recording = false;
                    // Relearning restarts from the first source and plays it at once, without the
                    // introduction that restartCourse would show.
                    sourceIndex = 0;
                    playCurrentSource();
                }
            }).show();
        }
    }

    @OnClick(R.id.coursespeak_back)
    public void onBackClicked() {
        // Back is ignored while the introduction is visible; the skip button's handler has no such
        // guard.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }

        CourseBackDialog chooseDialog = new CourseBackDialog(mActivity, "你真的要退出吗？", "狠心退出", "继续学习", new CourseBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                // Leaving stops audio here because exitCourse only reports time and clears the
                // fragment.
                recording = false;
                stopPlayer();
                exitCourse();
            }

            @Override
            public void onRightClick() {
                recording = false;
            }

            @Override
            public void onDismiss() {
                recording = false;
            }
        });
        chooseDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Releases the native player first, then posts any time counted since the last reset.
        releasePlayer();
        reportStudyTime();
        super.onDestroyView();
    }

    @OnClick(R.id.coursespeak_next_course)
    public void onNextCourseClicked() {
        CourseBackDialog chooseDialog = new CourseBackDialog(mActivity, "课程还没学完哦，真的要跳过吗？", "下一个环节", "继续学习", new CourseBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                recording = false;
                advanceCourse();
            }

            @Override
            public void onRightClick() {
                recording = false;
            }

            @Override
            public void onDismiss() {
                recording = false;
            }
        });
        chooseDialog.show();
    }

    @OnClick(R.id.coursespeak_next_one)
    public void onNextOneClicked() {
        playNextSource();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopwatch.pause();
    }

    @OnClick(R.id.coursespeak_play)
    public void onPlayClicked() {
        playCurrentSource();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopwatch.start();
    }

    @Override
    public void initData() {
        courseName = getArguments().getString("intent_course_name");
        courseModel = (CourseModel) getArguments().getSerializable("intent_course");
        // All four checks must pass: a model, a non-null source list, a non-empty source list, and
        // a non-empty label; reportStudyTime and the completion event both use the label.
        if (courseModel != null && courseModel.sources != null && courseModel.sources.size() != 0 && !TextUtils.isEmpty(courseModel.label)) {
            restartCourse();
        } else {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            // Invalid input shows an error toast and leaves at once, reporting whatever time has
            // been counted.
            exitCourse();
        }
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);

        // Show the recording indicator only while the record button is held down
        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordIngImageView.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    recordIngImageView.setVisibility(View.GONE);
                }
                // Returning true consumes every touch, so the record view never receives its own
                // click handling.
                return true;
            }
        });

        // Built on the application context rather than the activity's; with auto-play on, each
        // prepare in playCurrentSource starts playing once the source is ready.
        player = AliPlayerFactory.createAliPlayer(requireContext().getApplicationContext());
        player.setAutoPlay(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_speak;
    }
}

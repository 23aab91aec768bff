/*
 * Shows the end-of-course score report: four ScoreView rows and a transition view, filled from the
 * arguments that newInstance packs. initView binds the views, and initData then reads the
 * CourseScoreModel and course name, plays a completion sound, shows the transition, and sets the
 * titles and scores. A StopWatch started in onResume and paused in onPause measures time on
 * screen. reportStudyTime turns that time into seconds and posts a CourseStudyTimeEvent on the
 * default EventBus, both when the complete button finishes the report and when the view is
 * destroyed.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.CourseScoreModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.CourseActivity;
import com.lorvevia.ergedd.view.course.CourseTransitionView;
import com.lorvevia.ergedd.view.course.ScoreView;

import de.greenrobot.event.EventBus;

import app.core.base.widget.listener.CourseTransitionListener;
import app.event.CourseStudyTimeEvent;
import app.player.StopWatch;
import app.util.SoundEffects;

public class CourseReportFragment extends UIBaseFragment {
    /**
     * Bundle key for the serialized score model; newInstance writes under it and initData reads
     * from it, while the course name travels under a literal key shared the same way.
     */
    public static String scoreResultKey = "intent_score_result";
    
    @BindView(R.id.coursereport_cartoontime)
    public ScoreView cartoontimeScoreView;
    @BindView(R.id.coursereport_spellexplain)
    public ScoreView spellexplainScoreView;
    @BindView(R.id.coursereport_sentence)
    public ScoreView sentenceScoreView;
    @BindView(R.id.coursereport_gamelearn)
    public ScoreView gamelearnScoreView;
    @BindView(R.id.coursereport_introduce)
    public CourseTransitionView introduceView;

    public String courseName;
    /**
     * Shared by the lifecycle callbacks and reportStudyTime: onResume starts it, onPause pauses
     * it, and reportStudyTime resets it after reading.
     */
    public StopWatch stopwatch = new StopWatch();

    public static CourseReportFragment newInstance(CourseScoreModel scoreResult, String courseName) {
        Bundle args = new Bundle();
        args.putSerializable(scoreResultKey, scoreResult);
        args.putString("intent_course_name", courseName);
        CourseReportFragment reportFragment = new CourseReportFragment();
        reportFragment.setArguments(args);
        return reportFragment;
    }

    /**
     * Posts the study time first, then asks a CourseActivity host to remove the fragment; with any
     * other host, only the time is reported.
     */
    public final void finishReport() {
        reportStudyTime();
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).clearCourseFragment();
        }
    }

    /**
     * Time is posted only when isRunning is true and the elapsed count is above zero; for example,
     * 2500 ms becomes 2.5 seconds under the fixed label "report". The reset runs on every path
     * that does not throw, including when nothing was posted, and exceptions are swallowed so
     * lifecycle callers are not interrupted.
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
                    EventBus.getDefault().post(new CourseStudyTimeEvent("report", totalS));
                }
            }
            stopwatch.reset();
        } catch (Exception ignored) {}
    }

    public final void showIntroduce() {
        // The sound and the five-second transition start together; while the transition view is
        // visible, onCompleteClicked ignores taps.
        SoundEffects.play(SoundEffects.randomAllCompleteSound());
        introduceView.show(courseName, null, 5000L, new CourseTransitionListener() {
            @Override
            public void onFinished() {

            }
        });
    }

    @OnClick(R.id.coursereport_complete)
    public void onCompleteClicked() {
        // Finishing is blocked while the introduction is still showing.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }

        finishReport();
    }

    @Override
    public void onDestroyView() {
        // Runs before the superclass teardown, so any time counted since the last reset is posted
        // before the view goes away.
        reportStudyTime();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopwatch.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopwatch.start();
    }

    @Override
    public void initData() {
        // Depends on the arguments set by newInstance; on a fragment created without arguments,
        // getArguments returns null and this line throws.
        courseName = getArguments().getString("intent_course_name");
        CourseScoreModel scoreResult = (CourseScoreModel) getArguments().getSerializable(scoreResultKey);

        showIntroduce();

        cartoontimeScoreView.setTitle(getString(R.string.course_page_course_name_animationtime));
        spellexplainScoreView.setTitle(getString(R.string.course_page_course_name_spellexplain));
        sentenceScoreView.setTitle(getString(R.string.course_page_course_name_sentenceread));
        gamelearnScoreView.setTitle(getString(R.string.course_page_course_name_game));
        // A missing score model leaves the titles set but the scores untouched; otherwise each row
        // gets its own value with the same second argument of 20.
        if (scoreResult != null) {
            cartoontimeScoreView.setScore(scoreResult.cartoontime, 20);
            spellexplainScoreView.setScore(scoreResult.spellexplain, 20);
            sentenceScoreView.setScore(scoreResult.sentence, 20);
            gamelearnScoreView.setScore(scoreResult.gamelearn, 20);
        }
    }

    @Override
    public void initView(View view) {
        // Fills the @BindView fields; initData and showIntroduce dereference them, so binding must
        // happen before either runs.
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_report;
    }
}

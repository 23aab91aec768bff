/*
 * newInstance packs the course and its name into arguments. initData checks them and plays the
 * intro, and only when the intro finishes does loadGame build the WebView in code and put it
 * beneath the intro in container. A StopWatch runs between onResume and onPause. reportStudyTime
 * pauses it, posts its elapsed value under the course label and resets it; it runs both on exit
 * and when the view is destroyed. exitCourse is the single way out and hands the screen back to
 * CourseActivity.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.course.CourseModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.CourseActivity;
import com.lorvevia.ergedd.view.course.CourseTransitionView;
import com.lorvevia.ergedd.view.dialog.CourseBackDialog;

import de.greenrobot.event.EventBus;

import app.core.base.widget.listener.CourseTransitionListener;
import app.event.CourseStudyTimeEvent;
import app.player.StopWatch;
import app.util.ToastUtil;

/**
 * Game step of a course ("game", or "explain" of type "2"): after the intro transition the step's
 * web game (its first source) plays in a WebView. Back asks before leaving to the course map, from
 * which the next step is opened; study time is posted over EventBus like the other steps.
 */
public class CourseGameFragment extends UIBaseFragment {
    @BindView(R.id.container) ConstraintLayout container;
    @BindView(R.id.coursegame_introduce) CourseTransitionView introduceView;

    private CourseModel course;
    private String courseName;
    private WebView gameView;
    /**
     * Started in onResume and paused in onPause, so it counts only foreground time;
     * reportStudyTime divides its elapsed value by 1000 before posting.
     */
    private StopWatch studyTimer = new StopWatch();

    public static CourseGameFragment newInstance(CourseModel course, String courseName) {
        Bundle args = new Bundle();
        args.putSerializable("intent_course", course);
        args.putString("intent_course_name", courseName);
        CourseGameFragment fragment = new CourseGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_game;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        courseName = getArguments().getString("intent_course_name");
        course = (CourseModel) getArguments().getSerializable("intent_course");
        // Everything the game needs is checked up front. A missing course, no sources, a blank
        // label (sent with study time) or a blank first source (the URL loaded) ends the step with
        // a toast.
        if (course == null || course.sources == null || course.sources.size() == 0
                || TextUtils.isEmpty(course.label) || TextUtils.isEmpty(course.sources.get(0).content)) {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            // Leaves at once; no intro plays and no game is loaded.
            exitCourse();
            return;
        }
        introduceView.showWithDefaultDuration(courseName, null, new CourseTransitionListener() {
            @Override
            public void onFinished() {
                // The game is created only after the transition ends, so it does not start under
                // the intro.
                loadGame();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadGame() {
        // The intro callback can arrive after the fragment has lost its view; without this check
        // the WebView would be built for a view that no longer exists.
        if (isDetached() || getView() == null) {
            return;
        }
        // Built in code rather than from the layout; this fragment owns it until onDestroyView
        // destroys it.
        gameView = new WebView(mActivity);
        gameView.getSettings().setJavaScriptEnabled(true);
        gameView.getSettings().setDomStorageEnabled(true);
        // Lets the game start audio or video without a tap inside the page.
        gameView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain client makes links followed by the page load in this WebView instead of being
        // handed to another app.
        gameView.setWebViewClient(new WebViewClient());
        // Index 0 places the game below the container's other children, such as the intro view.
        container.addView(gameView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gameView.loadUrl(course.sources.get(0).content);
    }

    /**
     * Back asks before leaving the course, as the other steps do; ignored during the intro.
     */
    public void handleBackPress() {
        // Back is swallowed while the intro still shows.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The left button leaves the course; the right button and dismissing keep the game
        // running.
        new CourseBackDialog(mActivity, "你真的要退出吗？", "狠心退出", "继续学习",
                new CourseBackDialog.ActionListener() {
                    @Override
                    public void onLeftClick() {
                        exitCourse();
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
    }

    private void exitCourse() {
        reportStudyTime();
        // Only a CourseActivity host is told to drop this step; under any other host, exitCourse
        // just reports time.
        if (mActivity instanceof CourseActivity) {
            ((CourseActivity) mActivity).clearCourseFragment();
        }
    }

    private void reportStudyTime() {
        // Posting happens only if the watch is still running when called, as on exit from the back
        // dialog while the game is in front.
        if (studyTimer.isRunning()) {
            studyTimer.pause();
            if (studyTimer.getElapsed() > 0) {
                // Sent with the course label as elapsed divided by 1000f; for example, 90500 is
                // posted as 90.5.
                EventBus.getDefault().post(new CourseStudyTimeEvent(course.label, studyTimer.getElapsed() / 1000f));
            }
        }
        // Reset in every case, so a later call, such as from onDestroyView after exitCourse,
        // cannot post the same time twice.
        studyTimer.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        studyTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        studyTimer.pause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is null when the intro never finished; otherwise it is detached from
        // container before destroy().
        if (gameView != null) {
            container.removeView(gameView);
            gameView.destroy();
            gameView = null;
        }
        // Reports after the WebView is torn down and before the base class tears down the view.
        reportStudyTime();
        super.onDestroyView();
    }
}

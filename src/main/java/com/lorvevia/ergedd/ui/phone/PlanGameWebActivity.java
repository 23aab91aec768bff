/*
 * Full-screen web game screen with a five-second progress bar shown over the page. onCreate
 * injects the routed fields and falls back to the extras written by launch. It sets up the back
 * icon, a progress bar that ignores touches and is driven by a CountDownTimer, and a GameCallback
 * through which the page can hide the progress layout, exit, or ask to go back. The back icon and
 * the page's back request both show an exit dialog. onDestroy dismisses the dialog and cancels the
 * timer.
 */
package com.lorvevia.ergedd.ui.phone;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import app.event.GameExitConfirmEvent;
import app.event.GameFinishEvent;
import app.router.Router;
import app.common.base.util.AnimationUtil;
import app.common.base.widget.callback.GameCallback;
import app.dialog.exit.ExitDialog;
import app.tracking.ViewClickTracker;

@Route(path = "/home/planGameWebView")
public class PlanGameWebActivity extends BaseWebActivity {

    @Autowired(name = "url")
    public String url;
    @Autowired(name = "small_lesson")
    public boolean smallLesson;
    public ExitDialog exitDialog;
    public CountDownTimer countDownTimer;

    /**
     * Writes LAUNCH_URL and IS_SMALL_LESSON_ENTER, and onCreate reads both only when no routed url
     * was injected. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(final Context context, final String url, boolean isSmallLessonEnter) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PlanGameWebActivity.class);
        intent.putExtra("LAUNCH_URL", url);
        intent.putExtra("IS_SMALL_LESSON_ENTER", isSmallLessonEnter);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A new dialog is built on each call and replaces the stored one, so onDestroy dismisses only
     * the latest. Confirm posts GameExitConfirmEvent and finishes currentActivity.
     */
    public final void showExitDialog() {
        exitDialog = new ExitDialog(currentActivity);
        exitDialog.setListener(new ExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new GameExitConfirmEvent());
                getActivity(PlanGameWebActivity.this).finish();
            }
        });
        exitDialog.setCancelText(R.string.cancel);
        exitDialog.setConfirmText(R.string.confirm);
        exitDialog.setDialogKey("game.exit.dialog");
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        // When shouldInterceptScheme returns false, nothing else is set up, including the timer
        // and the page load.
        if (!shouldInterceptScheme(url)) {
            return;
        }
        hideSystemBars();
        setTopBarVisible(true);
        RelativeLayout relativeLayout = findViewById(R.id.game_progress_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        ImageView backImage = findViewById(R.id.game_progress_back);
        backImage.setImageResource(R.drawable.follow_up_read_back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                handleBackClick(PlanGameWebActivity.this);
            }
        });
        SeekBar seekBar = findViewById(R.id.game_progress);
        // The max matches the timer's 5000 ms, so progress equals elapsed milliseconds.
        seekBar.setMax(5000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewClickTracker.onStopTrackingTouch(seekBar);
            }
        });
        // Consuming every touch keeps the user from dragging the bar, so only the timer moves it.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        countDownTimer = new CountDownTimer(5000L, 50L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, with 3200 ms left, progress becomes 1800.
                seekBar.setProgress((int) (5000L - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The last tick can arrive before the full 5000 ms have passed, so onFinish moves
                // the bar to its end. The timer is then cancelled and the field cleared, which
                // makes onDestroy skip it.
                seekBar.setProgress(5000);
                if (getTimer(PlanGameWebActivity.this) != null) {
                    getTimer(PlanGameWebActivity.this).cancel();
                    setTimer(PlanGameWebActivity.this, null);
                }
            }
        };
        countDownTimer.start();
        setGameCallback(new GameCallback() {
            @Override
            public void onHideLayout() {
                // Fades the progress layout over 500 ms and removes it from layout once the fade
                // ends.
                AnimationUtil.fadeOut(relativeLayout, 500, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        relativeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onExit() {
                // Exiting from the page posts GameFinishEvent, while the dialog's confirm posts
                // GameExitConfirmEvent.
                EventBus.getDefault().post(new GameFinishEvent());
                finish();
            }

            @Override
            public void onBackClick() {
                handleBackClick(PlanGameWebActivity.this);
            }
        });
        // Plain extras are read only when routing gave no url. In that case the small-lesson flag
        // is overwritten too, defaulting to false.
        if (getIntent() != null && TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("LAUNCH_URL");
            smallLesson = getIntent().getBooleanExtra("IS_SMALL_LESSON_ENTER", false);
        }
        // Small-lesson entries are labeled interactLT/courseLT in course_show, and all others
        // interact/course.
        if (smallLesson) {
            TrackSdk.onEvent(
                    "course",
                    "course_show",
                    "interactLT",
                    "courseLT",
                    null);
        } else {
            TrackSdk.onEvent(
                    "course",
                    "course_show",
                    "interact",
                    "course",
                    null);
        }
        loadPage(url, null);
    }

    /**
     * These static helpers give the anonymous callbacks access to the dialog, the timer and
     * currentActivity.
     */
    public static void handleBackClick(final PlanGameWebActivity activity) {
        activity.showExitDialog();
    }

    public static CountDownTimer getTimer(PlanGameWebActivity activity) {
        return activity.countDownTimer;
    }

    public static CountDownTimer setTimer(PlanGameWebActivity activity, CountDownTimer countDownTimer) {
        activity.countDownTimer = countDownTimer;
        return activity.countDownTimer;
    }

    public static Activity getActivity(PlanGameWebActivity activity) {
        return activity.currentActivity;
    }

    @Override
    public void onDestroy() {
        // The dialog and timer are released after super.onDestroy. Cancelling the timer stops
        // further ticks from writing to the seek bar.
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}

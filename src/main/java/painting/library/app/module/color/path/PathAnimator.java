/*
 * Wraps one reusable ValueAnimator that runs linearly from 0 to 1 and feeds each value to
 * SvgView.setPercent. A cancelled flag, reset at each start and set on cancel, lets the end
 * callback tell a finished run from a cancelled one, since Android calls onAnimationEnd in both
 * cases.
 */
package painting.library.app.module.color.path;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.lorvevia.ergedd.ui.color.view.SvgView;

import painting.library.app.module.color.callback.AnimationEndListener;

/**
 * Draws the SvgView's current step from 0 to its whole length; the listener hears when a run
 * reaches its end, not when it is cancelled.
 */
public class PathAnimator {
    public final SvgView svgView;
    /**
     * Created once per PathAnimator; calling start() after a run replays it from 0.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    public AnimationEndListener listener;
    public boolean cancelled;

    public PathAnimator(SvgView svgView) {
        this.svgView = svgView;
        animator.setInterpolator(new LinearInterpolator());
        // With linear interpolation the percent tracks elapsed time: for a 1000 ms duration, 250
        // ms in gives 0.25.
        animator.addUpdateListener(animation -> svgView.setPercent((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset here so that a cancel in an earlier run does not hide the end of this run.
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator.cancel() calls onAnimationCancel before onAnimationEnd, so the
                // flag is already true when the end check runs.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }

    public boolean isRunning() {
        // isStarted is also true during the start delay, so a run that is still waiting counts as
        // running.
        return animator.isStarted();
    }

    public void cancel() {
        animator.cancel();
    }
}

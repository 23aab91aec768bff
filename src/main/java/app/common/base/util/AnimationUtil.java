package app.common.base.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * View animations.
 */
public class AnimationUtil {

    /**
     * Fades the view from its current alpha to 0 over duration ms, reporting to the listener.
     */
    public static void fadeOut(View view, long duration, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}

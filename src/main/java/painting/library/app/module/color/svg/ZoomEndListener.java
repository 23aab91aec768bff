package painting.library.app.module.color.svg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lorvevia.ergedd.ui.color.view.SvgView;

/**
 * Once the zoom onto a step has ended (not cancelled), the step starts drawing.
 */
public class ZoomEndListener extends AnimatorListenerAdapter {
    public final SvgView svgView;
    public boolean cancelled;

    public ZoomEndListener(SvgView svgView) {
        this.svgView = svgView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            svgView.startPathAnimation();
        }
    }
}

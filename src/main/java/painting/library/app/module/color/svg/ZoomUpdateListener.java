/*
 * Moves and scales a view along a straight line over a zoom animation. On each update it reads the
 * animator's fraction and places the target at start plus delta times that fraction. At fraction 1
 * it lands on start plus delta.
 */
package painting.library.app.module.color.svg;

import android.animation.ValueAnimator;
import android.view.View;

import com.lorvevia.ergedd.ui.color.view.SvgView;

/**
 * Moves and scales the painting from its start position and scale by the given deltas, in step
 * with the animation's fraction.
 */
public class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SvgView svgView;
    public final View target;
    public final float startX, deltaX, startY, deltaY, startScale, deltaScale;

    public ZoomUpdateListener(SvgView svgView, View target, float startX, float deltaX, float startY, float deltaY,
                              float startScale, float deltaScale) {
        this.svgView = svgView;
        this.target = target;
        this.startX = startX;
        this.deltaX = deltaX;
        this.startY = startY;
        this.deltaY = deltaY;
        this.startScale = startScale;
        this.deltaScale = deltaScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // With startX 0 and deltaX 200, a fraction of 0.5 gives translation 100.
        float f = animation.getAnimatedFraction();
        target.setTranslationX(startX + deltaX * f);
        target.setTranslationY(startY + deltaY * f);
        // X and Y get the same scale, so the zoom keeps the painting's aspect ratio.
        target.setScaleX(startScale + deltaScale * f);
        target.setScaleY(startScale + deltaScale * f);
    }
}

package painting.library.app.module.color.svg;

import android.animation.ValueAnimator;
import android.view.View;

import com.lorvevia.ergedd.ui.color.view.SvgView;

/**
 * Brings the painting back from its start position and scale to the centre at scale 1, in step
 * with the animation's fraction.
 */
public class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SvgView svgView;
    public final View target;
    public final float startX, startY, startScale;

    public PositionUpdateListener(SvgView svgView, View target, float startX, float startY, float startScale) {
        this.svgView = svgView;
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        this.startScale = startScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        target.setTranslationX(startX * (1 - f));
        target.setTranslationY(startY * (1 - f));
        target.setScaleX(startScale + (1 - startScale) * f);
        target.setScaleY(startScale + (1 - startScale) * f);
    }
}

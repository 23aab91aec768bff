package painting.library.app.module.color.svg;

import com.lorvevia.ergedd.ui.color.view.SvgView;

import painting.library.app.module.color.callback.AnimationEndListener;
import painting.library.app.module.color.callback.PaintingCallback;
import painting.library.app.module.color.path.SvgMessageHandler;

/**
 * When a step has been drawn to its end, the SvgView's listeners hear of it and the next step
 * follows shortly after.
 */
public class SvgViewCallback implements AnimationEndListener {
    public static final long NEXT_STEP_DELAY = 300;
    public final SvgView svgView;

    public SvgViewCallback(SvgView svgView) {
        this.svgView = svgView;
    }

    @Override
    public void onAnimationEnd() {
        for (PaintingCallback callback : svgView.listeners) {
            callback.onStepDrawn(svgView.getPaths(), svgView.getCurStepPos());
        }
        svgView.handler.sendEmptyMessageDelayed(SvgMessageHandler.MSG_NEXT_STEP, NEXT_STEP_DELAY);
    }
}

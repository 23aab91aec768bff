package app.common.core.module.paint.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.lorvevia.ergedd.ui.color.view.PaintingView;

/**
 * Puts a loaded SVG into the painting view, on its work thread. In colour mode the SVG is drawn at
 * the view's size as the line drawing above the colours (and the fill's source), a saved painting
 * is loaded under it as the base that undo cannot go below, and the view is then ready. Otherwise
 * the SVG view replays the drawing step by step and tells the view when it has finished.
 */
public class SvgDrawTask implements Runnable {
    public final PaintingView view;
    public final SVG svg;

    public SvgDrawTask(PaintingView view, SVG svg) {
        this.view = view;
        this.svg = svg;
    }

    @Override
    public void run() {
        final PaintingView v = view;
        if (!v.colorMode) {
            v.post(() -> {
                v.svgView.setSvg(svg);
                dismissLoading(v);
                v.svgView.nextStep();
            });
            return;
        }
        Bitmap lines = Bitmap.createBitmap(v.viewWidth, v.viewHeight, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(lines), new RectF(0, 0, v.viewWidth, v.viewHeight));
        v.trackView.setBitmap(lines);
        v.mainView.prepareForColoring();
        if (v.painting != null) {
            v.mainView.setPainting(v.painting);
            v.baseBitmap = v.mainView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            v.baseCanvas = new Canvas(v.baseBitmap);
        }
        if (v.bucketFill != null) {
            v.bucketFill.setSource(lines);
        }
        v.post(() -> {
            dismissLoading(v);
            v.trackView.invalidate();
            v.mainView.invalidate();
            v.onFinish(true);
        });
    }

    private static void dismissLoading(PaintingView v) {
        if (v.loadingDialog != null && v.loadingDialog.isShowing()) {
            v.loadingDialog.dismiss();
        }
    }
}

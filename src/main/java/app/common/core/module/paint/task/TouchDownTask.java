package app.common.core.module.paint.task;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lorvevia.ergedd.ui.color.bean.Point;
import com.lorvevia.ergedd.ui.color.view.PaintingView;

import app.common.core.module.paint.brush.PaintConfig;
import app.core.common.module.paint.util.BrushFactory;

/**
 * One stroke, run on the painting view's work thread from the touch down. It draws with the view's
 * brush and colour on the top layer, following the view's last touch point until the touch ends
 * (multiTouch). A stroke that ends normally becomes an undo layer and goes into the painting (taken
 * out of it in eraser mode); an aborted one (touchAborted) is dropped. Bucket fill mode draws no
 * strokes: its fill comes with the tap's up.
 */
public class TouchDownTask implements Runnable {
    private static final long POLL_MS = 8;
    public final PaintingView view;
    public final Point start;

    public TouchDownTask(PaintingView view, Point start) {
        this.view = view;
        this.start = start;
    }

    @Override
    public void run() {
        final PaintingView v = view;
        Canvas top = v.topView.getCanvas();
        if (v.fillMode || top == null || v.mainView.getCanvas() == null) {
            return;
        }
        PaintConfig brush = BrushFactory.getBrush(v.context, v.brushName);
        if (brush == null) {
            return;
        }
        brush.setColor(v.paintColor);
        v.strokeActive = true;
        v.post(() -> v.topView.setUpdateWithoutStop(true));
        brush.startStroke(top, start.x, start.y);
        Point last = start;
        while (true) {
            // The end flag is read before the point, so the last move before the up is drawn.
            boolean ended = v.multiTouch;
            Point p = v.lastPoint;
            if (p != null && p != last) {
                brush.strokeTo(top, last.x, last.y, p.x, p.y);
                last = p;
            }
            if (ended) {
                break;
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        final boolean kept = !v.touchAborted;
        if (kept) {
            v.paintConfig = brush;
            v.captureLayer(null);
            Paint paint = null;
            if (v.eraserMode) {
                paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
            v.mainView.getCanvas().drawBitmap(v.topView.getBitmap(), 0, 0, paint);
        }
        top.drawColor(0, PorterDuff.Mode.CLEAR);
        v.strokeActive = false;
        v.post(() -> {
            v.topView.setUpdateWithoutStop(false);
            v.topView.invalidate();
            v.mainView.invalidate();
            if (kept && v.paintingListener != null) {
                v.paintingListener.onPaintEdited();
            }
        });
    }
}

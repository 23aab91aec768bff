package app.common.core.module.paint.brush;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A brush: it draws a stroke point by point in its colour and width, and keeps the bounds of what
 * the current stroke has touched (getLeft..getBottom), from which the stroke's undo layer is cut.
 */
public abstract class PaintConfig {
    public int color;
    public float width;
    public final RectF bounds = new RectF();

    public void setColor(int color) {
        this.color = color;
    }

    /** Starts a stroke at the point: the bounds begin there. */
    public void startStroke(Canvas canvas, float x, float y) {
        bounds.set(x, y, x, y);
        drawDot(canvas, x, y);
    }

    /** Continues the stroke to the point. */
    public void strokeTo(Canvas canvas, float fromX, float fromY, float x, float y) {
        bounds.union(x, y);
        drawLine(canvas, fromX, fromY, x, y);
    }

    public abstract void drawDot(Canvas canvas, float x, float y);

    public abstract void drawLine(Canvas canvas, float fromX, float fromY, float x, float y);

    public float getLeft() {
        return bounds.left - width;
    }

    public float getTop() {
        return bounds.top - width;
    }

    public float getRight() {
        return bounds.right + width + 1;
    }

    public float getBottom() {
        return bounds.bottom + width + 1;
    }

    /** Frees what the brush holds; it may be used again after. */
    public void release() {
    }
}

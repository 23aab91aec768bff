/*
 * Clips everything that the image view's onDraw paints to a rounded rectangle the size of the
 * view, which gives the image rounded corners. The radius is in pixels, either set directly or
 * converted from dp, and each setter schedules a redraw.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @title 圆角图片
 */
public class RoundCornerImageView extends AppCompatImageView {

    /**
     * In raw pixels, with no density scaling. The default of 18 applies until a setter is called.
     */
    private float radius = 18.0f;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将dp转为px
     */
    private float dpToPx(float dp, Resources res) {
        // For example, with a display density of 2, 8dp becomes 16 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so the clip follows the view's current size.
        int w = getWidth();
        int h = getHeight();
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image drawing is confined to it. The
        // background is drawn by View.draw before onDraw, so the clip does not reach it.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    /**
     * 设置圆角半径dp
     */
    public void setRadiusDp(float radiusDp) {
        this.radius = dpToPx(radiusDp, getResources());
        // postInvalidate may be called from any thread. The new radius is applied on the next
        // onDraw.
        postInvalidate();
    }

    /**
     * 设置圆角半径px
     */
    public void setRadiusPx(int radiusPx) {
        this.radius = radiusPx;
        postInvalidate();
    }
}

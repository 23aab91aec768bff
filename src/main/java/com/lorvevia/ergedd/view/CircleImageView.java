/*
 * onDraw finds the largest circle that fits inside the padding, centred on the view. It draws the
 * optional background circle, then lets the image draw through a clip to that circle. The colour
 * lives both in the field and in the paint, and 0 means no background.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to the largest centred circle, with an optional circle background colour
 * drawn under the image.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0, fully transparent, means no background circle is drawn.
     */
    private int circleBackgroundColor = 0;

    public CircleImageView(@NonNull Context context) {
        super(context);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCircleBackgroundColor(@ColorInt int color) {
        // Setting the same colour again skips the redraw.
        if (color == circleBackgroundColor) {
            return;
        }
        circleBackgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public int getCircleBackgroundColor() {
        return circleBackgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre ignores padding, while the radius uses the padded size; for example, 100x80
        // with 10 padding per side gives radius 30 at (50, 40).
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Zero or negative room draws nothing, not even the image.
        if (radius <= 0) {
            return;
        }
        if (circleBackgroundColor != 0) {
            canvas.drawCircle(cx, cy, radius, backgroundPaint);
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restoreToCount confine the clip to the image, so later drawing on the canvas is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

/*
 * The stroke is 2.5dp scaled by density. The setters clamp maxProgress to at least 1 and progress
 * to 0..maxProgress, then redraw. onDraw fits a square oval into the view's smaller side, inset by
 * half the stroke so the ring stays inside the bounds. It draws the full track, then the progress
 * arc over it.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Ring progress indicator: a light track circle and an arc from 12 o'clock that grows clockwise
 * with progress / maxProgress.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress = 0;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // For example, at density 3 the stroke is 7.5px.
        float stroke = 2.5f * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE9E9E9);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps go on the progress arc only; the track is a closed circle.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFD6512);
    }

    public void setMaxProgress(int maxProgress) {
        // Zero or a negative max becomes 1, so onDraw never divides by zero.
        this.maxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(int progress) {
        // Clamped against the current max, so set the max first; for example, 150 with max 100 is
        // stored as 100.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke because strokes are centred on the path. For example, a 100x60
        // view with stroke 6 gives size 60 and an oval from 23 to 77 across and 3 to 57 down.
        float half = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90 degrees (the top) and sweeps clockwise; for example, 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, progressPaint);
    }
}

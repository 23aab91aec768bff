/*
 * Round play/pause control that draws an outer ring, a progress arc and a play or pause icon.
 * onMeasure forces a square size, derives both stroke widths from it and drops the cached
 * rectangles, which onDraw rebuilds on its next pass. setProgress and setPlaying change the state
 * and request a redraw through postInvalidate, which may be called from any thread.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class AudioPlayerControllerView  extends View {
    public int width;
    public int height;


    public Paint outerPaint;
    public Paint progressPaint;
    public RectF outerRect;
    public RectF progressRect;
    public RectF bitmapRect;

    public int playIconRes = R.drawable.icon_audio_bar_play;
    public int pauseIconRes = R.drawable.icon_audio_bar_pause;
    public Bitmap playBitmap;
    public Bitmap pauseBitmap;

    public float outerStrokeWidth = 1f;
    public float progressStrokeWidth = 2f;
    public int outerColor = Color.argb(255, 255, 179, 55);
    /**
     * The same color as the outer ring at alpha 178, roughly 70% opacity.
     */
    public int progressColor = Color.argb(178, 255, 179, 55);
    public int progress = 0;

    public boolean playing = false;


    public AudioPlayerControllerView(Context context) {
        this(context, null);
    }

    public AudioPlayerControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable array, so each index must match that
        // array's declared order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerControllerView);
        outerColor = array.getColor(0, outerColor);
        progressColor = array.getColor(3, progressColor);
        progress = array.getInteger(4, progress);
        playIconRes = array.getResourceId(2, playIconRes);
        pauseIconRes = array.getResourceId(1, pauseIconRes);
        array.recycle();

        // The paints must exist before onMeasure calls updateStrokeWidths.
        initPaints();
        loadBitmaps();
    }

    public final void updateStrokeWidths() {
        // For a width of 48, the ring is 3 px wide and the progress stroke 4.8 px.
        outerStrokeWidth = width * 0.0625f;
        progressStrokeWidth = width * 0.1f;

        outerPaint.setStrokeWidth(outerStrokeWidth);
        progressPaint.setStrokeWidth(progressStrokeWidth);
    }

    public final void loadBitmaps() {
        playBitmap = BitmapFactory.decodeResource(getResources(), playIconRes);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), pauseIconRes);
    }

    public final void initPaints() {
        outerPaint = new Paint();
        outerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(outerColor);

        progressPaint = new Paint();
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) return;
        this.playing = playing;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each rectangle is inset by its own stroke width so the stroke, which is centred on the
        // path, stays inside the view. The null checks mean a rectangle is rebuilt only after
        // onMeasure has cleared it.
        if (outerRect == null) {
            outerRect = new RectF();
            outerRect.left = 0 + outerStrokeWidth;
            outerRect.top = 0 + outerStrokeWidth;
            outerRect.right = width - outerStrokeWidth;
            outerRect.bottom = height - outerStrokeWidth;
        }

        if (progressRect == null) {
            progressRect = new RectF();
            progressRect.left = 0 + progressStrokeWidth;
            progressRect.top = 0 + progressStrokeWidth;
            progressRect.right = width - progressStrokeWidth;
            progressRect.bottom = height - progressStrokeWidth;
        }

        canvas.drawArc(outerRect, 0, 360,false, outerPaint);

        // Progress runs from 0 to 100 over a full turn. A value of 25 gives a 90 degree sweep
        // starting at 270, which is the top of the circle.
        float sweepAngle = progress * 3.6f;
        canvas.drawArc(progressRect, 270, sweepAngle, false, progressPaint);

        if (bitmapRect == null) {
            // Uses width for both sides, since width and height are equal after onMeasure.
            bitmapRect = new RectF(0, 0, width, width);
        }

        Bitmap bitmap = playing ? playBitmap : pauseBitmap;
        canvas.drawBitmap(bitmap, null, bitmapRect, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Both sides become the larger measured size, so a 40 by 60 spec measures as 60 by 60.
        width = Math.max(width, height);
        height = Math.max(width, height);

        outerRect = null;
        progressRect = null;
        bitmapRect = null;

        updateStrokeWidths();
        setMeasuredDimension(width, height);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}

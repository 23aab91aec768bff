/*
 * Keeps its own copy of the lyric lines and a vertical scroll offset in pixels. setLrc resets
 * both. updateTime picks the current line from a playback time and passes a target offset to
 * scrollTo, which sets it at once or animates it over 300 ms. onDraw places each line relative to
 * the view centre, shifted up by that offset, and draws the current line with a larger bold paint.
 */
package com.lorvevia.ergedd.view.new_lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.core.base.widget.lrc.LrcLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lyric lines one under another, the current line centred and highlighted. updateTime moves
 * the highlight to the last line whose time has been reached and scrolls it to the middle. Lines
 * without time tags (all at 0) stay as one still block.
 */
public class LrcViewNew extends View {

    public final List<LrcLine> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    public int currentLine = -1;
    private boolean hasTimestamps;
    private float offset;
    private ValueAnimator scrollAnimator;

    public LrcViewNew(Context context) {
        this(context, null);
    }

    public LrcViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.parseColor("#99242424"));
        currentPaint.setTextSize(textSize * 1.15f);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.parseColor("#FF42ADB2"));
        currentPaint.setFakeBoldText(true);
    }

    public void setLrc(List<LrcLine> lrcLines) {
        lines.clear();
        if (lrcLines != null) {
            lines.addAll(lrcLines);
        }
        hasTimestamps = false;
        for (LrcLine line : lines) {
            // Line times are compared with milliseconds in updateTime. A time of 0 or
            // Integer.MAX_VALUE does not count as a tag, so lyrics whose lines all have such
            // values never scroll.
            if (line.time > 0 && line.time != Integer.MAX_VALUE) {
                hasTimestamps = true;
            }
        }
        // Clears the highlight and the scroll position, so new lyrics start with their first line
        // at the centre and no line highlighted.
        currentLine = -1;
        offset = 0;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        invalidate();
    }

    /**
     * @param seconds   playback position in seconds, the unit the audio controller reports
     * @param immediate jump to the line without the scroll animation
     * @param force     redraw even if the current line did not change
     */
    public void updateTime(int seconds, boolean immediate, boolean force) {
        if (lines.isEmpty() || !hasTimestamps) {
            return;
        }
        // The long multiplication keeps large second values from overflowing int.
        long ms = seconds * 1000L;
        int line = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= ms) {
                line = i;
            } else {
                break;
            }
        }
        // Skips redundant scrolls on repeated ticks within the same line, unless force is set.
        if (line == currentLine && !force) {
            return;
        }
        currentLine = line;
        // With offset equal to line * lineHeight, onDraw puts that line exactly at the vertical
        // centre.
        scrollTo(line * lineHeight, immediate);
    }

    private void scrollTo(float target, boolean immediate) {
        // Cancelling first means a new target always starts from whatever offset the previous
        // animation had reached.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (immediate || !isAttachedToWindow()) {
            offset = target;
            invalidate();
            return;
        }
        // Animates from the current offset, which may be partway through an earlier scroll, so the
        // text does not jump.
        scrollAnimator = ValueAnimator.ofFloat(offset, target);
        scrollAnimator.setDuration(300);
        scrollAnimator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + i * lineHeight - offset;
            // Lines lying more than one row outside the view are skipped.
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            // A null content is drawn as an empty string, so the row still keeps its place.
            String text = lines.get(i).content == null ? "" : lines.get(i).content;
            Paint paint = i == currentLine ? currentPaint : normalPaint;
            // Subtracting half of ascent plus descent centres the glyphs on y, instead of putting
            // the baseline there.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}

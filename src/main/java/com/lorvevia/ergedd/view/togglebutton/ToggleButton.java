/*
 * Keeps the switch state in toggleOn and the knob's drawn place in position, a float from 0 to 1.
 * moveKnob either sets position at once or animates it over 200ms. onDraw reads position for both
 * the knob's x and the track colour, so the colour fades as the knob slides. Each state change
 * goes through moveKnob, and only toggle, toggleOn and toggleOff notify the listener afterwards.
 * The default size is 50 by 30 dp unless the parent's spec limits or fixes it.
 */
package com.lorvevia.ergedd.view.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track with a round knob. A click toggles it and reports the new
 * state to OnToggleChanged, unless the caller replaces the click listener and sets the state
 * itself. toggleOn/toggleOff report the change; setToggleOn/setToggleOff/setToggle only set it.
 */
public class ToggleButton extends View {
    private static final int ON_COLOR = 0xFF4EBA4E;
    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final int KNOB_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn = false;
    /** 0 = knob at the off end, 1 = at the on end. */
    private float position = 0f;
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The default click flips the state with animation and notifies the listener. Calling
        // setOnClickListener later replaces this behaviour entirely.
        setOnClickListener(v -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    public boolean getToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // The listener gets the new value after the knob movement has been started. It is notified
        // whether the toggle came from a click or from code.
        toggleOn = !toggleOn;
        moveKnob(animate);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void toggleOn() {
        // Reports true even when the switch was already on, because no comparison with the old
        // state is made.
        setToggleOn();
        if (listener != null) {
            listener.onToggle(true);
        }
    }

    public void toggleOff() {
        setToggleOff();
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    public void setToggleOn() {
        setToggle(true, true);
    }

    public void setToggleOff() {
        setToggle(false, true);
    }

    public void setToggle(boolean on, boolean animate) {
        toggleOn = on;
        moveKnob(animate);
    }

    private void moveKnob(boolean animate) {
        float target = toggleOn ? 1f : 0f;
        // Cancelling first leaves position at its last animated value, so a quick second change
        // animates from where the knob is, not from an end.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Without animation, or before the view is attached to a window, the knob jumps straight
        // to its end value and a redraw is requested.
        if (!animate || !isAttachedToWindow()) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the spec is EXACTLY, or AT_MOST with a smaller
        // size. At density 3 the default is 150 by 90px.
        int w = resolveSize((int) (50 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(blend(OFF_COLOR, ON_COLOR, position));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The knob is inset by 8% of the inner height. For h 90: radius 45, inset 7.2, knob radius
        // 37.8. The knob centre travels from left+45 at position 0 to right-45 at position 1.
        float inset = h * 0.08f;
        float knobRadius = radius - inset;
        float startX = track.left + radius;
        float endX = track.right - radius;
        paint.setColor(KNOB_COLOR);
        canvas.drawCircle(startX + (endX - startX) * position, track.centerY(), knobRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // Each ARGB channel is interpolated linearly and truncated to an int. At ratio 0.5, red
        // goes from 229 to 78 as 229 + (78 - 229) * 0.5 = 153.5, which becomes 153. Alpha uses >>>
        // 24 so the sign bit is not spread into the extracted byte.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * ratio);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * ratio);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * ratio);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

/*
 * Forwards one-finger touches to a child PaintingView for drawing and turns two-finger moves into
 * a pinch zoom of that child, clamped between 1x and 6x. The child is looked up by id after
 * inflation, and again on a touch if it is still null. After the down event this layout intercepts
 * the gesture, so onTouchEvent sees the rest of it, and the drawing and scaling flags carry state
 * from one event to the next. Lifting any finger clamps the child's translation and clears both
 * flags, so the next pinch starts from a fresh baseline.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorvevia.ergedd.R;

import painting.library.app.module.color.touch.ViewTouchUtils;

public class ScaleChildFrameLayout extends FrameLayout {
    public PaintingView paintingView;

    /**
     * When false, two-finger moves are consumed without changing the child's scale.
     */
    public boolean scaleEnabled = true;

    /**
     * Finger distance and child scale when the current pinch began; each later move scales
     * relative to this pair.
     */
    public double initialDistance;
    public float initialScale;
    public float midX;
    public float midY;
    public boolean scaling = false;

    /**
     * True while a one-finger stroke is being forwarded to the child.
     */
    public boolean drawing = false;

    public ScaleChildFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the child back to scale 1 on both axes with no translation.
     */
    public void resetPainting(){
        if(paintingView != null){
            paintingView.setScaleX(1.0f);
            paintingView.setScaleY(1.0f);
            paintingView.setTranslationX(0);
            paintingView.setTranslationY(0);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        paintingView = (PaintingView) findViewById(R.id.painting_view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // intercept every event after the initial down event
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception thrown while handling the event is swallowed, and the method then returns
        // false.
        try{
            if(paintingView == null) {
                paintingView = (PaintingView) findViewById(R.id.painting_view);
            }
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // start drawing unless the touch is to be ignored
                    if(!ViewTouchUtils.shouldIgnoreTouch(paintingView, event)) {
                        drawing = true;
                        paintingView.onTouchEvent(event);
                        float start_x = (paintingView.getWidth() - paintingView.getLeft() - paintingView.getTranslationX()) / paintingView.getWidth() * paintingView.getScaleX();
                        float start_y = (paintingView.getHeight() - paintingView.getTop() - paintingView.getTranslationY()) / paintingView.getHeight() * paintingView.getScaleX();
                    }
                    // True is returned for the down event whether or not drawing started, so this
                    // layout keeps receiving the gesture.
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // not a zoom gesture, pass event to paintingView only
                    if (event.getPointerCount() <= 1) {
                        if(drawing)paintingView.onTouchEvent(event);
                        break;
                    }

                    // A second finger ends the stroke: the child gets this move once more, then no
                    // further events until the next down starts a stroke.
                    if(drawing) {
                        paintingView.onTouchEvent(event);
                        drawing = false;
                    }

                    // scale switch is off, ignore all multitouch events
                    if(!scaleEnabled){
                        return true;
                    }
                    float diffX = event.getX(0) - event.getX(1);
                    float diffY = event.getY(0) - event.getY(1);
                    if(paintingView == null){
                        paintingView = (PaintingView) findViewById(R.id.painting_view);
                    }
                    // The first two-finger move only records the baseline; scaling begins with the
                    // following move.
                    if (!scaling) {
                        // save scale start average focus
                        initialScale = paintingView.getScaleX();
                        initialDistance = Math.sqrt((diffX * diffX) + (diffY * diffY));
                        midX = (event.getX(0) + event.getX(1)) / 2;
                        midY = (event.getY(0) + event.getY(1)) / 2;
                        float start_x = paintingView.getTranslationX() + paintingView.getWidth() / 2 - getLeft();
                        float start_y = paintingView.getTranslationY() + paintingView.getHeight() / 2 - getTop();
                        float focus_x = paintingView.getTranslationX();
                        float focus_y = paintingView.getTranslationY();

                        scaling = true;
                    } else {
                        double distance = Math.sqrt((diffX * diffX) + (diffY * diffY));
                        // Scale follows the ratio of finger distances: with a baseline scale of 2
                        // and fingers going from 100 to 150 px apart, the factor is 1.5 and the
                        // scale becomes 3.
                        double factor = distance / initialDistance;
                        float scale = initialScale * (float) factor;
                        // Hitting either limit clears scaling, so the next move re-records the
                        // baseline from the clamped scale. If the fingers started at one point,
                        // any later distance gives an infinite factor, which clamps to 6.
                        if (scale < 1.0f) {
                            scale = 1.0f;
                            scaling = false;
                        } else if (scale > 6.0f) {
                            scale = 6.0f;
                            scaling = false;
                        }
                        paintingView.setScaleX(scale);
                        paintingView.setScaleY(scale);
                    }
                    return true;
                }
                // ACTION_POINTER_UP is handled like ACTION_UP, so lifting one of several fingers
                // ends both the zoom and the stroke.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP: {
                    paintingView.clampTranslation();
                    if(drawing)paintingView.onTouchEvent(event);
                    drawing = false;
                    scaling = false;
                    break;
                }
            }
        }catch (Exception e){
        }
        // Single-finger moves and releases reach this line and are reported as not consumed.
        return false;
    }

    public void setScale(boolean scale) {
        scaleEnabled = scale;
    }
}

/*
 * Base floating view that follows a finger and, on release, glides to the left edge of its parent.
 * On down it records the view and finger positions. On move it shifts the view by the finger's
 * offset and clamps Y below the status bar. On up it starts a MagnetScroller animation and reports
 * short presses to the FloatingViewListener as clicks. maxX and maxY come from the parent's size
 * through updateBounds and bound both dragging and snapping. The Y position is saved on a switch
 * to landscape and restored on the switch back.
 */
package com.lorvevia.ergedd.view.floatingview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dialog.FloatingViewListener;
import app.util.DensityUtils;

/**
 * Description: 主要负责view的拖拽、吸边逻辑
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * 切换到横屏时记录的Y坐标，吸边时用于恢复位置
     */
    private float originY;
    /**
     * Read once in init; dragTo keeps the top edge at or below this value.
     */
    private int statusBarHeight;
    /**
     * //view的按下时x、y坐标值
     */
    private float downX, downY;
    /**
     * 第一根手指点击时的原始、System.currentTimeMillis()
     */
    private float downRawX, downRawY;
    private long downTime;
    private MagnetScroller scroller;
    /**
     * maxY is the parent height, so the lowest allowed top is maxY minus the view height; maxX is
     * the parent width minus the view width, the largest X at which the view still fits.
     */
    public int maxY;
    public int maxX;
    public boolean onLeft = true;
    private FloatingViewListener magnetViewListener;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new MagnetScroller();
        statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
        setClickable(true);
    }

    private class MagnetScroller implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private static final long INTERPOLATE_DURATION = 400;
        private long startTime;
        private float targetX, targetY;

        private void startScroll(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            if (getRootView() != null && getRootView().getParent() != null) {
                // Each frame moves the view by a share of the remaining distance equal to the
                // share of 400 ms that has passed. At 200 ms with 100 px left, progress is 0.5 and
                // the view moves 50 px. From 400 ms on, progress is 1 and the view lands exactly
                // on the target.
                float progress = Math.min(1, (System.currentTimeMillis() - startTime) / (float) INTERPOLATE_DURATION);
                float deltaX = (targetX - getX()) * progress;
                float deltaY = (targetY - getY()) * progress;
                translateView(FloatingMagnetView.this, deltaX, deltaY);
                if (progress < 1) {
                    handler.post(this);
                }
            }
        }

        private void stop() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * 手指触碰到view，保存下此时的坐标、System.currentTimeMillis()
     *
     * @param event
     */
    private void saveTouchDown(MotionEvent event) {
        //保存view的按下时x、y坐标值
        downX = getX();
        downY = getY();
        //保存第一根手指点击时的原始x、y坐标、System.currentTimeMillis()
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    protected boolean updateSide() {
        int halfScreenWidth = maxX / 2;
        // Example: a parent 1080 px wide and a view 200 px wide give maxX 880, so the view counts
        // as on the left while X is below 440.
        onLeft = getX() < halfScreenWidth;
        return onLeft;
    }

    private void dragTo(MotionEvent event) {
        setX(downX + event.getRawX() - downRawX);
        float top = downY + event.getRawY() - downRawY;
        if (top < statusBarHeight) {
            top = statusBarHeight;
        }
        // If the view is taller than the space below the status bar, this second check wins and
        // can place the top above statusBarHeight.
        if (top > (maxY - getHeight())) {
            top = maxY - getHeight();
        }
        setY(top);
    }

    private static void translateView(View view, float x, float y) {
        view.setX(view.getX() + x);
        view.setY(view.getY() + y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录点击位置信息
                saveTouchDown(event);
                // Refreshes maxX and maxY before any move so the clamps use the current parent
                // size, and stops a running snap so it cannot fight the drag.
                updateBounds();
                scroller.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                break;
            case MotionEvent.ACTION_UP:
                // Clearing originY first makes the snap keep the current Y instead of jumping to a
                // Y saved by an earlier landscape switch.
                resetOriginY();
                snapToEdge();
                // Decided only by how long the press lasted, so a fast swipe under 150 ms also
                // counts as a click.
                if (isClickGesture()) {
                    //处理点击事件
                    handleClick();
                }
                break;
        }
        return true;
    }

    protected void handleClick() {
        if (magnetViewListener != null)
            magnetViewListener.onClick(this);
    }

    /**
     * 根据点击时间来识别是否是点击事件
     *
     * @return
     */
    protected boolean isClickGesture() {
        return (System.currentTimeMillis() - downTime) < 150;
    }

    public void snapToEdge() {
        boolean onLeft = updateSide();
        animateToSide(onLeft, false);
    }

    public void updateBounds() {
        ViewGroup rootView = (ViewGroup) getParent();
        if(rootView!=null) {
            maxX = rootView.getWidth() - getWidth();
            maxY = rootView.getHeight();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getParent() == null) {
            return;
        }
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only a switch to landscape stores Y; the later switch back calls animateToSide with
        // orientationChanged false, which restores it.
        saveOriginY(landscape);
        ((ViewGroup) getParent()).post(new Runnable() {
            @Override
            public void run() {
                // Runs from the parent's message queue, so the parent size is read after this
                // callback has returned rather than during it.
                updateBounds();
                animateToSide(onLeft, landscape);
            }
        });
    }

    protected void animateToSide(boolean onLeft, boolean orientationChanged) {
        // The snap target is X 0 and this Y, clamped between 0 and maxY minus the height; the
        // lower bound here is 0, not statusBarHeight.
        float y = getY();
        // An originY of 0 means nothing is saved, so a view remembered at exactly Y 0 is not
        // restored.
        if (!orientationChanged && originY != 0) {
            y = originY;
            resetOriginY();
        }
        //始终吸附到左侧边缘
        scroller.startScroll(0, Math.min(Math.max(0, y), maxY - getHeight()));
    }

    public void setMagnetViewListener(FloatingViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    private void saveOriginY(boolean landscape) {
        if (landscape) {
            originY = getY();
        }
    }

    private void resetOriginY() {
        originY = 0f;
    }

}

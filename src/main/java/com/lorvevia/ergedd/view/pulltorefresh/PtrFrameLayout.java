/*
 * Tracks the pull as offset, the number of pixels the content is pushed down. onLayout places the
 * content at offset and the header just above it, so the header slides into view as offset grows.
 * dispatchTouchEvent decides for each gesture whether the layout or its children get the moves.
 * movePos is the only place offset changes, used both by dragging and by the ValueAnimator in
 * animateTo. Status goes from INIT to PREPARE on the first pulled move, to LOADING on a refresh,
 * to COMPLETE after refreshComplete, and back to INIT when offset returns to 0.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. It holds one content view (the single child from XML) and an
 * optional header view above it. Pulling the content down while it is at its top moves both; a
 * release past the header height starts a refresh (PtrHandler.onRefreshBegin) and keeps the
 * header shown until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {
    /**
     * Status values; LOADING lasts from startRefresh until refreshComplete.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger movement is divided by this; for example, a 17 px drag moves the content 10 px.
     */
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION_BACK = 200;

    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private byte status = PTR_STATUS_INIT;
    private int headerHeight;
    /**
     * Pixels the content is pushed down; never negative.
     */
    private int offset;
    private final int touchSlop;
    private float downY;
    private float lastY;
    /**
     * True once this layout has taken the current gesture from its children; it stays true until
     * UP or CANCEL.
     */
    private boolean pulling;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // With one child, that child is the content. With two or more, the first becomes the
        // header unless setHeaderView already set one, and the last is the content, so any
        // children in between are neither.
        if (count == 1) {
            contentView = getChildAt(0);
        } else if (count >= 2) {
            if (headerView == null) {
                headerView = getChildAt(0);
            }
            contentView = getChildAt(count - 1);
        }
        if (headerView != null) {
            // Moves the header to the end of the child order, so it is drawn over the content.
            headerView.bringToFront();
        }
    }

    public void setHeaderView(View header) {
        // Nothing to do if this header is already attached here. A different earlier header is
        // removed, so only one header stays.
        if (headerView == header && header.getParent() == this) {
            return;
        }
        if (headerView != null && headerView != header) {
            removeView(headerView);
        }
        if (header.getLayoutParams() == null) {
            // Default size for a header created in code: full width, with its own height.
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerView = header;
        addView(header);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Ends the refresh and slides the header away.
     */
    public void refreshComplete() {
        // Only a running refresh moves to COMPLETE. The slide back runs in any status, and
        // reaching 0 resets the status to INIT.
        if (status == PTR_STATUS_LOADING) {
            status = PTR_STATUS_COMPLETE;
            onUIRefreshComplete();
        }
        animateTo(0);
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        // Ignored while a pull, refresh or completion is under way.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        startRefresh();
        // Before the first measure headerHeight is 0, so the refresh then starts without the
        // header showing.
        animateTo(headerHeight);
    }

    /** Header hooks for subclasses. */
    protected void onUIRefreshPrepare() {
    }

    protected void onUIRefreshBegin() {
    }

    protected void onUIRefreshComplete() {
    }

    protected void onUIReset() {
    }

    protected void onUIPositionChange(int offset, int headerHeight) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            // headerHeight includes the vertical margins. It is the pull distance needed to start
            // a refresh and the height at which the header rests while loading; it stays 0 until
            // the first measure.
            headerHeight = headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            // The content exactly fills the space inside padding and margins, clamped at 0 for
            // tiny sizes.
            contentView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int hl = left + lp.leftMargin;
            // The header's bottom sits on the content's top: at offset 0 the header lies wholly
            // above the visible area, and at offset headerHeight it is fully shown.
            int ht = top + lp.topMargin + offset - headerHeight;
            headerView.layout(hl, ht, hl + headerView.getMeasuredWidth(), ht + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin + offset;
            contentView.layout(cl, ct, cl + contentView.getMeasuredWidth(), ct + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When disabled, or without both a header and a content view, touches pass straight
        // through.
        if (!isEnabled() || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger can catch the header mid-animation; the drag then continues from the
                // current offset.
                cancelAnimation();
                downY = lastY = e.getY();
                pulling = false;
                // Children see the DOWN, and returning true keeps the rest of the gesture coming
                // through this method.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                float dy = y - lastY;
                lastY = y;
                if (!pulling) {
                    boolean down = y - downY > touchSlop;
                    // A pull starts when the header is already partly shown, or when the finger
                    // has moved down past the touch slop and the handler, if set, allows a
                    // refresh.
                    boolean canPull = offset > 0 || (down && (ptrHandler == null
                            || ptrHandler.checkCanDoRefresh(this, contentView, headerView)));
                    // While loading, moves go to the children instead.
                    if (canPull && status != PTR_STATUS_LOADING) {
                        pulling = true;
                        // Children receive a CANCEL copy of the event, so they drop the gesture
                        // they had started before the layout took over.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                }
                // PREPARE is entered only from INIT or COMPLETE, so the hook fires once per pull.
                if (status == PTR_STATUS_INIT || status == PTR_STATUS_COMPLETE) {
                    status = PTR_STATUS_PREPARE;
                    onUIRefreshPrepare();
                }
                // dy may be negative, so pushing back up shrinks the offset, clamped at 0. The
                // children get no more moves in this gesture, even after the offset reaches 0.
                movePos((int) (offset + dy / RESISTANCE));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    onRelease();
                    return true;
                }
                // A header left showing, for example while loading, is put back in place when a
                // gesture the children handled ends.
                if (offset > 0) {
                    onRelease();
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void onRelease() {
        // A refresh starts only from PREPARE, with a measured header and a pull of at least the
        // header height. While loading, the header returns to its resting height; in every other
        // case it hides.
        if (offset >= headerHeight && headerHeight > 0 && status == PTR_STATUS_PREPARE) {
            startRefresh();
            animateTo(headerHeight);
        } else if (status == PTR_STATUS_LOADING) {
            animateTo(headerHeight);
        } else {
            animateTo(0);
        }
    }

    /**
     * Status changes before the handler runs, so isRefreshing is already true inside
     * onRefreshBegin, and a refreshComplete called from there ends the loading.
     */
    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        onUIRefreshBegin();
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void movePos(int to) {
        int newOffset = Math.max(0, to);
        // Skipping an unchanged offset avoids redundant hook calls and layout passes.
        if (newOffset == offset) {
            return;
        }
        offset = newOffset;
        onUIPositionChange(offset, headerHeight);
        // onLayout reads offset, so the new position appears after the next layout pass.
        requestLayout();
        // Returning to 0 ends the pull cycle, except while loading, where the status must stay
        // until refreshComplete.
        if (offset == 0 && status != PTR_STATUS_LOADING) {
            status = PTR_STATUS_INIT;
            onUIReset();
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(int to) {
        cancelAnimation();
        // When already at the target no animation runs, so movePos is never called to reset the
        // status; the reset to INIT is done here instead.
        if (offset == to) {
            if (to == 0 && status != PTR_STATUS_LOADING) {
                status = PTR_STATUS_INIT;
                onUIReset();
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(DURATION_BACK);
        // Each frame goes through movePos, so the hooks, the layout and the reset at 0 happen just
        // as they do for a drag.
        animator.addUpdateListener(a -> movePos((Integer) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator, so it no longer changes offset once the view is detached.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params are accepted, so the MarginLayoutParams casts in onMeasure and
        // onLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

/*
 * On every draw pass, finds the adapter position of the first visible child and walks back to the
 * nearest title position. It binds one reused view holder to that title, measures and lays it out
 * at the list's inner width, and paints it over the list at the left padding. If a later title is
 * among the visible children, the offset drops below zero so the pinned title slides up as that
 * title reaches the top. The holder is created once, from the adapter present on the first draw,
 * and is kept across draws. boundPosition records the last bound title.
 */
package com.lorvevia.ergedd.view.stick;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the title row of the current section pinned at the top of a vertical list. Title rows are
 * the items whose view type is STICKY_VIEW_TYPE; the next title pushes the pinned one up as it
 * arrives. The pinned copy is a view holder of the list's own adapter, bound to the section title.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    public static final int STICKY_VIEW_TYPE = 10086;

    private RecyclerView.ViewHolder stickyHolder;
    private int boundPosition = RecyclerView.NO_POSITION;

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        View firstChild = parent.getChildAt(0);
        // Child 0 is the topmost laid-out view. If it has no adapter position, nothing is pinned
        // for this frame.
        int firstPosition = parent.getChildAdapterPosition(firstChild);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int titlePosition = findTitleAtOrBefore(adapter, firstPosition);
        if (titlePosition == RecyclerView.NO_POSITION) {
            return;
        }
        View sticky = bindStickyView(parent, adapter, titlePosition);
        if (sticky == null) {
            return;
        }
        int stickyHeight = sticky.getMeasuredHeight();
        int offset = 0;
        // The next title on screen pushes the pinned title up.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > titlePosition && pos < adapter.getItemCount()
                    && adapter.getItemViewType(pos) == STICKY_VIEW_TYPE) {
                int top = child.getTop();
                // With a 60px pinned title and the next title's top at 40, the offset is -20, so
                // the pinned title is drawn 20px above the list top. At a top of 60 or more the
                // offset stays 0. Only the first later title in child order is checked.
                if (top < stickyHeight) {
                    offset = top - stickyHeight;
                }
                break;
            }
        }
        int save = c.save();
        c.translate(parent.getPaddingLeft(), offset);
        sticky.draw(c);
        c.restoreToCount(save);
    }

    private int findTitleAtOrBefore(RecyclerView.Adapter adapter, int position) {
        // The start is clamped to the last item so no position past the end is queried. If no
        // title lies at or before the position, the result is NO_POSITION and rows above the first
        // title get no pinned header.
        for (int i = Math.min(position, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == STICKY_VIEW_TYPE) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private View bindStickyView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (stickyHolder == null) {
            stickyHolder = adapter.createViewHolder(parent, STICKY_VIEW_TYPE);
            if (stickyHolder == null) {
                return null;
            }
            boundPosition = RecyclerView.NO_POSITION;
        }
        View view = stickyHolder.itemView;
        // The holder is rebound on every draw, even for an unchanged position, so the pinned copy
        // shows the adapter's current data.
        adapter.onBindViewHolder(stickyHolder, position);
        boundPosition = position;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed positive height from the item's layout params is used exactly. MATCH_PARENT,
        // WRAP_CONTENT or missing params fall back to an unspecified height, so the view takes its
        // content height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}

/*
 * Gates the inherited scroll ability with a flag that starts as true, so the list refuses
 * scrolling along its orientation while the flag is false.
 */
package com.lorvevia.ergedd.view.recyclerview.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose user scrolling can be switched off; programmatic scrolls still work.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Both canScroll overrides read this flag, so false blocks scrolling on either axis, even when
     * the orientation would otherwise allow it.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}

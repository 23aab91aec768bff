package com.lorvevia.ergedd.view.pulltorefresh;

import android.view.View;

/**
 * Default pull handler: a pull may start only when the content is scrolled to its top.
 * Subclasses say what a refresh does in onRefreshBegin and call refreshComplete when done.
 */
public abstract class RefreshHandler implements PtrHandler {

    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }
}

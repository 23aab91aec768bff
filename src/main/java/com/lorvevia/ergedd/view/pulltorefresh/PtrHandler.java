package com.lorvevia.ergedd.view.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may start a refresh and is told when the refresh begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}

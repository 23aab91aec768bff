/*
 * Shows song lyrics in an LrcView with an empty-state hint. Lines passed to setLrc are kept in
 * lrcLines, so lyrics supplied before the view exists are pushed into it in onActivityCreated.
 * seekLrc then highlights the line for a playback time.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.view.lrc.LrcView;

import app.core.base.widget.lrc.LrcLine;

import java.util.ArrayList;
import java.util.List;

public class AudioLrcFragment extends UIBaseFragment {

    public LrcView lrcView;
    public TextView emptyHintView;
    /**
     * Own copy of the last lyrics, cleared and refilled by each setLrc. When it is non-empty,
     * onActivityCreated hands it to the view and hides the hint.
     */
    public List<LrcLine> lrcLines = new ArrayList<>();

    public static AudioLrcFragment newInstance() {
        return new AudioLrcFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_lrc;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View rootView) {
        lrcView = rootView.findViewById(R.id.lrcview);
        emptyHintView = rootView.findViewById(R.id.empty_hint);
    }

    public void refreshLrcView() {
        if (lrcView != null)
            lrcView.refreshAdapter();
    }

    public void setLrc(List<LrcLine> rows) {
        lrcLines.clear();
        lrcLines.addAll(rows);
        if (lrcView != null) {
            lrcView.setLrc(rows);
        }
    }

    public void seekLrc(long time) {
        if (lrcView != null) {
            lrcView.highlightLine(time);
        }
    }

    public void setEmptyHintVisible(boolean visible) {
        if (emptyHintView != null) {
            emptyHintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!lrcLines.isEmpty()) {
            lrcView.setLrc(lrcLines);
            setEmptyHintVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility hint change, shown or hidden, and re-enables auto scroll
        // whenever the view exists.
        if (lrcView != null)
            lrcView.enableAutoScroll();
    }
}

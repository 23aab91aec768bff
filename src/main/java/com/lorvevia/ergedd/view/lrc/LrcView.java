/*
 * Lists lyric lines through an LrcAdapter, highlights the line that matches a playback time and
 * smoothly scrolls it near the middle. setLrc stores the lines and decides whether they carry
 * timestamps. highlightLine does nothing for untimed lyrics or while a touch has paused
 * auto-scroll; resumeHandler restores auto-scroll two seconds after the gesture ends.
 */
package com.lorvevia.ergedd.view.lrc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.util.DensityUtils;
import base.app.core.view.lyric.LrcAdapter;
import app.core.base.widget.lrc.LrcLine;

import java.util.List;

public class LrcView extends ListView {


    public LrcAdapter adapter;

    public boolean hasTimestamps = false;
    public boolean autoScroll = true;

    /**
     * Built without a looper argument, so it handles messages on the looper of the thread that
     * creates the view. Any message re-enables auto-scroll.
     */
    public Handler resumeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            autoScroll = true;
        }
    };

    //构造方法
    public LrcView(Context context) {
        super(context);
        initAdapter();
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public LrcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }


    /**
     * 刷新adapter
     */
    public void refreshAdapter() {
        adapter.refresh();
    }

    /**
     * 实例化adapter
     */
    public final void initAdapter() {
        adapter = new LrcAdapter();
        setAdapter(adapter);
    }

    /**
     * 开启自动滚动功能
     */
    public void enableAutoScroll() {
        autoScroll = true;
    }


    /**
     * 根据时间*高亮*显示的某句歌词
     *
     * @param time 当前时间
     */
    public void highlightLine(long time) {

        if (!autoScroll) return;

        // 如果不存在对应时间戳,那么不滚动
        if (!hasTimestamps) return;

        List<LrcLine> dataSource = adapter.getData();
        if (dataSource == null) return;

        // Expects lines sorted by ascending time and highlights the last line that starts at or
        // before the given time. With times 0, 5000 and 9000, time 6000 stops at index 2 and
        // highlights 1. Time 9500 highlights 2 through the last-line check, and a time before the
        // first line highlights 0.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == adapter.getCount() - 1 && time >= dataSource.get(i).time) {
                adapter.setHighLight(i);
                scrollToCenter(i);
                break;
            }
            if (time < dataSource.get(i).time) {
                if (i != 0) {
                    adapter.setHighLight(i - 1);
                    scrollToCenter(i - 1);
                } else {
                    adapter.setHighLight(0);
                    scrollToCenter(0);
                }
                break;
            }
        }
    }


    /**
     * 滚动歌词，使myposition处于正中间
     *
     * @param myposition 要滚动到正中间的行
     */
    public void scrollToCenter(int myposition) {
        // Places the row's top 15dp above the list's vertical midpoint.
        this.smoothScrollToPositionFromTop(myposition,
                (getHeight() / 2) - DensityUtils.dp2px(15));
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Any touch pauses auto-scroll and cancels a pending resume. Auto-scroll resumes 2 s after
        // the finger lifts or the gesture is cancelled.
        autoScroll = false;
        resumeHandler.removeMessages(0);

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            resumeHandler.sendEmptyMessageDelayed(0, 2000);
        }

        return super.onTouchEvent(ev);
    }


    /**
     * 设置歌词源
     *
     * @param datas 存储0-END行歌词
     */
    public void setLrc(List<LrcLine> datas) {
        hasTimestamps = false;
        for (LrcLine line : datas) {
            // Zero and Integer.MAX_VALUE count as missing times, and one valid time in any line is
            // enough.
            if (line.time > 0 && line.time != Integer.MAX_VALUE) {
                hasTimestamps = true;
            }
        }
        adapter.setData(datas);
    }


}

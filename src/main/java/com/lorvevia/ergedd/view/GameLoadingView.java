/*
 * Loading screen that inflates a portrait or landscape layout and keeps its progress bar and
 * status text for callers to update. Taps on the back icon go to an OnBackClickListener.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;

public class GameLoadingView extends FrameLayout {
    public SeekBarProgress seekBar;
    public TextView statusText;
    public OnBackClickListener backClickListener;

    public Context context;
    public String orientation;

    public GameLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public GameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The int overload runs, so orientation stays null and the landscape layout is used.
        this(context, attrs, -1);
    }

    /**
     * attrs is not passed on; orientation is set before initView because initView reads it.
     */
    public GameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, String orientation) {
        super(context);
        this.context = context;
        this.orientation = orientation;
        initView();
    }

    public GameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        View v1;
        // Only the exact value "portrait" picks the portrait layout; null or any other value picks
        // the _h layout.
        if ("portrait".equals(orientation)) {
            v1 = inflate(context, R.layout.view_game_loading_layout, this);
        } else {
            v1 = inflate(context, R.layout.view_game_loading_layout_h, this);
        }
        // Both layouts must hold these ids with these view types, or the casts and lookups fail.
        seekBar = (SeekBarProgress) v1.findViewById(R.id.seek_bar);
        statusText = (TextView) v1.findViewById(R.id.tv_status_tips);
        v1.findViewById(R.id.back_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                // Taps before a listener is set are only tracked.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
    }

    /**
     * 返回点击事件监听
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

}

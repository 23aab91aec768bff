/*
 * Draws a playback progress bar from a rounded cover image and an icon laid out in a FrameLayout.
 * setProgress takes a percentage and resizes the cover and moves the icon to match the current
 * width of the progress container. This only works once the container has been laid out.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

/**
 * @title 自定义播放进度条
 */
public class SeekBarProgress extends FrameLayout {

    private RoundCornerImageView coverImage;
    private ImageView seekBarIcon;
    private View progressContainer;

    private FrameLayout.LayoutParams iconLayoutParams;
    private FrameLayout.LayoutParams coverLayoutParams;

    /**
     * A percentage in 0..100. Values are not clamped, so 150 makes the cover wider than the
     * container.
     */
    private int progress = 0;

    private Context context;

    public SeekBarProgress(@NonNull Context context) {
        this(context, null);
    }

    public SeekBarProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.seek_bar_progress_layout, this);
        coverImage = (RoundCornerImageView) view.findViewById(R.id.p_cover_iv);
        seekBarIcon = (ImageView) view.findViewById(R.id.seek_bar_icon);
        progressContainer = view.findViewById(R.id.fl_pb_container);

        // These params are kept and changed in place on every setProgress call.
        coverLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        iconLayoutParams = (LayoutParams) seekBarIcon.getLayoutParams();

        // The cover has 8dp corners, converted to pixels with the current display density.
        coverImage.setRadiusDp(8.0f);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // For example, a container 400 pixels wide at progress 25: the cover width is 400 -
        // (int)(0.75*400) = 100, and the icon's left margin is 100.
        float rightWidth = this.progress / 100.0f;
        // getWidth is 0 before the first layout, so calls made earlier set a width and a margin of
        // 0.
        int componentWidth = progressContainer.getWidth();
        coverLayoutParams.width = componentWidth - (int) ((1 - rightWidth) * componentWidth);
        iconLayoutParams.leftMargin = (int) (rightWidth * componentWidth);
        // setLayoutParams requests a new layout, so the changed width and margin take effect.
        seekBarIcon.setLayoutParams(iconLayoutParams);
        seekBarIcon.postInvalidate();
        coverImage.setLayoutParams(coverLayoutParams);
        coverImage.postInvalidate();
    }
}

/*
 * Progress bar drawn by widening a cover image inside a container, with a separate image for the
 * caption. setProgress turns a percentage into the cover's pixel width using the container's
 * current width. Before the container is laid out that width is 0, so the cover width becomes 0.
 */
package com.lorvevia.ergedd.view.syvazo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

public class SyvaZoSeekBarProgress extends FrameLayout {
    private ImageView coverImage;
    private ImageView coverText;
    private FrameLayout.LayoutParams coverLayoutParams;
    private View progressContainer;
    private Context context;
    /**
     * The last value passed to setProgress, stored as given.
     */
    public int progress = 0;

    public SyvaZoSeekBarProgress(@NonNull Context context) {
        this(context, null);
    }

    public SyvaZoSeekBarProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyvaZoSeekBarProgress(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(context, R.layout.syvazo_seek_bar_progress_layout, this);
        coverImage = view.findViewById(R.id.p_cover_iv);
        coverText = view.findViewById(R.id.p_cover_txt);
        progressContainer = view.findViewById(R.id.fl_pb_container);
        coverLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
    }

    public void setCoverTextImage(int drawableId) {
        coverText.setImageResource(drawableId);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        int width = progressContainer.getWidth();
        // Example: a 600 px container at progress 25 gives 600 - (int)(0.75 * 600) = 150 px.
        // Values are not clamped, so progress 150 would give 900 px.
        coverLayoutParams.width = width - (int) ((1 - progress / 100f) * width);
        coverImage.setLayoutParams(coverLayoutParams);
        coverImage.postInvalidate();
    }
}

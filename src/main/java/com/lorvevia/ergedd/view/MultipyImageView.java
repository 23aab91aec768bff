/*
 * Inflates a fixed layout of image slots into itself and fills them from a list of URLs. setImages
 * shows and loads one slot per URL and keeps unused slots INVISIBLE, so they still take their
 * place in a row. Whole rows are collapsed with GONE.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.util.ImageLoader;
import butterknife.ButterKnife;

/**
 * Up to six images in two rows of three. Unused image slots are hidden, and the second row is
 * hidden when three or fewer images are shown.
 */
public class MultipyImageView extends LinearLayout {
    public View row0;
    public View row1;
    public RoundedImageView[] imageViews;

    public MultipyImageView(@NonNull Context context) {
        this(context, null);
    }

    public MultipyImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_multipy_image, this, true);
        // Must follow the inflate call, because ButterKnife looks up row0, row1 and imageViews
        // among the views just inflated.
        ButterKnife.bind(this);
    }

    public void setImages(List<String> urls) {
        // A null list counts as empty, and count never exceeds the number of slots, so extra URLs
        // are ignored.
        int count = urls == null ? 0 : Math.min(urls.size(), imageViews.length);
        for (int i = 0; i < imageViews.length; i++) {
            if (i < count) {
                imageViews[i].setVisibility(VISIBLE);
                ImageLoader.loadImageWithPlaceholder(urls.get(i), imageViews[i], true, R.drawable.default_video_image);
            } else {
                imageViews[i].setVisibility(INVISIBLE);
            }
        }
        row0.setVisibility(count > 0 ? VISIBLE : GONE);
        // Example: 4 URLs make count 4, so both rows show and the unused slots of the second row
        // are INVISIBLE; 2 URLs hide the second row entirely.
        row1.setVisibility(count > 3 ? VISIBLE : GONE);
    }
}

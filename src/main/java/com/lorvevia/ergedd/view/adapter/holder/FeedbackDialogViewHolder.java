/*
 * Shows one picture slot of a feedback image list: an empty slot becomes a clickable "add picture"
 * placeholder, and a filled slot shows the chosen file center-cropped. The adapter calls bindImage
 * for each position. A tap on a placeholder is passed to the supplied ItemBinder along with the
 * item view, the file and the position.
 */
package com.lorvevia.ergedd.view.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;
import app.course.listener.ItemBinder;
import app.util.DensityUtils;
import app.util.ImageLoader;

import java.io.File;

public class FeedbackDialogViewHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once in the constructor and reused each time the holder is rebound.
     */
    public final ImageView imageView;

    public FeedbackDialogViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_image);
    }

    public void bindImage(File file, int position, ItemBinder itemBinder) {
        if (file == null || TextUtils.isEmpty(file.getPath())) {
            // No picture yet: show the "add picture" placeholder and make the item clickable
            imageView.setPadding(DensityUtils.dp2px(imageView.getContext(), 10), DensityUtils.dp2px(imageView.getContext(), 10), DensityUtils.dp2px(imageView.getContext(), 10), DensityUtils.dp2px(imageView.getContext(), 10));
            imageView.setImageResource(R.drawable.icon_feedback_add_picture);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    // itemBinder may be null; the click is then only reported to the tracker.
                    if (itemBinder != null) {
                        itemBinder.bindItem(itemView, file, position);
                    }
                }
            });
        } else {
            imageView.setPadding(0, 0, 0, 0);
            ImageLoader.loadBitmapCenterCrop(imageView, file);
            // A recycled holder may still carry the placeholder listener, so it is cleared and a
            // filled slot does not react to taps.
            itemView.setOnClickListener(null);
        }
    }
}

/*
 * Shows one keyword card with an optional picture and a bold gradient-text word, and reports taps
 * to an ItemBinder. It can also animate the word's gradient from left to right on request.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.KeyWordBean;
import com.lorvevia.ergedd.view.gradientextview.GradienTextView;
import com.lorvevia.ergedd.view.gradientextview.Orientation;

import app.course.listener.ItemBinder;
import app.util.AppUtils2;
import app.util.ImageLoader;
import app.tracking.ViewClickTracker;

public class WordViewHolder extends RecyclerView.ViewHolder {
    public final GradienTextView nameView;
    public final RoundedImageView picView;

    public WordViewHolder(@NonNull View itemView) {
        super(itemView);
        RelativeLayout mainLayout = itemView.findViewById(R.id.main_layout);
        nameView = itemView.findViewById(R.id.tvName);
        picView = itemView.findViewById(R.id.ivPic);
    }

    public void bind(KeyWordBean data, int position, ItemBinder listener, int count) {
        String poster = data.icon;
        if (!TextUtils.isEmpty(poster)) {
            ImageLoader.loadImageWithPlaceholder(poster, picView,
                    true, R.drawable.default_audeo_image_square);
        }
        // The bold typeface comes from AppUtils2. Turning off font padding removes the extra space
        // Android adds above and below the glyphs, so the word sits tighter in the card.
        nameView.setTypeface(AppUtils2.getBoldTypeface(itemView.getContext()));
        nameView.setIncludeFontPadding(false);
        nameView.setText(data.word);

        // The listener is replaced on every bind, so taps report the latest data and position.
        // When the binder is null it only runs the tracker.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                if (listener != null) {
                    listener.bindItem(itemView, data, position);
                }
            }

        });
    }

    public void animateGradient(boolean needAni, long duration) {
        if (needAni) {
            // A duration of zero or less falls back to 1000, so 0 or -5 animate over 1000 and 400
            // animates over 400. With needAni false nothing happens.
            nameView.animateOrientation(Orientation.LEFT_TO_RIGHT, duration > 0 ? duration : 1000);
        }
    }
}

/*
 * Shows one review card: a left padding that depends on the row, a card image with the word_en and
 * word_zh images, and a horn. bind sets the background and horn state from the adapter's selected
 * and animating flags. It also installs a click listener on the card that reports the current item
 * and its position to the SyvaZoSourceListener. Image loads are skipped when a view already shows
 * the same URL.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;

import app.syvazo.listener.SyvaZoSourceListener;
import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ImageLoader;

import app.tracking.ViewClickTracker;

public class SyvaZoReviewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_funlearnreview_main)
    public View mainView;

    @BindView(R.id.item_funlearnreview_lay)
    public View layView;

    @BindView(R.id.item_funlearnreview_title_horn)
    public ImageView titleHornView;

    @BindView(R.id.item_funlearnreview_img)
    public ImageView imgView;

    @BindView(R.id.item_funlearnreview_txt_01)
    public ImageView txtView01;

    @BindView(R.id.item_funlearnreview_txt_02)
    public ImageView txtView02;

    public SyvaZoSource source;
    /**
     * Pixel values for 16dp and 10dp, computed once per holder in the constructor.
     */
    public int paddingLarge;
    public int paddingSmall;

    public SyvaZoSourceListener listener;

    public SyvaZoReviewHolder(@NonNull View itemView, SyvaZoSourceListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        paddingLarge = DensityUtils.dp2px(16.0F);
        paddingSmall = DensityUtils.dp2px(10.0F);
    }

    /**
     * Static accessors that the anonymous click listener in bind uses to read this holder's
     * current fields.
     */
    public static SyvaZoSourceListener getListener(SyvaZoReviewHolder holder) {
        return holder.listener;
    }

    public static SyvaZoSource getSource(SyvaZoReviewHolder holder) {
        return holder.source;
    }

    public void bind(SyvaZoSource source, boolean flag, int position, boolean animating) {
        this.source = source;
        // Only the first card gets the wider 16dp left inset; every other card gets 10dp.
        if (position == 0) {
            mainView.setPadding(paddingLarge, 0, 0, 0);
        } else {
            mainView.setPadding(paddingSmall, 0, 0, 0);
        }

        loadImage(imgView, this.source.word_card);

        loadImage(txtView01, this.source.word_en);
        loadImage(txtView02, this.source.word_zh);

        // Three cases: selected and animating starts the horn; selected but not animating stops
        // it; unselected gets the normal background and a stopped horn.
        if (flag) {
            layView.setBackgroundResource(R.drawable.ic_syvazo_review_card_select_bg);
            if (animating) {
                startHornAnimation();
            } else {
                stopHornAnimation();
            }
        } else {
            layView.setBackgroundResource(R.drawable.ic_syvazo_review_card_normal_bg);
            stopHornAnimation();
        }

        // A new listener is set on every bind. It captures this bind's position, while the source
        // is read from the field at click time, and this same bind has just set that field.
        layView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                AppUtils2.disableViewTwoSeconds(v);
                if (getListener(SyvaZoReviewHolder.this) != null) {
                    getListener(SyvaZoReviewHolder.this).onSourceChanged(getSource(SyvaZoReviewHolder.this), position);
                }
            }
        });
    }

    public final void loadImage(ImageView imageView, String url) {
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(url)) {
            return;
        }
        imageView.setTag(url);
        ImageLoader.loadImageScaled(url, imageView, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * There is no stop first, so a horn that is already running keeps going, because
     * AnimationDrawable.start has no effect while running.
     */
    public final void startHornAnimation() {
        AnimationDrawable anim = (AnimationDrawable) titleHornView.getDrawable();
        if (anim != null) {
            anim.start();
        }
    }

    public final void stopHornAnimation() {
        AnimationDrawable anim = (AnimationDrawable) titleHornView.getDrawable();
        if (anim != null) {
            anim.stop();
        }
        titleHornView.setImageResource(R.drawable.syvazo_horn_anim);
    }

}

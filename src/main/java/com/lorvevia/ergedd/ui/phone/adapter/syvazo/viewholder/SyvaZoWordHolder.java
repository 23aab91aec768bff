/*
 * Binds one card of a paged word list: two images from a SyvaZoSource, a previous button, a
 * hold-to-record button, and next and play buttons that report to a shared SyvaZoPlayListener.
 * ButterKnife.bind in the constructor resolves to SyvaZoWordHolder_ViewBinding, which fills the
 * view fields and routes taps to the three @OnClick methods. Those methods read the source and
 * position stored by bind, so bind must run before any tap, and each callback is skipped when the
 * listener is null.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;

import app.syvazo.listener.SyvaZoPlayListener;
import app.util.AppUtils2;
import app.util.ImageLoader;

public class SyvaZoWordHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind and read later by the click handlers; null until the first bind.
     */
    public SyvaZoSource syvaZoSource;
    public int position;

    @BindView(R.id.item_funlearnword_word_content)
    public ImageView wordContentView;

    @BindView(R.id.item_funlearnword_img_content)
    public ImageView imgContentView;

    @BindView(R.id.item_funlearnword_btn_previous)
    public ImageView previousBtnView;

    @BindView(R.id.item_funlearnword_btn_record)
    public ImageView recordBtnView;

    public SyvaZoPlayListener listener;

    public SyvaZoWordHolder(@NonNull View itemView, SyvaZoPlayListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind(SyvaZoSource syvaZoSource, int position) {

        this.syvaZoSource = syvaZoSource;
        this.position = position;

        // loadImage skips the request when the view's tag already holds the same URL, so rebinding
        // an unchanged card does not load its images again.
        loadImage(wordContentView, syvaZoSource.word_en);
        loadImage(imgContentView, this.syvaZoSource.word_card);

        // The first card has no previous one; INVISIBLE rather than GONE keeps the button's space
        // so the other buttons stay in place.
        if (position == 0) {
            previousBtnView.setVisibility(View.INVISIBLE);
        } else {
            previousBtnView.setVisibility(View.VISIBLE);
        }

        // Returning true consumes every touch, so the record button never gets click or long-click
        // events; each bind replaces the previous touch listener.
        recordBtnView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press, release and cancel are forwarded. Moves and any other actions are ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onStart();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null) {
                        listener.onStop();
                    }
                }
                return true;
            }
        });
    }

    public final void loadImage(ImageView imageView, String imageUrl) {
        // The tag works as a cache key: a null tag (first use) or a different URL stores the new
        // URL and loads, while a match returns without loading.
        if (imageView.getTag() != null && imageView.getTag().equals(imageUrl)) {
            return;
        } else {
            imageView.setTag(imageUrl);
        }
        ImageLoader.loadImageScaled(imageUrl, imageView, ImageView.ScaleType.CENTER_INSIDE);
    }

    @OnClick(R.id.item_funlearnword_btn_next)
    public void onNextClicked(View view) {
        AppUtils2.disableViewTwoSeconds(view);
        if (listener != null) {
            listener.onPageChanged(this.position);
        }
    }

    @OnClick(R.id.item_funlearnword_btn_play)
    public void onPlayClicked(View view) {
        AppUtils2.disableViewTwoSeconds(view);
        wordContentView.startAnimation(AppUtils2.createPulseAnimation(2, 1000));
        if (listener != null) {
            listener.onSourceReady(syvaZoSource);
        }
    }

    @OnClick(R.id.item_funlearnword_btn_previous)
    public void onPreviousClicked(View view) {
        AppUtils2.disableViewTwoSeconds(view);
        if (listener != null) {
            listener.onError(this.position);
        }
    }
}

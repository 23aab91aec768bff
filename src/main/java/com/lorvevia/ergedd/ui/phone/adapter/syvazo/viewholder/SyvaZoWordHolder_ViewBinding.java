/*
 * Connects a SyvaZoWordHolder to its layout: the constructor looks up each required view by id,
 * stores it in the holder's fields and attaches click listeners for the previous, next and play
 * buttons, and unbind reverses this. The record button is only looked up here, because its touch
 * handling is set by the holder's bind. The three button views are kept in fields so unbind can
 * detach their listeners.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SyvaZoWordHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    public SyvaZoWordHolder target;

    public View previousBtnClickView;
    public View nextBtnClickView;
    public View playBtnClickView;

    @UiThread
    public SyvaZoWordHolder_ViewBinding(final SyvaZoWordHolder target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not an ImageView; the quoted text names the
        // field in that error.
        target.wordContentView = Utils.findRequiredViewAsType(source, R.id.item_funlearnword_word_content, "field 'wordContentView'", ImageView.class);
        target.imgContentView = Utils.findRequiredViewAsType(source, R.id.item_funlearnword_img_content, "field 'imgContentView'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.item_funlearnword_btn_previous, "field 'previousBtnView' and method 'onPreviousClicked'");
        target.previousBtnView = Utils.castView(view, R.id.item_funlearnword_btn_previous, "field 'previousBtnView'", ImageView.class);
        previousBtnClickView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until a posted
        // runnable re-enables them, so a quick double tap calls onPreviousClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPreviousClicked(v);
            }
        });
        target.recordBtnView = Utils.findRequiredViewAsType(source, R.id.item_funlearnword_btn_record, "field 'recordBtnView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.item_funlearnword_btn_next, "method 'onNextClicked'");
        nextBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_funlearnword_btn_play, "method 'onPlayClicked'");
        playBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SyvaZoWordHolder target = this.target;
        // A second unbind throws, since the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.wordContentView = null;
        target.imgContentView = null;
        target.previousBtnView = null;
        target.recordBtnView = null;

        // Detaching the listeners stops these views from calling back into a released holder.
        previousBtnClickView.setOnClickListener(null);
        previousBtnClickView = null;
        nextBtnClickView.setOnClickListener(null);
        nextBtnClickView = null;
        playBtnClickView.setOnClickListener(null);
        playBtnClickView = null;
    }
}

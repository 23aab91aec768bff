/*
 * Dialog that shows an image title and left and right image buttons, each drawn from a resource id
 * passed to the constructor. Layout inflation, ButterKnife binding and setupButtons run in that
 * order in the constructor. A button click is tracked, closes the dialog and then calls
 * onLeftClick or onRightClick, and any dismissal reports onDismiss. Each listener call is skipped
 * unless the context is an Activity that is not finishing.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;

public class SyvaZoBackDialog extends Dialog {

    @BindView(R.id.syvazo_dialog_title)
    public ImageView titleView;
    @BindView(R.id.syvazo_dialog_left)
    public ImageView leftView;
    @BindView(R.id.syvazo_dialog_right)
    public ImageView rightView;

    public Context context;
    /**
     * Drawable resource ids, applied with setImageResource in setupButtons.
     */
    public int titleResId;
    public int leftResId;
    public int rightResId;

    public ActionListener listener;

    public interface ActionListener {
        void onLeftClick();

        void onRightClick();

        void onDismiss();
    }

    public SyvaZoBackDialog(Context context,
                              int title,
                              int left,
                              int right,
                              ActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.titleResId = title;
        this.leftResId = left;
        this.rightResId = right;
        // Must run before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_syvazo_back_layout,
                null);
        setContentView(contentView);
        // Requires the content view. The fields it sets are used right after by setupButtons.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // No callback without a live Activity, for example once the host is finishing.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // The back key cancels and so dismisses the dialog, which reaches onDismiss. The line
        // above makes outside touches do nothing.
        setCancelable(true);
        if (getWindow() != null) {
            // An empty drawable replaces the default window background, leaving only the layout
            // visible.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        setupButtons();
    }

    /**
     * Final because the constructor calls it. It reads the three resource ids, so they are stored
     * before this runs.
     */
    public final void setupButtons() {
        titleView.setImageResource(titleResId);
        leftView.setImageResource(leftResId);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                // dismiss triggers the dismiss listener, so a click yields onDismiss as well as
                // the button callback.
                dismiss();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            }
        });
        rightView.setImageResource(rightResId);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                dismiss();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Guarded so that dismissing an already closed dialog does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}

/*
 * Plain dialog showing a text message with left and right text buttons, labelled from constructor
 * arguments. The constructor inflates the layout, binds the three views through ButterKnife, then
 * fills them in setupButtons. Each button click is tracked, closes the dialog and calls its
 * ActionListener method, and any dismissal reports onDismiss. Every listener call is skipped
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;

public class CourseBackDialog extends Dialog {

    @BindView(R.id.coursedialog_message)
    public TextView msgView;
    @BindView(R.id.coursedialog_left)
    public TextView leftView;
    @BindView(R.id.coursedialog_right)
    public TextView rightView;

    public Context context;
    public String message;
    public String leftText;
    public String rightText;

    public ActionListener listener;

    public interface ActionListener {
        void onLeftClick();

        void onRightClick();

        void onDismiss();
    }

    public CourseBackDialog(Context context,
                            String message,
                            String left,
                            String right,
                            ActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.leftText = left;
        this.rightText = right;
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_course_back_layout,
                null);
        setContentView(contentView);
        // Binding needs the content view set first, and setupButtons below needs the bound fields,
        // so this order is fixed.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skips the callback when there is no live Activity, for example while the host is
                // finishing.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // The back key cancels the dialog, which also dismisses it and reaches onDismiss. Touches
        // outside do not close it.
        setCancelable(true);
        if (getWindow() != null) {
            // An empty drawable replaces the default window background, so only the inflated
            // layout is drawn.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        setupButtons();
    }

    /**
     * Final because the constructor calls it, so subclasses cannot change what runs on a partly
     * built dialog.
     */
    public final void setupButtons() {
        msgView.setText(message);
        leftView.setText(leftText);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                // Dismissing also fires the dismiss listener, so the listener receives onDismiss
                // as well as onLeftClick.
                dismiss();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            }
        });
        rightView.setText(rightText);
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
        // The guard makes repeated calls harmless, for instance a caller dismissing after a button
        // already did.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}

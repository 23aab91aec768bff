/*
 * Dialog with two image buttons, relearn and next, each of which closes it and then calls the
 * matching ActionListener method. The constructor inflates the layout, binds both views through
 * ButterKnife and attaches the click handlers in setupButtons. It sets no dismiss listener and
 * cannot be cancelled.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;

public class CourseCompleteDialog extends Dialog {

    @BindView(R.id.coursecomplete_relearn)
    public ImageView relearnView;

    @BindView(R.id.coursecomplete_next)
    public ImageView nextView;

    public Context context;

    public ActionListener listener;

    public interface ActionListener {
        void onRelearnClick();

        void onNextClick();
    }

    public CourseCompleteDialog(Context context,
                            ActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Requested before setContentView, because window features cannot be added after content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_course_complete_layout,
                null);
        setContentView(contentView);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it, so it stays up until a button or
        // code calls dismiss.
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        // Needs the fields bound above, so it runs last in the constructor.
        setupButtons();
    }

    public final void setupButtons() {
        relearnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                dismiss();
                // The callback is skipped unless the context is a live Activity, so a click while
                // the host finishes only closes the dialog.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (listener != null) {
                        listener.onRelearnClick();
                    }
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                dismiss();
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (listener != null) {
                        listener.onNextClick();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Dismisses only while showing, so extra calls do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}

/*
 * A confirmation dialog whose layout and button wiring are all set up in the constructor, with
 * both buttons routed to this class's onClick. Either button closes the dialog, and only the OK
 * button then forwards the click to the listener given through setOkClickListener. show() does
 * nothing when the owning Activity is finishing or the dialog is already visible.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorvevia.ergedd.R;

import app.tracking.ViewClickTracker;

/**
 * 退出投屏dialog
 */
public class ExitDlnaDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public Button okButton;
    public Button cancelButton;
    public View.OnClickListener okClickListener;

    public ExitDlnaDialog(Context context) {
        super(context);
        this.context = context;
        // The feature must be requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_dlna);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            // A BitmapDrawable with no bitmap replaces the default window frame, so only the
            // layout's own background is drawn.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }

        okButton = findViewById(R.id.button_ok);
        cancelButton = findViewById(R.id.button_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ViewClickTracker.onClick(view);
        switch (view.getId()) {
            case R.id.button_ok:
                // Closing comes first, so the OK listener always runs with this dialog already
                // dismissed.
                dismiss();
                if (okClickListener != null)
                okClickListener.onClick(view);
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public void show() {
        // The context must be an Activity, since it is cast to one here; the dialog is never shown
        // over an Activity that is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            if(isShowing()){
                return;
            }
            super.show();
        }
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }
}

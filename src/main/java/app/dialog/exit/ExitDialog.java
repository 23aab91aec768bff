/*
 * Builds a title-less dialog from dialog_game_exit with an empty window background, and routes
 * both buttons to onClick. Showing and both answers go through track, which records nothing until
 * setPageName or setDialogKey has given a page name.
 */
package app.dialog.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorvevia.ergedd.R;

import app.util.EventTracker;

/**
 * Asks before a game page is left: "cancel" only closes the dialog, "exit" closes it and tells the
 * listener. Shows and answers are tracked under the page name (dialog key) the caller gives.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public interface ExitListener {
        void onConfirm();
    }

    public Context context;
    public Button okButton;
    public Button cancelButton;
    public ExitListener listener;
    public String pageName;

    public ExitDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_exit);
        // Only outside taps are ignored. The back key still cancels the dialog, and that bypasses
        // onClick, so no answer is tracked.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        okButton = findViewById(R.id.button_ok);
        cancelButton = findViewById(R.id.button_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setDialogKey(String key) {
        setPageName(key);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setConfirmText(int resId) {
        okButton.setText(resId);
    }

    @Override
    public void onClick(View view) {
        // Closes first, so the dialog is gone before the listener acts on the page.
        dismiss();
        if (view == okButton) {
            track("confirm");
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            track("cancel");
        }
    }

    @Override
    public void show() {
        // Over a finishing activity nothing is shown or tracked. A non-activity context is always
        // shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        track("show");
    }

    private void track(String action) {
        // With pageName "game", a confirm is tracked as "exit.confirm" under "game".
        if (!TextUtils.isEmpty(pageName)) {
            EventTracker.track(pageName, "exit." + action);
        }
    }
}

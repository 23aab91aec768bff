package app.shared.core.feature.paint.widget.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lorvevia.ergedd.R;

/**
 * Asks, on leaving a painting with unsaved changes, whether to save it: save calls onConfirm, the
 * other choice calls exit. A null listener makes both choices just close the dialog.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void exit();
    }

    public ConfirmDialogListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.paint_exit_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.paint_exit_save), (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.paint_exit_leave), (dialog, which) -> {
            if (listener != null) {
                listener.exit();
            }
        });
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
}

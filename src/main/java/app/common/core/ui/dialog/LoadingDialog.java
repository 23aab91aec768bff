package app.common.core.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.lorvevia.ergedd.R;

/**
 * A spinner with the loading text, shown while a screen waits for its work.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
    }
}

package app.shared.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.ELoginActivity;

/**
 * Asks the user to log in before going on: "log in" opens the login page (a LoginEvent follows the
 * login), the other button runs the caller's listener. An empty message shows the default one.
 */
public class LoginDialog extends AlertDialog {

    public LoginDialog(Activity activity, View.OnClickListener leaveListener, String message) {
        super(activity);
        setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.paint_login_message) : message);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.paint_login_go),
                (dialog, which) -> ELoginActivity.start(activity, 0));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.paint_login_leave), (dialog, which) -> {
            if (leaveListener != null) {
                leaveListener.onClick(getButton(BUTTON_NEGATIVE));
            }
        });
    }
}

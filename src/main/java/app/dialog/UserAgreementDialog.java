/*
 * Wraps an AppCompat AlertDialog that asks the user to accept the user agreement and privacy
 * policy. The constructor inflates the layout, creates a non-cancelable dialog, and fills the tips
 * text with a formatted sentence whose policy names become tappable links. The right button
 * dismisses the dialog, stores acceptance under key_user_agreement in AppPrefs and then calls
 * onAgree. The left button only calls onDisagree. After release(), show() does nothing because the
 * dialog reference is null.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvevia.ergedd.R;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.util.DensityUtils;
import app.util.DeviceInfo;
import app.util.PrivacySpanUtils;
import app.tracking.ViewClickTracker;

/**
 * 用户协议和隐私协议弹框
 */
public class UserAgreementDialog implements View.OnClickListener {

    public Context context;
    public final Window window;
    public WindowManager.LayoutParams layoutParams;
    public AlertDialog dialog;
    /**
     * The dialog width is the screen width minus the pixel size of 90dp. For example, if dp2px(90)
     * returns 270 on a 1080-wide screen, the dialog is 810 wide.
     */
    public final int dialogWidth;
    public final TextView tipsView;
    public AgreementListener listener;

    public UserAgreementDialog(Context ctx) {
        this.context = ctx;
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_user_agreement_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.BDAlertDialog)
                .setView(view);
        dialog = builder.create();
        window = dialog.getWindow();
        if (window != null) {
            layoutParams = window.getAttributes();
        }

        tipsView = view.findViewById(R.id.tv_tips);
        view.findViewById(R.id.tv_left_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_right_btn).setOnClickListener(this);

        dialogWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(90.0F);
        String appName = DeviceInfo.getAppName(ctx);
        String userAgreement = AppContextHolder.getApplication().getString(R.string.privacy_policy);
        String privacyProtocol = AppContextHolder.getApplication().getString(R.string.privacy_protocol);
        // The app name and the two policy labels fill the format string. The same three strings
        // are passed again to buildLinkSpannable, along with the terms and help URLs and the two
        // label resource ids.
        String format = ctx.getString(R.string.user_agreement_des, appName, userAgreement,
                privacyProtocol);

        // A transparent highlight stops TextView from painting a coloured block behind a link
        // while it is tapped.
        tipsView.setHighlightColor(ctx.getResources().getColor(R.color.transparent));
        tipsView.setText(PrivacySpanUtils.buildLinkSpannable(ctx, format, AppConstants.termsUrl, AppConstants.helpUrl,
                R.string.privacy_policy, R.string.privacy_protocol, appName, userAgreement, privacyProtocol));
        // Without LinkMovementMethod, the clickable spans in the text would not respond to taps.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());

        // The back key cannot close the dialog, so it only goes away through the buttons or
        // dismissDialog/release.
        dialog.setCancelable(false);
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Unlike dismissDialog, this also drops the dialog, so this wrapper cannot show it again.
     */
    public void release() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void show() {
        // The context must be an Activity because of the cast; nothing is shown over a finishing
        // Activity.
        if (context != null && !((Activity) context).isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            try {
                if (dialog != null) {
                    dialog.show();
                    // Gravity, width and background are applied after dialog.show(), once the
                    // AlertDialog has built its window, so its own setup does not replace them.
                    window.setGravity(Gravity.CENTER);
                    layoutParams.width = dialogWidth;
                    window.setAttributes(layoutParams);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            } catch (Exception e) {
                // Any failure while showing is only printed and is not passed to the caller.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickTracker.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left_btn:
                if (listener != null) {
                    // Disagreeing stores nothing and leaves the dialog open; what happens next is
                    // up to the listener.
                    listener.onDisagree();
                }
                break;
            case R.id.tv_right_btn:
                dismissDialog();
                // Acceptance is saved before onAgree runs, so the listener can already read the
                // stored flag.
                AppPrefs.getInstance(context).setBooleanValue("key_user_agreement", true);
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            default:
                break;
        }

    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener {
        void onDisagree();

        void onAgree();
    }
}

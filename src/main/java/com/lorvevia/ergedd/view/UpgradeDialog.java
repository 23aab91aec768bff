/*
 * Shows an upgrade prompt with a title, a message, a cancel button and an OK button, where
 * forceUpdate decides whether outside taps and the back key can close it and which cancel label is
 * shown. Both buttons close the dialog through dismiss(), and the confirmed flag tells dismiss()
 * whether to run the cancel listener. The OK button then also runs its own listener. show() logs a
 * tracking event carrying upgradeType, but only when the dialog really appears.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.track.TrackSdk;

import app.util.AppUtils2;

public class UpgradeDialog extends Dialog {

    @BindView(R.id.dialog_title)
    public CommonTextView titleText;
    @BindView(R.id.dialog_message)
    public CommonTextView message;
    @BindView(R.id.button_cancel)
    public CommonTextView cancelBtn;
    @BindView(R.id.button_ok)
    public CommonTextView confirmBtn;

    public boolean forceUpdate = false;

    public boolean confirmed = false;

    public int upgradeType = 1;

    public final Context context;

    public View.OnClickListener okClickListener;
    public View.OnClickListener cancelClickListener;

    public UpgradeDialog(Context context, boolean forceUpdate, int upgradeType) {
        super(context);
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.upgradeType = upgradeType;
        // The window feature has to be requested before setContentView adds any content, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        setCanceledOnTouchOutside(!forceUpdate);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Binding has to come after setContentView so the views exist, and before the cancel label
        // is set, because cancelBtn is null until then.
        ButterKnife.bind(this);
        if (forceUpdate) {
            cancelBtn.setText(R.string.update_app_force_cancel);
        } else {
            cancelBtn.setText(R.string.cancel);
        }
    }

    public void setMessageText(String text) {
        this.message.setText(text);
    }

    public void setTitleText(String text) {
        // Both null and "" fall back to the default warning title.
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.update_app_warn_title);
        }
        this.titleText.setText(text);
    }

    @Override
    public void dismiss() {
        // Every dismissal runs the cancel listener, including outside taps, except one that the OK
        // button confirmed.
        super.dismiss();
        if (confirmed) {
            return;
        }
        if (cancelClickListener != null) {
            cancelClickListener.onClick(getCurrentFocus());
        }
    }

    @OnClick(R.id.button_cancel)
    public void onCancelClick(View view) {
        AppUtils2.disableViewOneSecond(view);
        // Clearing the flag makes the following dismiss() run the cancel listener.
        confirmed = false;
        dismiss();
    }

    // Only swallows the back key when the update is forced; other keys are passed on.
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && forceUpdate)
                || super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.button_ok)
    public void onOkClick(View view) {
        AppUtils2.disableViewOneSecond(view);
        // Must be set before dismiss(), which reads it, so the cancel listener does not run.
        confirmed = true;
        dismiss();
        // This runs after dismiss(), so the dialog is already closed when the OK listener gets the
        // clicked button.
        if (okClickListener != null) {
            okClickListener.onClick(view);
        }
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    /**
     * The listener is called from dismiss() with getCurrentFocus(), which can be null, not with
     * the button.
     */
    public void setmCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    public void show() {
        // The context has to be an Activity, because the cast throws on any other Context.
        if (context == null || ((Activity) context).isFinishing()) return;
        // Calling show() again while the dialog is visible logs no second event.
        if (isShowing()) return;
        // The int becomes a string by concatenation, so type 1 is sent as "1".
        TrackSdk.onEvent("app", "upgrade", upgradeType + "", "show", null);
        super.show();
    }
}

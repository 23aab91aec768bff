/*
 * Exit prompt with three buttons. The centre button sends the user to the home screen and closes
 * the dialog, the left one reports onCancel without closing it, and the right one just closes it.
 * Any dismissal while the owning Activity is not finishing reports onDismiss, so the callback
 * hears about the centre and right buttons as well as a back press or an outside tap.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;

import app.util.DensityUtils;
import app.core.common.util.ViewUtils;

public class ExitAppDialog extends Dialog {
    public Context context;
    public OnExitDialogListener callback;

    @BindView(R.id.exitdialog_content)
    public LinearLayout contentContainer;

    public ExitAppDialog(Context context, OnExitDialogListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_exit_app_layout, null));
        // Binding needs the content view already set, since the views are found in the dialog's
        // window.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A non-Activity context never gets onDismiss.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) return;
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            }
        });
        setCancelable(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        ViewUtils.adaptContentView(context, contentContainer);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @OnClick(R.id.exitdialog_center_btn)
    public void onCenterBtnClicked() {
        Intent it = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets the home intent start from any Context, not only an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(it);
        dismiss();
    }

    @OnClick(R.id.exitdialog_left_btn)
    public void onLeftBtnClicked() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @OnClick(R.id.exitdialog_right_btn)
    public void onRightBtnClicked() {
        dismiss();
    }

    /**
     * 退出回调
     */
    public interface OnExitDialogListener {

        void onCancel();

        void onDismiss();

    }

    @Override
    public void show() {
        super.show();

        // Width is forced to 300dp after super.show() on each show, while height keeps whatever
        // the window had.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = DensityUtils.dp2px(300.0F);
        this.getWindow().setAttributes(layoutParams);
    }
}

/*
 * A confirmation dialog with a title, a message, an OK button and an optional cancel button. It is
 * built either directly or through the nested Builder, which collects settings in a string-keyed
 * map and turns them into constructor arguments in create(). Nothing is inflated until show(),
 * which requests a titleless window, shows the dialog, sets the chosen layout, sizes the window to
 * the shorter screen side, fills in the texts and wires both buttons. The layout must contain the
 * dialog_title, dialog_message, button_ok and button_cancel views that show() looks up. Each
 * button dismisses the dialog first and then calls its listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonButton;
import com.lorvevia.ergedd.view.CommonTextView;

import app.tracking.ViewClickTracker;
import app.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息提示Dialog <br>
 */
public class MessageDialog extends ProgressDialog {

    /**
     * -1 means no custom layout, in which case show() skips setContentView.
     */
    public int layoutId = -1;
    public Context context;
    public String title = null;
    public String message = null;
    public boolean showCancelButton = true;
    public Window window;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Only the full constructor fills width, window and layoutParams. With the one-argument
     * constructor they stay 0 and null, so show() leaves the window size alone.
     */
    public int width = 0;
    public View.OnClickListener okListener = null;
    public View.OnClickListener cancelListener = null;
    public String okText;
    public String cancelText;
    /**
     * This copy of the outside-touch setting exists because show() applies it again after
     * super.show(). The Builder writes both this field and the Dialog's own setting.
     */
    private boolean canceledOnTouchOutside = true;

    public MessageDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        this.context = context;
    }

    public MessageDialog(
            Context context,
            String title,
            String message,
            String okText,
            String cancelText,
            Boolean showCancelButton,
            int layoutId,
            View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.okListener = okListener;
        this.title = title;
        this.message = message;
        this.layoutId = layoutId;
        this.cancelListener = cancelListener;
        this.okText = okText;
        this.cancelText = cancelText;
        this.showCancelButton = showCancelButton;
        this.context = context;
        window = getWindow();
        if (window != null) {
            layoutParams = window.getAttributes();
        }

        int viewWidth = DensityUtils.getScreenWidth();
        // The width is the smaller of the two screen dimensions. For example, screen width 1080
        // and height 2340 give 1080, and the same pair swapped by rotation also gives 1080.
        width = Math.min(DensityUtils.getScreenHeight(), viewWidth);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // The context must be an Activity because it is cast here. Showing over a finishing
        // Activity, or showing a second time, is skipped.
        if (context != null && !((Activity) context).isFinishing()) {
            if (isShowing()) {
                return;
            }
            // A window feature can only be requested before the decor view exists, so the request
            // is made only on the first show.
            if (getWindow().peekDecorView() == null) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            super.show();
            // The layout is set after super.show() so that it replaces the progress view
            // ProgressDialog creates on its first show.
            if (layoutId != -1) {
                setContentView(layoutId);
            }
            setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The transparent background leaves the layout's own shape as the only visible frame.
            if (layoutParams != null && window != null) {
                layoutParams.width = width;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            TextView titleTextView = (CommonTextView) findViewById(R.id.dialog_title);
            TextView messageTextView = (CommonTextView) findViewById(R.id.dialog_message);
            if (title != null) {
                titleTextView.setText(title);
            }
            if (message != null) {
                messageTextView.setText(message);
            }
            Button cancelButton = (CommonButton) findViewById(R.id.button_cancel);
            // The cancel button is only hidden, not removed, so cancelText and its click handler
            // are still applied to it.
            if (showCancelButton) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            Button okButton = (CommonButton) findViewById(R.id.button_ok);
            if (okText != null) {
                okButton.setText(okText);
            }
            if (cancelText != null) {
                cancelButton.setText(cancelText);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    // Dismissal happens before cancelListener runs, so the listener sees the
                    // dialog already closed; the OK handler below follows the same order.
                    MessageDialog.this.dismiss();

                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    MessageDialog.this.dismiss();

                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });
        }

    }

    /**
     * Unset keys are simply absent from the map and read back as null in create().
     */
    public static class Builder {
        // 参数列表
        public Map<String, Object> params;

        public Builder() {
            params = new HashMap<String, Object>();
            params.clear();
        }

        // 设置弹出框的显示内容
        public Builder setMessage(String message) {
            params.put("MESSAGE", message);
            return this;
        }

        public Builder setTitle(String title) {
            params.put("TITLE", title);
            return this;
        }

        public Builder setCancelText(String message) {
            params.put("CANCEL_MESSAGE", message);
            return this;
        }

        public Builder setOkText(String message) {
            params.put("OK_MESSAGE", message);
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            params.put("LAYOUT_ID", layoutId);
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            params.put("OK_LISTENER", okListener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            params.put("CANCEL_LISTENER", cancelListener);
            return this;
        }

        public Builder setTouchCancelOutside(Boolean touchCancelOutside) {
            params.put("TOUCH_CANCEL_OUTSIDE", touchCancelOutside);
            return this;
        }

        // 生成messageDialog对象
        public MessageDialog create(Context context) {

            String message = (String) params.get("MESSAGE");
            String okText = (String) params.get("OK_MESSAGE");
            String cancelText = (String) params.get("CANCEL_MESSAGE");
            String title = (String) params.get("TITLE");
            View.OnClickListener okListener = (View.OnClickListener) params.get("OK_LISTENER");
            View.OnClickListener cancelListener = (View.OnClickListener) params.get("CANCEL_LISTENER");
            // The stored Integer is unboxed here, so setLayoutId must be called before create().
            int layoutId = (Integer) params.get("LAYOUT_ID");
            Boolean touchCancelOutside = (Boolean) params.get("TOUCH_CANCEL_OUTSIDE");
            Boolean showCancel = true;
            // No setter stores CANCEL_SHOW, so showCancel defaults to true unless that key was put
            // into params directly.
            Object showCancelObject = params.get("CANCEL_SHOW");
            if (showCancelObject != null) {
                showCancel = (Boolean) showCancelObject;
            }

            MessageDialog dialog = new MessageDialog(
                    context,
                    title,
                    message,
                    okText,
                    cancelText,
                    showCancel,
                    layoutId,
                    okListener,
                    cancelListener
            );
            // Only an explicit true enables cancelling on an outside touch. A missing or false
            // value disables it, even though the field defaults to true for dialogs not built
            // here.
            if (touchCancelOutside != null && touchCancelOutside) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.canceledOnTouchOutside = true;
            } else {
                dialog.setCanceledOnTouchOutside(false);
                dialog.canceledOnTouchOutside = false;
            }
            return dialog;
        }


    }
}

/*
 * Promotional dialog that shows one activity image from an ActivityDataBean, opens its link when
 * tapped and logs show, click and cancel events through TrackSdk. The constructor builds the
 * window and binds the bean. show uses a stored activity id in AppPrefs to decide whether to
 * appear. dismiss logs a cancel unless the image click set clicked first, then notifies the
 * optional listener.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ActivityDataBean;
import com.lorvevia.track.TrackSdk;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.router.UrlUtils;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.DeviceInfo;

public class ActivityDialog extends Dialog {
    public final Context context;
    public String link = "";
    /**
     * Taken from the bean. When false, the dialog appears only if no activity id has been stored
     * yet.
     */
    public boolean showEveryTime = false;

    @BindView(R.id.actvity_image)
    public RoundedImageView imageView;
    @BindView(R.id.close)
    public ImageView closeView;
    public final DialogInterface.OnDismissListener dismissListener;
    public int activityId = -1;
    public boolean clicked = false;

    public ActivityDialog(Context context, ActivityDataBean bean) {
        this(context, bean, null);
    }


    public ActivityDialog(Context context, ActivityDataBean bean, DialogInterface.OnDismissListener listener) {
        super(context);
        this.context = context;
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_activity_dialog);
        // Binding needs the inflated layout, so it follows setContentView.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        this.dismissListener = listener;
        int height = DensityUtils.getScreenHeight();
        int width = DensityUtils.getScreenWidth();
        int minSize = Math.min(width, height);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
        // The window is as wide as the shorter screen side, so its width is the same in portrait
        // and landscape.
        attrs.width = minSize;
        dialogWindow.setAttributes(attrs);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        bindData(bean);
    }

    public final void bindData(ActivityDataBean bean) {
        int screenMinSize = Math.min(DeviceInfo.getScreenWidth(context), DeviceInfo.getScreenHeight(context));
        int imageWidth = screenMinSize - AppUtils2.dpToPx(14) * 2 - AppUtils2.dpToPx(36) * 2;
        // Height keeps a 258:313 ratio to width. For example, a width of 516 gives 516*313/258 =
        // 626.
        int imageHeight = imageWidth * 313 / 258;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        params.addRule(RelativeLayout.BELOW, closeView.getId());
        params.addRule(RelativeLayout.LEFT_OF, closeView.getId());
        // The negative top and right margins pull the image 12dp up and to the right from its spot
        // below and left of the close button.
        params.setMargins(AppUtils2.dpToPx(36), AppUtils2.dpToPx(-12), AppUtils2.dpToPx(-12), AppUtils2.dpToPx(0));
        imageView.setLayoutParams(params);
        activityId = bean.getId();
        String image = bean.getImage();
        link = bean.getLink();
        showEveryTime = bean.isEvery_bootstrap_alert();
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.loadImageWithPlaceholder(image, imageView, true, R.drawable.default_video_image);
        }
    }

    @OnClick(R.id.actvity_image)
    public void rootClick() {
        // Set before dismiss so that dismiss does not also log a cancel.
        clicked = true;
        TrackSdk.onEvent("function_click", "dialog_click", link, "click", AppState.INSTANCE.getLastView());
        if (!TextUtils.isEmpty(link)) {
            UrlUtils.openUrl(link);
        }
        dismiss();
    }

    @OnClick(R.id.close)
    public void closeClick() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            if (!clicked) {
                TrackSdk.onEvent("function_click", "dialog_click", link, "cancel", AppState.INSTANCE.getLastView());
            }
            super.dismiss();
            // Reset so that a later show and dismiss of the same dialog is logged as a cancel
            // again unless the image is tapped.
            clicked = false;
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        }
    }

    @Override
    public void show() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        int lastActivityId = AppPrefs.getInstance(AppContextHolder.getApplication()).getActivityId();
        // Any stored id blocks the dialog, not only this dialog's id. Once one activity dialog has
        // been shown, others without showEveryTime stay hidden.
        if (!showEveryTime && lastActivityId != -1) {
            return;
        }
        AppPrefs.getInstance(AppContextHolder.getApplication()).setActivityId(activityId);
        TrackSdk.onEvent("function_show", "dialog_show", link, null, "home");
        super.show();
    }
}

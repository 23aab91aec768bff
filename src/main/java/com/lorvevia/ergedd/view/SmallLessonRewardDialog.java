/*
 * Shows a reward image in a title-less dialog that closes on outside touch. The constructor sets
 * the content view, lets ButterKnife fill the annotated fields, sets the window width to the
 * smaller screen dimension, and loads the image. Clicking the content area or the look button
 * dismisses the dialog, then calls the listener with which = 0. show() and dismiss() are guarded
 * so they do nothing when the state already fits.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class SmallLessonRewardDialog extends Dialog {

    /**
     * show() casts this to Activity, so the dialog must be created with an Activity context.
     */
    public final Context context;
    public final DialogInterface.OnClickListener clickListener;
    @BindView(R.id.reward_image)
    public RoundedImageView imageView;
    @BindView(R.id.reward_content_layout)
    public RelativeLayout contentLayout;
    @BindView(R.id.grown_plan_reward_look)
    public CommonTextView lookBtn;


    /**
     * @param context  context
     * @param onClickListener ClickListener，点击contentlayout和查看按钮，先dismiss，然后执行clickListener的onClick函数
     */
    public SmallLessonRewardDialog(Context context, String imageUrl, DialogInterface.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_small_lesson_reward_dialog);
        // Binding has to come after setContentView, since the bound views are looked up in the
        // content.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }

        this.clickListener = onClickListener;

        int height = DensityUtils.getScreenHeight();
        // Taking the smaller of width and height gives the portrait width even in landscape.
        int width = Math.min(DensityUtils.getScreenWidth(), height);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Runs after binding, so imageView is already set.
        loadImage(imageUrl);
    }

    /**
     * 加载奖励图片
     */
    public final void loadImage(String url) {
        // For an empty URL, nothing is loaded and the image view keeps what the layout gave it.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImageWithPlaceholder(url, imageView, true, R.drawable.default_video_image);
        }
    }

    @Override
    public void dismiss() {
        // rootClick always calls this, so the guard keeps dismissing a dialog that is not showing
        // a no-op.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @OnClick({R.id.grown_plan_reward_look, R.id.reward_content_layout})
    public void rootClick(View view) {
        AppUtils2.disableViewTwoSeconds(view);
        switch (view.getId()) {
            case R.id.grown_plan_reward_look:
            case R.id.reward_content_layout:
                dismiss();
                if (clickListener != null) {
                    // which is always 0, so the listener cannot tell which of the two views was
                    // clicked.
                    clickListener.onClick(this, 0);
                }
                break;
        }
    }

    @Override
    public void show() {
        // Skips showing for a missing or finishing Activity, and skips a second show while already
        // visible.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        super.show();
    }
}

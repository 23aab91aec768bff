/*
 * Shows a rating prompt dialog with three buttons and records the outcome in AppPrefs. The market
 * and no-more buttons store RATING_DONE_TIME, set rated and raise ratingDone before dismissing.
 * The feedback button opens a web page and dismisses without setting that flag. dismiss() then
 * writes the current time as the rating time whenever ratingDone is still false, so feedback,
 * outside taps and back presses all reset the time instead of ending the prompts.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.WebActivity;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.util.EventTracker;

public class ChooseDialog extends Dialog {
    public Context context;
    /**
     * Set only by the market and no-more handlers; dismiss() reads it to decide whether to
     * overwrite the stored rating time.
     */
    private boolean ratingDone;

    @BindView(R.id.dialog_message)
    public TextView message;

    public ChooseDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去title，必须在setContentView之前
        setContentView(R.layout.dialog_market);
        setCanceledOnTouchOutside(true);
        // Binding must follow setContentView so the layout's views exist when message is looked
        // up.
        ButterKnife.bind(this);

        message.setText("你觉得星星乐园好用吗？");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every close. The stored rating time ends as the current time unless a
        // button handler marked the rating as done before calling dismiss().
        if (!ratingDone)
            AppPrefs.getInstance(AppContextHolder.getApplication()).setRatingTime(System.currentTimeMillis());
    }

    @Override
    public void show() {
        // The cast assumes the dialog was built with an Activity context. A finishing activity is
        // skipped, so show() does nothing instead of attaching a window to it.
        if (context != null && !((Activity) context).isFinishing()) {
            if (isShowing())
                return;

            super.show();
        }
    }

    @OnClick(R.id.btn_feedback)
    public void feedback(View v) {
        WebActivity.start(context, AppConstants.FEEDBACK_URL);
        EventTracker.track("rating.indicator", "feedback.click");
        this.dismiss();
    }

    @OnClick(R.id.btn_market)
    public void gotoMarket(View v) {
        try {
            EventTracker.track("rating.indicator", "rating.click");
            Uri uri = Uri.parse("market://details?id=com.example.kidsapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            // Reached only if startActivity did not throw. When starting the market intent fails,
            // the exception skips these writes, ratingDone stays false, and dismiss() stores the
            // current time instead.
            AppPrefs.getInstance(AppContextHolder.getApplication()).setRatingTime(AppConstants.RATING_DONE_TIME);
            AppPrefs.getInstance(AppContextHolder.getApplication()).setRated(true);
            ratingDone = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dismiss();
    }

    @OnClick(R.id.btn_nomore)
    public void noMore(View v) {
        EventTracker.track("rating.indicator", "cancel.click");
        AppPrefs.getInstance(AppContextHolder.getApplication()).setRatingTime(AppConstants.RATING_DONE_TIME);
        AppPrefs.getInstance(AppContextHolder.getApplication()).setRated(true);
        ratingDone = true;
        this.dismiss();
    }


}

/*
 * Shows a small top-anchored dialog with a progress bar, a status text and a toggle that mirrors
 * and changes the shared open flag in AdSwitchManager. Callers set a Status first and then call
 * updateProgress. That method fills the bar, shows or hides the warning text, and enables or locks
 * the toggle according to the status. It then shows the dialog and starts a three-second timer
 * that dismisses it. Toggle taps flip both the button and the manager, and report the manager's
 * resulting flag to the status listener.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

import app.core.common.module.ad.AdSwitchManager;
import app.core.common.module.listener.OnAdSwitchListener;
import app.util.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class AdSwitchDialog extends Dialog {
    public TextView titleText;
    public TextView runningOutText;
    public ProgressBar progressBar;
    public ToggleButton switchToggle;
    public Context context;
    public OnAdSwitchListener statusListener;
    /**
     * Reads the toggle's current state and sets the opposite on both the toggle and the manager.
     * It then reports isOpen() rather than the toggle, so the listener sees the manager's value.
     */
    public View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (switchToggle.getToggleOn()) {
                switchToggle.setToggleOff();
                AdSwitchManager.getInstance().setOpen(false);
            } else {
                switchToggle.setToggleOn();
                AdSwitchManager.getInstance().setOpen(true);
            }

            boolean status = AdSwitchManager.getInstance().isOpen();

            if (statusListener != null) {
                statusListener.onSwitchChanged(status);
            }
        }
    };
    /**
     * Starts at NONE. updateProgress reads it, so setStatus must come first for a new status to
     * take effect.
     */
    public int status = NONE;
    /**
     * Handle of the pending auto-dismiss timer, kept so a later call can cancel it.
     */
    private Disposable dismissDisposable;

    public AdSwitchDialog(@NonNull Context context) {
        super(context, R.style.DialogNoBg);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_status_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window win = this.getWindow();
        if (win != null) {
            // An empty BitmapDrawable replaces the theme's window background.
            win.setBackgroundDrawable(new BitmapDrawable());
            win.setGravity(Gravity.TOP);
            WindowManager.LayoutParams params = win.getAttributes();
            // With TOP gravity, y pushes the dialog 50dp down from the top edge.
            params.y = DensityUtils.dp2px(50.0F);
            win.setAttributes(params);
        }

        initViews(view);
    }

    private void initViews(View view) {
        titleText = view.findViewById(R.id.tv_status);
        progressBar = view.findViewById(R.id.pb);
        switchToggle = view.findViewById(R.id.switch_toggle);
        runningOutText = view.findViewById(R.id.tv_running_out);

        boolean isOpen = AdSwitchManager.getInstance().isOpen();
        titleText.setText(R.string.playing_with_no_ad);
        // Starts in sync with the manager's flag as it stands at construction.
        switchToggle.setToggle(isOpen, false);

        switchToggle.setOnClickListener(switchClickListener);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void dismiss() {
        // The guard makes extra calls harmless, because the timer's onNext and onComplete both
        // call dismiss in turn.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void setStatusListener(OnAdSwitchListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Source-only IntDef: lint checks that setStatus gets one of the three constants, but at run
     * time any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NONE, RUNNING_OUT, RUN_OUT})
    public @interface Status {
    }

    public static final int NONE = 0;
    public static final int RUNNING_OUT = 1;
    public static final int RUN_OUT = 2;

    /**
     * 设置显示的状态
     */
    public void setStatus(@Status int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    public void showWithAutoDismiss() {
        // Cancelling the old timer means each call restarts the countdown at three seconds instead
        // of stacking dismissals.
        if (dismissDisposable != null) {
            dismissDisposable.dispose();
        }
        Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        dismissDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        dismiss();
                    }
                });

        // show() returns early when already showing, so repeated calls restart the timer but add
        // no more windows.
        show();
    }

    public void updateProgress(int pro, int total) {
        // Negative progress is clamped to 0; for example, pro -5 with total 10 shows 0 of 10. Any
        // exception from the bar is swallowed, so the status update still runs.
        try {
            progressBar.setMax(total);
            progressBar.setProgress(Math.max(pro, 0));
        } catch (Exception ignore) {
        }
        boolean isOpen = AdSwitchManager.getInstance().isOpen();

        if (getStatus() == NONE) {
            runningOutText.setVisibility(View.GONE);
            // Reattaching the listener undoes the removal done in RUN_OUT, making the toggle
            // usable again.
            switchToggle.setOnClickListener(switchClickListener);
            switchToggle.setToggle(isOpen, false);
        } else if (getStatus() == RUNNING_OUT) {
            runningOutText.setVisibility(View.VISIBLE);
            switchToggle.setOnClickListener(switchClickListener);
            runningOutText.setText(R.string.guoguo_is_almost_running_out);
            switchToggle.setToggle(isOpen, false);
        } else if (getStatus() == RUN_OUT) {
            runningOutText.setVisibility(View.VISIBLE);
            // In RUN_OUT the toggle stops responding and is shown off, and the manager is closed
            // whatever it held before.
            switchToggle.setOnClickListener(null);
            runningOutText.setText(R.string.guoguo_is_almost_run_out);
            switchToggle.setToggle(false, false);
            AdSwitchManager.getInstance().setOpen(false);
        }

        showWithAutoDismiss();
    }

    @Override
    public void show() {
        if (context != null) {
            // The cast requires an Activity context. A null context or a finishing activity means
            // nothing is shown.
            if (((Activity) context).isFinishing()) return;
            if (isShowing()) return;
            super.show();
        }
    }
}

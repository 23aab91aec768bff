/*
 * Shows a full-screen rest or sleep screen chosen by an integer "mode" extra: 1 uses the rest
 * background and sound, 2 the sleep ones, and any other value sets no image and plays nothing.
 * onCreate reads the mode, then updateBackground sets the picture and plays the sound, and tapping
 * the background replays it. The back key is ignored. The unlock button opens a
 * parent-confirmation dialog, and its confirm listener calls exitAfterConfirm. That method records
 * the time for sleep or resets the play timer for rest, posts a RestFinishEvent and finishes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import app.tracking.ViewClickTracker;
import app.event.RestFinishEvent;
import app.util.PlayTimer;
import app.util.SoundEffects;
import app.util.AppUtils2;

public class RestActivity extends UIBaseActivity {

    /**
     * Stays 0 until onCreate reads the extra, so updateBackground and clickBg do nothing if called
     * before then.
     */
    public int mode = 0;
    @BindView(R.id.button)
    public ImageView button;
    @BindView(R.id.bg)
    public ImageView bg;

    /**
     * A null context is ignored, so no screen opens and no error is raised.
     */
    public static void start(Context context, int mode) {
        if (context != null) {
            Intent intent = new Intent(context, RestActivity.class);
            intent.putExtra("mode", mode);
            context.startActivity(intent);
        }
    }

    public final void updateBackground() {
        switch (mode) {
            case 1:
                bg.setImageResource(R.drawable.bg_rest);
                SoundEffects.play(R.raw.rest);
                break;
            case 2:
                bg.setImageResource(R.drawable.bg_sleep);
                SoundEffects.play(R.raw.sleep);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.bg)
    public void clickBg() {
        switch (mode) {
            case 1:
                SoundEffects.play(R.raw.rest);
                break;
            case 2:
                SoundEffects.play(R.raw.sleep);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.button)
    public void clickUnlickBtn() {
        // The listener passed last runs on confirmation: it reports the click to the tracker and
        // then leaves through exitAfterConfirm.
        new UnlockDialog(currentActivity, "请确认您是家长", null, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ViewClickTracker.onClick(view);
                exitAfterConfirm();
            }
        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_rest);
        // Keeps the display awake for as long as this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // Must be read before updateBackground, which switches on it; a missing extra gives 0,
        // which matches no case.
        mode = getIntent().getIntExtra("mode", 0);
        updateBackground();
        // Hides the system bars so the screen fills the display.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    /**
     * The empty body swallows the back key without calling super, so back never closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    public final void exitAfterConfirm() {
        // Sleep mode stores the current time; rest mode instead resets the shared PlayTimer
        // instance.
        if (mode == 2) {
            AppUtils2.recordCurrentTime(currentActivity);
        }
        if (mode == 1) {
            PlayTimer.getInstance().reset();
        }
        // The event is posted before finish so listeners learn that the rest screen has ended.
        EventBus.getDefault().post(new RestFinishEvent());
        finish();
    }
}

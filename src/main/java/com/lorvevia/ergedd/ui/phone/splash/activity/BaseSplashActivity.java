/*
 * Gates app start-up behind a user agreement: onCreate runs initAfterAgreement at once when the
 * stored flag is set, and otherwise shows UserAgreementDialog, whose onAgree continues start-up
 * and whose onDisagree finishes. init does housekeeping and may divert to RestActivity when both
 * AppUtils2 time-limit checks return true. Otherwise it ends in navigateNext, a hook for
 * subclasses. An optional intro sound plays once loaded and is released after destruction.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.dialog.UserAgreementDialog;
import app.event.RestFinishEvent;
import app.util.AppConfigCache;
import app.util.AppUtils2;
import app.util.StorageUtils;
import app.util.TextUtil;
import app.util.ToastUtil;
import app.startup.AppInitializer;

public class BaseSplashActivity extends UIBaseActivity implements UserAgreementDialog.AgreementListener {

    public TextView rlayoutJumpSplashText;
    public LinearLayout rlayoutJumpSplashForGDT;
    public RelativeLayout mADContainerLayout;

    public UserAgreementDialog privacyDialog;

    /**
     * Ensures init starts RestActivity at most once per instance, even if init runs again.
     */
    public boolean restPending = true;

    public SoundPool soundPool = null;
    public int soundId;

    /**
     * Runs only from the runnable that onDestroy posts when soundPool was non-null, and it clears
     * the field.
     */
    private void releaseSoundPool() {
        if (soundId >= 0)
            this.soundPool.stop(soundId);
        this.soundPool.release();
        this.soundPool.setOnLoadCompleteListener(null);
        this.soundPool = null;
    }

    /**
     * Acts only on the first launch, when the stored first-use time is -1, and stamps the current
     * time so later launches skip it. With several storages, download-to-sdcard is true only if
     * internal space is below 524288000 and external space is above it: internal 400000000 with
     * external 600000000 gives true, while internal 600000000 gives false.
     */
    public final void initCacheSettings() {
        long useFirstTime = AppPrefs.getInstance(AppContextHolder.getApplication()).getUseFirstTime();
        if (useFirstTime == -1) {
            AppPrefs.getInstance(AppContextHolder.getApplication()).setUseFirstTime(System.currentTimeMillis());
            if (StorageUtils.hasMultipleStorage()) {
                long extFreeSpace = StorageUtils.getAvailableSpaceFor(this, "video-cache", Boolean.TRUE);
                long internalFreeSpace = StorageUtils.getAvailableSpaceFor(this, "video-cache", Boolean.FALSE);
                if (internalFreeSpace < 524288000L && extFreeSpace > 524288000L) {
                    AppPrefs.getInstance(AppContextHolder.getApplication()).setDownloadToSdcard(true);
                } else {
                    AppPrefs.getInstance(AppContextHolder.getApplication()).setDownloadToSdcard(false);
                }
            } else {
                AppPrefs.getInstance(AppContextHolder.getApplication()).setDownloadToSdcard(false);
            }
        }
    }

    /**
     * play is issued from the load listener because a sample cannot play before loading finishes.
     * Any exception is printed and the splash stays silent.
     */
    public final void initSound() {
        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(getApplicationContext(), R.raw.ergedd_introduce, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(soundId, 1f, 1f, 0, 0, 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flagEnabled is set before init, since init may reach a subclass navigateNext that overwrites
     * it on first entry.
     */
    public final void initAfterAgreement() {
        AppConstants.flagEnabled = AppPrefs.getInstance(this).isFirstEnterApp();
        init();
    }

    public final void ensureDeviceId() {
        // Stores the current-date string as install time only when none is stored, keeping the
        // first launch's value.
        if (TextUtils.isEmpty(AppPrefs.getInstance(this).getInstallTime())) {
            AppPrefs.getInstance(this).setInstallTime(TextUtil.getCurrentDate());
        }
    }

    public final void showPrivacyDialog() {
        privacyDialog = new UserAgreementDialog(currentActivity);
        privacyDialog.setListener(this);
        privacyDialog.show();
    }

    public final void checkStorageSpace() {
        // The bound is inclusive: exactly 157286400 available still shows the warning.
        if (StorageUtils.getAvailableSpace(currentActivity, Environment.DIRECTORY_MOVIES) <= 157286400L) {
            ToastUtil.showNonEmptyMessage("快没存储空间了，请清理 SD 卡或者内存。");
        }
    }

    @Override
    public void onDisagree() {
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onAgree() {
        initAfterAgreement();
        AppInitializer.initAfterAgreement(AppContextHolder.getApplication(), true);
        AttributionSdk.getAttributionManger().attribute(0);
        TrackSdk.onEvent("app","privacyagreement","agree");
    }

    /**
     * Empty hook reached at the end of init or on a RestFinishEvent; subclasses override it to
     * open the next screen.
     */
    public void navigateNext() {

    }

    public final void init() {
        AppUtils2.initAnalytics(this);

        LocalDatabaseHelper.getHelper().fixDataBase();
        StorageUtils.clearExpiredCache(getApplication());
        initCacheSettings();
        checkStorageSpace();

        AppConfigCache.INSTANCE.fetchConfig();

        //限时段
        if (AppUtils2.shouldShowTimeLimit(currentActivity)) {
            // 是否超出时段
            if (AppUtils2.isRecordTimedOut(currentActivity)) {
                // 启动限时段页面
                if (restPending) {
                    // On this path init returns without navigateNext; onEventMainThread calls
                    // navigateNext once a RestFinishEvent is delivered.
                    RestActivity.start(currentActivity, 2);
                    restPending = false;
                }
                return;
            }
        }

        // 处理非法使用方式
        if (AppUtils2.isNotBlockedVersion(currentActivity)) {
            // If this check returns true, the process exits with status -1 and navigateNext is
            // never reached.
            System.exit(-1);
        }

        navigateNext();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        ensureDeviceId();
        ButterKnife.bind(this);
        // The stored agreement flag decides the path: set means start-up runs now, unset defers it
        // to the dialog's onAgree.
        if (AppPrefs.getInstance(this).getBooleanValue("key_user_agreement")) {
            initAfterAgreement();
        } else {
            showPrivacyDialog();
        }

        if (AppPrefs.getInstance(this).isEnableSplashSound()) {
            initSound();
        }
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            // Release is deferred 2000 ms on the main looper rather than done during
            // super.onDestroy.
            new Handler(Looper.getMainLooper()).postDelayed(() -> releaseSoundPool(), 2000);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onEventMainThread(RestFinishEvent emptyModel) {
        navigateNext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

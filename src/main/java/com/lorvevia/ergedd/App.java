/*
 * Application subclass that sets up process-wide libraries at startup. onCreate first gives
 * non-main processes their own WebView data directory. Once the user has agreed, it then stops
 * early in any non-main process. Otherwise it loads a native library, sets up error reporting,
 * routing, the context holder, initializers, user state, lifecycle callbacks, Hawk storage, Glide,
 * Fresco and tracking. It ends by recording startRunTime and app ids. Process names come from
 * ActivityManager's running-process list matched against this pid.
 */
package com.lorvevia.ergedd;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.LoadedApkHuaWei;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.LogInterceptor;
import com.orhanobut.hawk.NoEncryption;

import app.core.AppContextHolder;
import app.core.AppIds;
import app.core.AppPrefs;

import app.router.Router;
import lib.crash.sdk.api.CrashReporter;
import lib.crash.sdk.api.ErrorReporter;
import com.bumptech.glide.request.target.ViewTarget;
import com.lorvevia.track.TrackGlobalContext;
import app.startup.AppInitializer;

import java.util.List;

public class App extends Application {

    public static String cachedProcessName = null;

    /**
     * When onCreate finished its set-up; the app-duration statistics measure from here.
     */
    public long startRunTime;

    /**
     * Boxes the field. The value stays 0 if onCreate returned early or has not reached its last
     * lines.
     */
    public Long getStartRunTime() {
        return startRunTime;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so classes in secondary dex files can load before onCreate
        // runs.
        MultiDex.install(this);
    }

    /**
     * A null process name compares unequal, so an unknown name counts as non-main.
     */
    public boolean isMainProcess(Context context) {
        return "com.yt1024.yterge.video".equals(getProcessName(context));
    }

    public final void configureWebView() {
        // Any exception here is swallowed, so startup goes on without a WebView suffix.
        try {
            boolean user_agreement = isUserAgreed();
            // 隐私update协议 && webview支持多进程
            if (user_agreement && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String process = getCurrentProcessName(this);
                if (!"com.yt1024.yterge.video".equals(process)) {
                    // Uses the process name as the suffix, or ".webview" when the name is blank or
                    // null.
                    WebView.setDataDirectorySuffix(chooseSuffix(process, ".webview"));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Caches the first name found in a static field. A null result is not cached, so the next call
     * queries again.
     */
    public String getProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (appProcessInfo.pid == pid) {
                cachedProcessName = appProcessInfo.processName;
                return cachedProcessName;
            }
        }
        return null;
    }

    /**
     * Unlike getProcessName, this caches nothing and queries ActivityManager on every call.
     */
    public String getCurrentProcessName(Context context) {
        if (null == context) {
            return null;
        }
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo procInfo : activityManager.getRunningAppProcesses()) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Example: chooseSuffix("  ", ".webview") returns ".webview", and a non-blank name is returned
     * unchanged.
     */
    public String chooseSuffix(String s, String suffix) {
        return isBlank(s) ? suffix : s;
    }

    public final void registerCallbacks() {
        // Both registrations share one instance, so the activity counters and the ON_START
        // observer share state.
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl.getInstance());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ActivityLifecycleCallbacksImpl.getInstance());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        configureWebView();
        // Before agreement every process runs the full set-up. After agreement only the main
        // process continues.
        if (isUserAgreed() && !isMainProcess(this)) {
            return;
        }
        loadNativeLibrary();
        initErrorReporter();
        Router.init(this);
        // Set before registerCallbacks, because the callbacks look up the Application through
        // AppContextHolder.
        AppContextHolder.setApplication(this);
        AppInitializer.preInit(this);
        AppInitializer.initAfterAgreement(this, false);
        User.init();
        resetCounter();

        // 处理华为手机里面做的验证
        LoadedApkHuaWei.hookHuaWeiVerifier(this);

        //注册
        registerCallbacks();
        initHawk();
        // Makes Glide keep its request under this id rather than the view's plain tag, so other
        // code can still use setTag.
        ViewTarget.setTagId(R.id.glide_tag);
        // SimpleDraweeView (the fun-learn screens) needs Fresco; its Java decoders are enough here.
        Fresco.initialize(this, null, null, false);
        TrackGlobalContext.getInstance(this);

        startRunTime = System.currentTimeMillis();
        AppIds.initAppIds(this);
    }

    public final void initErrorReporter() {
        // For every report, adds one fixed extra pair, logs the report and flushes CrashReporter.
        ErrorReporter.init(new ErrorReporter.Handler() {
            @Override
            public void handle(ErrorReporter.Report report) {
                String extraKey = "extraKey";
                String extraValue = "extraValue";
                report.addExtra(extraKey, extraValue);
                Log.e("error", report.toString());
                CrashReporter.flush();
            }
        });
    }

    public final void initHawk() {
        // LocalDatabaseHelper runs first, so an exception from it also skips building Hawk. Either
        // failure is only logged.
        try {
            LocalDatabaseHelper.init(this);
            Hawk.init(this)
                    .setEncryption(new NoEncryption())
                    .setLogInterceptor(new LogInterceptor() {
                        @Override
                        public void onLog(String msg) {
                            Log.d("Hawk", msg);
                        }
                    })
                    .build();
        } catch (Exception e) {
            Log.e("InitHelper", e.getMessage());
        }
    }

    /**
     * 重置一些数据
     */
    public final void resetCounter() {
        // Called on each full start, so play mode returns to 0 every launch.
        AppPrefs.getInstance(this).setVideoPlayMode(0);
    }

    public final boolean isUserAgreed() {
        return AppPrefs.getInstance(this).getBooleanValue("key_user_agreement");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void onTimeChanged(Long time) {
    }

    public boolean isBlank(String s) {
        return s == null || 0 == s.trim().length();
    }

    public final void loadNativeLibrary() {
        try {
            // Catches UnsatisfiedLinkError as well, so a missing library prints a stack trace and
            // start-up continues.
            System.loadLibrary("msaoaidsec");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}

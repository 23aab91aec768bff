/*
 * Static helpers used across the app: reading bundled asset properties and fonts, fingerprinting
 * the signing certificate, starting the analytics and GYManager SDKs, checking connectivity,
 * formatting durations, building view animations, and launching installs, web pages and deep-link
 * return targets. Most methods stand alone and get the application context from AppContextHolder.
 * Several read user settings from AppPrefs, such as Wi-Fi-only, sleep hours, rest duration and
 * owned albums. The shared mutable state is the cached typefaces and the fast-click timestamp, all
 * static and unsynchronized. The deep-link path runs from showBackFloatingView to openBackUrl on
 * click, which then picks openIntentUri or openUrlInBrowser.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.OwnAlbumBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.service.AudioService;
import com.lorvevia.ergedd.ui.phone.VipWebActivity;
import com.lorvevia.ergedd.view.floatingview.FloatingMagnetView;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.router.Router;
import app.dialog.ActivityMonitor;
import app.dialog.FloatingViewListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class AppUtils2 {

    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Lazily filled caches for the typeface getters below. A null means the font is not loaded yet
     * or loading failed, so a later call tries again.
     */
    public static Typeface boldTypeface = null;
    public static Typeface regularTypeface = null;
    public static Typeface systemBoldTypeface = null;


    /**
     * Opens yt.properties from the assets on every call and returns the value for the key. A
     * missing key, a missing file or any read error gives "". Nothing is cached, so each lookup
     * rereads the file.
     */
    public static String getAssetsProperty(String paramString) {
        String str1 = "";
        Properties properties = null;
        InputStream inputStream = null;
        try {
            inputStream = AppContextHolder.getApplication().getAssets().open("yt.properties");
            properties = new Properties();
            properties.load(inputStream);
            if (properties.containsKey(paramString))
                str1 = properties.get(paramString).toString();
            // Closing here and again in finally does no harm. The finally covers the paths where
            // open or load throws before this line.
            inputStream.close();
        } catch (Exception e) {
            Logger.logDebug("utility", "getAssetsProperties e[" + e + "]");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return str1;
    }

    /**
     * Loads fonts/bold.ttf once into boldTypeface, so later calls get the cached object whatever
     * context they pass. If the asset fails to load, the exception is printed and null is
     * returned.
     */
    public static Typeface getBoldTypeface(Context paramContext) {
        try {
            if (boldTypeface == null)
                boldTypeface = Typeface.createFromAsset(paramContext.getAssets(), "fonts/bold.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return boldTypeface;
    }

    /**
     * Fingerprints the app's own signing certificate. The first entry of the package's signatures
     * is parsed as an X.509 certificate, its encoding is hashed with SHA-1, and bytesToHex turns
     * the 20-byte digest into 59 characters of upper-case hex pairs joined by colons. Only the
     * first signature is used when several exist. Checked exceptions from each step are caught and
     * printed.
     */
    public static String getSignatureSha1() {
        PackageManager packageManager = AppContextHolder.getApplication().getPackageManager();
        String packageName = AppContextHolder.getApplication().getPackageName();
        String sha1 = null;
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Signature[] signatures = packageInfo.signatures;
        Signature signature = signatures[0];
        byte[] certBytes = signature.toByteArray();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(certBytes);
        CertificateFactory certificateFactory = null;

        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }

        X509Certificate certificate = null;

        try {
            certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sha1 = bytesToHex(MessageDigest.getInstance("SHA1").digest(certificate.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return sha1;
    }

    /**
     * Same lazy caching as getBoldTypeface, for fonts/regular.ttf.
     */
    public static Typeface getRegularTypeface(Context paramContext) {
        try {
            if (regularTypeface == null)
                regularTypeface = Typeface.createFromAsset(paramContext.getAssets(), "fonts/regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return regularTypeface;
    }

    /**
     * Caches a system default typeface for the given style on the first call. The context argument
     * is not used.
     */
    public static Typeface getSystemBoldTypeface(Context paramContext) {
        try {
            if (systemBoldTypeface == null)
                systemBoldTypeface = Typeface.defaultFromStyle(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemBoldTypeface;
    }

    /**
     * Builds the analytics config in full before AppLog.init, since init consumes it. A/B testing,
     * automatic event tracking and H5 collection are on, and SDK logging is off. Messages the SDK
     * passes to the logger go to Logger.logDebug. Encryption and compression are set globally
     * through AppLog before init, and the activity is passed to init along with the application.
     */
    public static void initAnalytics(Activity context) {
        com.bytedance.applog.InitConfig config = new com.bytedance.applog.InitConfig("YOUR_APP_ID", "ergedd");
        config.setUriConfig(0);
        config.setPicker(new com.bytedance.applog.picker.Picker(AppContextHolder.getApplication(), config));
        config.setAbEnable(true);
        config.setAutoTrackEnabled(true);
        config.setH5CollectEnable(true);
        config.setLogEnable(false);
        config.setLogger(new com.bytedance.applog.ILogger() {
            @Override
            public void log(@NonNull String msg, @Nullable Throwable throwable) {
                Logger.logDebug("AppLog------->: ", msg + "");
            }
        });
        com.bytedance.applog.AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        com.bytedance.applog.AppLog.init(AppContextHolder.getApplication(), config, context);
    }

    /**
     * Initializes the GYManager SDK with cached pre-login and debug output off, then at once
     * starts a pre-login with the argument 8000. The pre-login call does not wait for the init
     * callback, and both results are only logged.
     */
    public static void initGySdk() {
        GYManager.getInstance().setDebug(false);
        GYManager.getInstance().init(GyConfig.with(AppContextHolder.getApplication()).preLoginUseCache(true).debug(false).eLoginDebug(false).channel("ergedd").callBack(new GyCallBack() {
            public void onFailed(GYResponse response) {
                Log.e("gy", "init onFailed response:" + response);
            }

            public void onSuccess(GYResponse response) {
                Log.d("gy", "init onSuccess response:" + response);
            }
        }).build());
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            public void onFailed(GYResponse response) {
                Log.e("gy", "初始化时 提前预登录失败 prelogin:" + response);
            }

            public void onSuccess(GYResponse response) {
                Log.d("gy", "初始化时 提前预登录成功 prelogin:" + response);
            }
        });
    }

    /**
     * A missing context counts as destroyed. An Activity counts as destroyed once it is finishing,
     * or once isDestroyed reports true on API 17 and above, where that method exists. Any other
     * context type returns false.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            } else if (android.os.Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }


    /**
     * True only when the mobile-data NetworkInfo reports CONNECTED. A null manager, missing info
     * or any exception gives false, and Wi-Fi state is not looked at here.
     */
    public static boolean isMobileConnected(Context paramContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns both null and "" into "", so callers can concatenate or compare without a null check.
     */
    public static String nullToEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Disables the view now and enables it again after duration milliseconds. new Handler() binds
     * to the calling thread's Looper, so this must run on a thread that has one, usually the main
     * thread, and the re-enable is posted back to it. A null view does nothing.
     */
    public static void disableViewTemporarily(final View view, long duration) {
        try {
            if (view == null) {
                return;
            }
            view.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              view.setEnabled(true);
                                          }
                                      }
                    , duration);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableViewOneSecond(final View view) {
        disableViewTemporarily(view, 1000);
    }

    public static void disableViewTwoSeconds(final View view) {
        disableViewTemporarily(view, 2000);
    }

    /**
     * One timestamp shared by every caller in the app, not kept per view.
     */
    static                  public      long                    lastClickTime = 0;
    static                  public      int                     clickIntervalMillis = 500;  //500毫秒

    /**
     * Returns true when this call comes within clickIntervalMillis of the previous one, boundary
     * included. The timestamp moves on every call, fast or not. For taps 300 ms and then 600 ms
     * apart, the second tap is fast (300 ≤ 500) and the third is not (600 > 500). The first call
     * compares against 0 and is never fast.
     */
    public static boolean isFastClick() {
        long currentMilliSeconds = System.currentTimeMillis();
        boolean isFastClick = currentMilliSeconds - lastClickTime <= clickIntervalMillis;
        lastClickTime = currentMilliSeconds;
        return isFastClick;
    }

    /**
     * Stores the tracking parameters on VipWebActivity before launching it, so they are in place
     * when the page starts. The payment URL goes to launch with a fixed base address and the
     * "payment" label.
     */
    public static void startVipPayment(Context context, String url, String order, String price, String out_trade_no) {
        VipWebActivity.setTrackParams(order, price, out_trade_no);
        VipWebActivity.launch(context, "http://pay.company.example/", "", url, "payment");
    }

    /**
     * If a package with exactly this name is installed, starts its launch intent and returns, even
     * when there is no launch intent to start. Otherwise it queues an APK download named by
     * appName.
     */
    public static void installOrLaunchApp(Context context, String appName, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo info = packageInfoList.get(i);
                String pn = info.packageName;
                if (pn.equals(packageName)) {
                    Intent it = packageManager.getLaunchIntentForPackage(packageName);
                    if (it != null) {
                        context.startActivity(it);
                    }
                    return;
                }
            }
        }
        // The listener is set before the task is queued. Only downloadEnd acts, passing
        // getLocalPath to installApk, while the start, progress and error callbacks do nothing.
        final DownloadTask downloadTask = DownloadTask.createAPKDownloadTask(appName);
        downloadTask.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void downloadStart(int downloadSize) {

            }

            @Override
            public void downloadProgress(int percent, int downloadSize) {

            }

            @Override
            public void downloadEnd(int downloadSize) {
                installApk(context, downloadTask.getLocalPath());
            }

            @Override
            public void downloadError(int totalSize) {

            }
        });
        if (downloadTask != null) {
            DownloadQueue.getInstance().add(downloadTask);
        }
    }

    /**
     * Asks the system to open the file as an APK package in a new task, which lets a non-Activity
     * context start it. Any failure is printed and nothing is shown, for example FileProvider
     * rejecting a path outside its configured roots.
     */
    public static void installApk(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 on, a content URI comes from FileProvider with authority packageName +
            // ".fileprovider". That authority must match the provider declared in the manifest.
            // Earlier versions pass a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // Without this read grant the receiving installer cannot open the app's content
                // URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(new File(apkPath));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getResourceUri(Context context, int id) {
        Resources resources = context.getResources();
        return  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(id)
                + '/' + resources.getResourceTypeName(id) + '/' + resources.getResourceEntryName(id)).toString();
    }

    /**
     * Overload that uses the application context's density.
     */
    public static int dpToPx(int dp) {
        return dpToPx(AppContextHolder.getApplication(), dp);
    }

    /**
     * Rounds half up by adding 0.5 before truncating. 10 dp at density 2.75 gives 27.5 + 0.5 = 28
     * px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads this app's own PackageInfo with no extra flags through the given context's
     * PackageManager, and any failure returns null. The lock on AppUtils2.class serializes
     * concurrent callers.
     */
    public static PackageInfo getPackageInfo2(Context paramContext) {
        PackageInfo localPackageInfo = null;
        synchronized (AppUtils2.class) {
            try {
                localPackageInfo = paramContext.getPackageManager().getPackageInfo(AppContextHolder.getApplication().getPackageName(), 0);
            } catch (Exception e) {
            }
            return localPackageInfo;
        }
    }

    /**
     * Size of the default display in pixels, as Display.getSize reports it, read through the
     * application's WindowManager.
     */
    public static Point getScreenSize() {
        WindowManager wm = (WindowManager)AppContextHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    /**
     * Scales around the view's centre. CycleInterpolator(n) maps time to sin(2πnt), which swings
     * between -1 and 1. So the scale runs from 1 up to 1.5, back through 1 down to 0.5, n times
     * over duration ms, and ends at 1.
     */
    public static Animation createPulseAnimation(int repeateCount, int duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new CycleInterpolator(repeateCount));
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    public static Animation createFlashAnimation(int repeateCount, int duration) {
        // The view fades between fully shown and hidden, repeateCount times within duration.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new CycleInterpolator(repeateCount));
        alphaAnimation.setDuration(duration);
        return alphaAnimation;
    }

    /**
     * Scans every running service for one whose class name equals AudioService; Integer.MAX_VALUE
     * lifts the count cap. A null ActivityManager gives false. On newer Android versions
     * getRunningServices reports only the caller's own services, which is enough for this check.
     */
    public static boolean isAudioServiceRunning() {
        ActivityManager manager = (ActivityManager) AppContextHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AudioService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pins the dialog's window to the bottom, stretches it to the full screen width and applies
     * the dialog_animation_bottom window animation. The layout params are read from the window,
     * changed, and written back with setAttributes, because changing the object alone does not
     * update the window.
     */
    public static void applyBottomDialogStyle(AlertDialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation_bottom);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Translates horizontally towards x pixels. With the sine from CycleInterpolator the view
     * swings between +x and -x repeateCount times and ends where it started.
     */
    public static Animation createHorizontalShakeAnimation(int repeateCount, int duration, float x) {
        TranslateAnimation translateAnimation = new  TranslateAnimation(0,x,0,0);
        //CycleInterpolator(x) x轴摆动次数
        translateAnimation.setInterpolator(new CycleInterpolator(repeateCount));
        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    /**
     * Same pattern on the vertical axis with a fixed 10-pixel swing, so the view moves between +10
     * and -10 pixels.
     */
    public static Animation createVerticalShakeAnimation(int repeateCount, int duration) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 10f);
        translateAnimation.setInterpolator(new CycleInterpolator(repeateCount));
        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    /**
     * Formats a millisecond duration as hours:minutes, each part padded to at least two digits.
     * Seconds are dropped and hours do not wrap. For 5,400,000 ms, hours = 1 and minutes = 90 % 60
     * = 30, giving "01:30"; 100 hours gives "100:00".
     */
    public static String formatDuration(long duration) {
        StringBuilder powerStr = new StringBuilder();
        long minutes = (duration / (1000 * 60)) % 60;
        long hours = duration / (1000 * 60 * 60);
        if (hours < 10) {
            powerStr.append("0");
        }
        powerStr.append(hours);
        powerStr.append(":");
        if (minutes < 10) {
            powerStr.append("0");
        }
        powerStr.append(minutes);
        return powerStr.toString();
    }

    /**
     * Formats seconds as clock text, with an unpadded hour field only when there is at least one
     * full hour. Negative input is clamped to 0. 125 gives "02:05", and 3725 gives h = 1, m = 2, s
     * = 5, so "1:02:05".
     */
    public static String formatTime(int time) {
        if (time < 0) {
            time = 0;
        }
        try {
            long m = time / 60 % 60;
            long s = time % 60;
            final long h = time / (3600);
            if (h > 0) {
                return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
            }
            return String.format(Locale.getDefault(), "%02d:%02d", m, s);
        } catch (Exception e) {
            return "00:00";
        }
    }

    /**
     * Builds a label from seconds using the localized hour and minute strings. The hour part is
     * left out below one hour, and seconds are dropped. 3900 seconds gives h = 1 and m = 5, so "1"
     * plus the hour string, then "5" plus the minute string. 59 seconds gives "0" plus the minute
     * string.
     */
    public static String formatHourMinute(long sec) {
        long h = sec / 3600;
        long m = (sec - h * 3600) / 60;
        return (h > 0 ? (h + AppContextHolder.getApplication().getString(R.string.hour)) : "") + m + AppContextHolder.getApplication().getString(R.string.min);
    }

    /**
     * True only when neither mobile data nor Wi-Fi reports CONNECTED; no other transport is
     * checked.
     */
    public static boolean isNoNetwork(Context context) {
        return !isMobileConnected(context) && !isWifiConnected(context);
    }

    /**
     * Returns false for exactly one combination of package name, version name and version code,
     * and also when PackageInfo cannot be read. Any exception while comparing falls through to
     * true.
     */
    public static boolean isNotBlockedVersion(Context context) {
        try {
            PackageInfo packageInfo = AppUtils2.getPackageInfo2(context);
            if (packageInfo == null) {
                return false;
            }
            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            if (packageName.equals("com.company.exampleapp.video") && versionName.equals("3.23.0.release") && versionCode == 32300) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isWifiConnected(Context paramContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Navigates through the Router to the common web view route, passing the URL and using
     * className as the page title. Routing errors are printed.
     */
    public static void openWebView(Context context, String url, String className) {
        try {
            Router.getInstance().buildPostcard(Uri.parse("exampleapp://company.example/home/commonwebView")).withString("url", url).withString("title", className).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image named by the video_play_vip_image config value, with vip_open_default as the
     * placeholder. When the value is empty the view is left unchanged.
     */
    public static void loadVipImage(ImageView view) {
        String vipUrl = AppConfigCache.INSTANCE.getConfigString("video_play_vip_image", "");
        if (!TextUtils.isEmpty(vipUrl)) {
            ImageLoader.loadImageWithPlaceholder(vipUrl, view, true, R.drawable.vip_open_default);
        }
    }

    /**
     * A rest duration of 0 means no limit is set. Otherwise the elapsed time from PlayTimer is
     * compared directly, boundary included, so both values must be in the same unit.
     */
    public static boolean isExpired() {
        AppPrefs pref = AppPrefs.getInstance(AppContextHolder.getApplication());
        long restDuration = pref.getRestDuration();
        if (restDuration == 0) {
            return false;
        }
        long currentPlaySecond = PlayTimer.getInstance().getElapsedTime();

        return currentPlaySecond >= restDuration;
    }

    public static boolean isLoggedIn() {
        return User.getCurrent() != null;
    }

    /**
     * Wi-Fi always counts; mobile data counts only when the Wi-Fi-only setting is off.
     */
    public static boolean isNetworkUsable(Context context) {
        AppPrefs pref = AppPrefs.getInstance(context);
        return (!pref.isWifiOnly() && isMobileConnected(context)) || isWifiConnected(context);
    }

    /**
     * True when the Wi-Fi-only setting is on and mobile data is connected, even if Wi-Fi is
     * connected too.
     */
    public static boolean isMobileTimedOut(Context context) {
        AppPrefs pref = AppPrefs.getInstance(context);
        return pref.isWifiOnly() && isMobileConnected(context);
    }

    public static boolean shouldShowTimeLimit(Context context) {
        return AppPrefs.getInstance(context).isSleepControl() && isInAllowedTimeRange(context);
    }

    /**
     * Converts local wall-clock time to milliseconds since midnight, ignoring seconds, and
     * compares it with the stored sleep and getup times, which must use the same scale. The window
     * wraps past midnight. With sleep at 21:00 (75,600,000) and getup at 07:00 (25,200,000), both
     * 22:30 (81,000,000) and 06:00 (21,600,000) fall inside, while 12:00 does not.
     */
    public static boolean isInAllowedTimeRange(Context context) {
        Date date = new Date();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        long currentTime = hours * 3600000L + minutes * 60000L;
        AppPrefs pref = AppPrefs.getInstance(context);
        long sleepTime = pref.getSleepTime();
        long getupTime = pref.getGetupTime();
        return currentTime >= sleepTime || currentTime < getupTime;
    }

    /**
     * True once more than two hours (7,200,000 ms) have passed since the time stored by
     * recordCurrentTime. A stored 0 always counts as timed out.
     */
    public static boolean isRecordTimedOut(Context context) {
        long startTime = AppPrefs.getInstance(context).getLastSleepCheck();
        long timeOut = 2 * 60 * 60 * 1000;  // 2 hours
        long currentTime = System.currentTimeMillis();
        return currentTime - startTime > timeOut;
    }

    public static void recordCurrentTime(Context context) {
        long currentTime = System.currentTimeMillis();
        AppPrefs.getInstance(context).setLastSleepCheck(currentTime);
    }

    // 检查专辑的权限是否已过期
    public static boolean hasAlbumAccess(int albumId) {
        // Non-positive ids never match an owned album.
        if (albumId <= 0) {
            return false;
        }
        AppPrefs pref = AppPrefs.getInstance(AppContextHolder.getApplication());
        List<OwnAlbumBean> ownAlbums = pref.getOwnAlbums();
        if (ownAlbums == null || ownAlbums.size() == 0) {
            return false;
        }
        // Expiry is compared in seconds. An entry with this id grants access while now/1000 is
        // strictly below expire_at. One matching unexpired entry is enough, so duplicates with
        // older expiries make no difference, and null entries are skipped.
        for (OwnAlbumBean bean : ownAlbums) {
            if (bean == null) continue;
            int id = bean.getAlbum_id();
            long timestamp = bean.getExpire_at();
            long currentTime = System.currentTimeMillis() / 1000;
            if (albumId == id && currentTime < timestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a floating back button for the current deep link. Nothing is shown when the back URL
     * is empty or contains any of the three marker tokens. Title and vertical direction depend on
     * which of three source markers deepLinkSource contains, checked in order. A button name, when
     * present, is URL-decoded as UTF-8. Without one, the first marker shows nothing while the
     * other two use fixed text. An unrecognised source still shows the view, with an empty title.
     */
    public static void showBackFloatingView(Context context) {
        if (!TextUtils.isEmpty(AppConstants.deepLinkBackUrl) &&
                (AppConstants.deepLinkBackUrl.contains("__BACK_URL__") || AppConstants.deepLinkBackUrl.contains("__BACKURL__") || AppConstants.deepLinkBackUrl.contains("__KSBACKURL__"))) {
            return;
        }
        if (TextUtils.isEmpty(AppConstants.deepLinkBackUrl)) {
            return;
        }
        String title = "";
        boolean isVerticalReverse = false;
        if (!TextUtils.isEmpty(AppConstants.deepLinkSource) && AppConstants.deepLinkSource.contains("oppo")) {
            if (TextUtils.isEmpty(AppConstants.deepLinkButtonName)) {
                return;
            }
            try {
                title = "< " + URLDecoder.decode(AppConstants.deepLinkButtonName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            isVerticalReverse = false;
        } else if (!TextUtils.isEmpty(AppConstants.deepLinkSource) && AppConstants.deepLinkSource.contains("vivo")) {
            if (TextUtils.isEmpty(AppConstants.deepLinkButtonName)) {
                title = "< 返回 vivo";
            } else {
                try {
                    title = "< " + URLDecoder.decode(AppConstants.deepLinkButtonName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isVerticalReverse = true;
        } else if (!TextUtils.isEmpty(AppConstants.deepLinkSource) && AppConstants.deepLinkSource.contains("kuaishou")) {
            if (TextUtils.isEmpty(AppConstants.deepLinkButtonName)) {
                title = "返回快手";
            } else {
                try {
                    title = URLDecoder.decode(AppConstants.deepLinkButtonName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isVerticalReverse = false;
        }
        ActivityMonitor.getInstance().showBackView(title, isVerticalReverse, AppConstants.deepLinkSource);
        // The listener is registered after the view is shown and keeps the passed context, which
        // openBackUrl casts to Activity if opening fails.
        ActivityMonitor.getInstance().setFloatingViewListener(new FloatingViewListener() {
            @Override
            public void onClick(FloatingMagnetView floatingMagnetView) {
                openBackUrl(context);
            }
        });
    }

    /**
     * Decodes the stored back URL and opens it as an intent URI for the second source marker, or
     * with ACTION_VIEW for the first and third; other sources do nothing. On any failure,
     * including a decoding error or a rejected intent, the context is finished as an Activity and
     * the floating view is dismissed.
     */
    public static void openBackUrl(Context context) {
        try {
            String urlStr = URLDecoder.decode(AppConstants.deepLinkBackUrl, "UTF-8");
            if (!TextUtils.isEmpty(AppConstants.deepLinkSource)) {
                if (AppConstants.deepLinkSource.contains("vivo")) {
                    AppUtils2.openIntentUri(context, urlStr);
                } else if (AppConstants.deepLinkSource.contains("oppo") || AppConstants.deepLinkSource.contains("kuaishou")) {
                    AppUtils2.openUrlInBrowser(context, urlStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) (context)).finish();
            ActivityMonitor.getInstance().dismissBackView();
        }
    }

    /**
     * Parses an android-app URI into an Intent, then adds the browsable category and clears
     * component and selector. This way only activities that accept browsable intents can be
     * resolved, and the URI cannot name a component directly. A request code of -1 asks for no
     * result. The context must be an Activity, and exceptions are rethrown so openBackUrl's
     * handler runs.
     */
    public static void openIntentUri(Context context, String urlStr) throws Exception {
        try {
            Intent intent = Intent.parseUri(urlStr, Intent.URI_ANDROID_APP_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            ((Activity) (context)).startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW in a new task. A missing handler throws
     * ActivityNotFoundException, which reaches the caller.
     */
    public static void openUrlInBrowser(Context context, String urlStr) throws Exception {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so 0xF3 becomes "fffffff3" and only the
     * last two characters are kept, while single-digit results get a leading zero. For {0x0A,
     * 0xF3} the output is "0A:F3": upper-case pairs joined by colons, with no trailing colon. An
     * empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hexChar = Integer.toHexString(bytes[i]);
            int length = hexChar.length();
            if (length == 1) {
                hexChar = "0" + hexChar;
            }
            if (length > 2) {
                hexChar = hexChar.substring(length - 2, length);
            }
            hex.append(hexChar.toUpperCase());
            if (i < (bytes.length - 1)) {
                hex.append(':');
            }
        }
        return hex.toString();
    }

    /**
     * True when any network, Wi-Fi or mobile, is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        return !isNoNetwork(context);
    }

    /**
     * "wifi", "mobile" or "none", for tracking labels.
     */
    public static String getNetworkType() {
        // Wi-Fi is checked first, so when both are connected the answer is "wifi".
        Context context = AppContextHolder.getApplication();
        if (isWifiConnected(context)) {
            return "wifi";
        }
        return isMobileConnected(context) ? "mobile" : "none";
    }

    /**
     * Detaches the view from a ViewGroup parent so it can be added elsewhere. A null view or a
     * parent that is not a ViewGroup is left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}

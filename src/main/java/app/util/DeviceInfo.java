/*
 * Collects device and app facts from the Android platform: installed packages, app label, build
 * properties, screen size, running tasks and a persistent device id. The id is generated once from
 * ANDROID_ID and build fields, stored in AppPrefs, and read back on later calls. Most string
 * getters replace an empty platform value with "N/A".
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import app.color.util.CollectionUtils;
import app.core.AppContextHolder;
import app.core.AppPrefs;

import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = AppContextHolder.getApplication().getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package, which
            // becomes false; the GET_UNINSTALLED_PACKAGES flag also lets packages removed with
            // their data kept count as installed.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            brand = "N/A";
        }
        return brand;
    }

    public static String getArch() {
        String arch = System.getProperty("os.arch");
        if (TextUtils.isEmpty(arch)) {
            arch = "N/A";
        }
        return arch;
    }

    public static String getDeviceId() {
        return getOrCreateDeviceId(AppContextHolder.getApplication());
    }

    /**
     * An empty stored id triggers generation, and the new value is written to both the current and
     * the new device id preferences, so later calls return it without regenerating.
     */
    public static String getOrCreateDeviceId(Context context) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        String deviceId = prefs.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceUuid(context);
            prefs.setDeviceId(deviceId);
            prefs.setDeviceIdNew(deviceId);
        }
        return deviceId;
    }

    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID, or one equal to this constant, is replaced by a random UUID, so for
        // such devices only the stored copy keeps the id stable.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        StringBuffer deviceId = new StringBuffer(androidId);
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            deviceId.append(brand);
        }
        String product = Build.PRODUCT;
        if (!TextUtils.isEmpty(product)) {
            deviceId.append(product);
        }
        String device = Build.DEVICE;
        if (!TextUtils.isEmpty(device)) {
            deviceId.append(device);
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            deviceId.append(model);
        }
        // The high half is the hash of ANDROID_ID plus brand, product, device and model; the low
        // half is the hash of ANDROID_ID alone. Each int hash is sign-extended to long, so a
        // negative hash fills its upper 32 bits with ones.
        return new UUID(deviceId.toString().hashCode(), androidId.hashCode()).toString();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceUuid(Context context) {
        return generateDeviceId(context);
    }

    public static String getManufacturer() {
        return TextUtil.trimOrEmpty(Build.MANUFACTURER);
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "N/A";
        }
        return model;
    }

    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = "N/A";
        }
        return osVersion;
    }

    /**
     * Both screen methods read the default display through the window service, in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * Strips a build-type suffix, so "3.23.0.release" becomes "3.23.0"; a ".debug" suffix would be
     * removed the same way.
     */
    public static String getAppVersion() {
        String versionName = "3.23.0.release";
        versionName = versionName.replace(".debug", "");
        versionName = versionName.replace(".release", "");
        return versionName;
    }

    public static boolean isHuaweiOrHonor() {
        // Matches when the lowercased, trimmed manufacturer contains either substring; a null
        // manufacturer becomes "" and yields false.
        String brand = DeviceInfo.getManufacturer().toLowerCase();
        return brand.contains("huawe") || brand.contains("honor");
    }

    public static boolean isMainActivityRunning(Context context) {
        String packageName = context.getPackageName();
        String mainActivity = MainActivity.class.getName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 10 tasks returned are scanned. A task matches when its base activity has
        // this app's package and MainActivity's class name, compared case-insensitively.
        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(10);
        if (CollectionUtils.isEmpty(appTasks)) {
            return false;
        }
        for (int i = 0; i < appTasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = appTasks.get(i);
            String pkgName = task.baseActivity.getPackageName();
            String actName = task.baseActivity.getClassName();
            if (pkgName.equalsIgnoreCase(packageName)
                    && actName.equalsIgnoreCase(mainActivity)) {
                return true;
            }
        }
        return false;
    }

}

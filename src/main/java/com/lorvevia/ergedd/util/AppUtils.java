/*
 * Static helpers for Android process and network queries: permission checks, host extraction from
 * URLs, DNS lookup, reading a process name from the proc filesystem, and checks against running
 * tasks and processes. Failures are printed or logged and turned into empty strings, null or false
 * rather than thrown.
 */
package com.lorvevia.ergedd.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class AppUtils {

    // Checks whether the given permission is granted to this app.
    public static boolean checkPermissions(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        return (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns "" for empty input and also for a malformed URL, since result stays "" when the URL
     * constructor throws.
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = "";
        try {
            result = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Logger.logVerbose("result-->", result);
        return result;
    }


    /**
     * Resolves the name through InetAddress.getByName, which can perform a blocking DNS query; an
     * unknown host yields "" and an info log.
     */
    public static String getIP(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        String result = "";
        InetAddress iAddress = null;
        try {
            iAddress = InetAddress.getByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (iAddress == null) {
            Logger.logInfo("xxx", "iAddress ==null");
        } else {
            result = iAddress.getHostAddress();
        }
        return result;
    }

    /**
     * 获取指定Pid的进程名称
     */
    public static String getProcessName(final int pid) {
        String processName = null;
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(
                    new java.io.FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments; trim strips trailing NULs and spaces because
            // it removes every char up to U+0020. Any error leaves processName null.
            processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed in finally so the file handle is released even when reading
            // fails.
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * Returns true when the activity cannot be resolved, or when none of the first 10 running
     * tasks has it as its base activity. It returns false only once a task rooted at that activity
     * is found.
     */
    public static boolean isActivityStackEmpty(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean ret = true;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not being in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}

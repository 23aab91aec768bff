/*
 * hookHuaWeiVerifier walks by reflection from the application's base context to its mPackageInfo,
 * then to mReceiverResource, then to mWhiteList, and adds the package name to that list. A List is
 * appended in place if the name is absent; an array is replaced by a copy one slot longer. Any
 * failure along the way is caught and ignored, so the call then returns without effect.
 */
package com.lorvevia.ergedd.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Huawei builds cap how many broadcast receivers an app may register unless the app is on the
 * framework's receiver white list; this puts the app's package on that list. Other devices, and
 * any framework without the fields, are left alone.
 */
public class LoadedApkHuaWei {

    public static void hookHuaWeiVerifier(Application application) {
        // Only a non-null application on a device whose manufacturer is HUAWEI, in any letter
        // case, goes further.
        if (application == null || !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Context base = application.getBaseContext();
            Object loadedApk = readField(base, "mPackageInfo");
            Object receiverResource = readField(loadedApk, "mReceiverResource");
            Object whiteList = readField(receiverResource, "mWhiteList");
            String packageName = application.getPackageName();
            if (whiteList instanceof List) {
                @SuppressWarnings("unchecked")
                List<String> list = (List<String>) whiteList;
                // The contains check keeps repeated calls from adding the name twice.
                if (!list.contains(packageName)) {
                    list.add(packageName);
                }
            } else if (whiteList instanceof String[]) {
                // An array cannot grow, so a copy one slot longer, with the package name last, is
                // written back; for example, 3 names become 4.
                String[] old = (String[]) whiteList;
                String[] grown = new String[old.length + 1];
                System.arraycopy(old, 0, grown, 0, old.length);
                grown[old.length] = packageName;
                Field field = findField(receiverResource.getClass(), "mWhiteList");
                field.set(receiverResource, grown);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads a field that may be private, searching superclasses too; a null target throws
     * NullPointerException, which the caller's catch absorbs.
     */
    private static Object readField(Object target, String name) throws Exception {
        Field field = findField(target.getClass(), name);
        return field.get(target);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks from the class up to Object, so a field declared on a superclass is also found;
        // setAccessible lifts the access check.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}

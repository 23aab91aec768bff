/*
 * Static helpers that read build, package, network and telephony facts for requests. The readers
 * that can fail catch their exceptions and return "" or null array entries instead of throwing.
 * The IMEI and MAC readers that take a PrivacyPolicy ask it first and treat a null policy as a
 * refusal. getIMEI, getAndroidID and getClientIp read without asking any policy. Both IMEI paths
 * share readImeis, which checks READ_PHONE_STATE before using TelephonyManager.
 */
package com.lorvevia.track.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts for the SDKs' requests. Ids that the privacy policy governs are read only
 * when the caller's policy allows it.
 */
public class DeviceUtil {

    /**
     * Asked before a privacy-sensitive id is read.
     */
    public interface PrivacyPolicy {
        boolean isAllowed();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the same value as getSystemVer.
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getABI() {
        // The first entry is the device's preferred ABI. A null or empty array gives "".
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static String getUA() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The version name without a build suffix: "3.23.0.release" gives "3.23.0".
     */
    public static String getFormatVersionName(Context context) {
        String name = getVersionName(context);
        // The name is split on literal dots. "1.2.3" has three parts and is returned unchanged,
        // while "1.2.3.4.5" gives "1.2.3".
        String[] parts = name.split("\\.");
        if (parts.length > 3) {
            return parts[0] + "." + parts[1] + "." + parts[2];
        }
        return name;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The id the tracker sends when the app gives none: the Android id.
     */
    public static String getDeviceIds(Context context) {
        return getAndroidID(context);
    }

    /**
     * The first IMEI, or "" when it cannot be read (no permission, or a system that withholds it).
     */
    public static String getIMEI(Context context) {
        String[] imeis = readImeis(context);
        // readImeis always returns a two-element array, so index 0 exists. Slot 0 is the first SIM
        // slot, and a null there becomes "".
        return imeis[0] == null ? "" : imeis[0];
    }

    /**
     * Both SIM slots' IMEIs when the policy allows; entries stay null otherwise.
     */
    public static String[] getIMEIPrivacyPolicy(Context context, PrivacyPolicy policy) {
        if (policy == null || !policy.isAllowed()) {
            // A fresh two-element array of nulls has the same shape as a real read, so callers can
            // index both slots either way.
            return new String[2];
        }
        return readImeis(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String[] readImeis(Context context) {
        String[] ids = new String[2];
        try {
            // The permission is checked before the telephony service is used, because getImei
            // throws a SecurityException without it. Without the permission, both slots come back
            // null.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ids;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return ids;
            }
            // Each slot has its own try, so if slot 1 fails, the value already read for slot 0 is
            // kept.
            for (int slot = 0; slot < 2; slot++) {
                try {
                    ids[slot] = tm.getImei(slot);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return ids;
    }

    /**
     * The Wi-Fi MAC address (aa:bb:..) when the policy allows, else "".
     */
    public static String getMAcAddressPrivacyPolicy(Context context, PrivacyPolicy policy) {
        if (policy == null || !policy.isAllowed()) {
            return "";
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is considered. The first
                // match returns, and a null hardware address gives "" without looking further.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a Byte's value modulo 256 as two lowercase hex digits. A byte of
                    // -1 becomes ff, joined with colons as in 02:1a:ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The device's first non-loopback IPv4 address, or "".
     */
    public static String getClientIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Interfaces and their addresses are walked in the order the system lists
                    // them, so the first matching IPv4 address in that order wins. IPv6 and
                    // loopback addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        String ip = address.getHostAddress();
                        if (!TextUtils.isEmpty(ip)) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}

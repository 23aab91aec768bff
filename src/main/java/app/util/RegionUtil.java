package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.core.AppContextHolder;

/**
 * Where the device is, as an ISO country code: the SIM's country, else the system locale's.
 * Copyright-sensitive content is licensed for mainland China only, so it is hidden elsewhere.
 */
public class RegionUtil {

    public static String getRegion() {
        String country = null;
        Context context = AppContextHolder.getApplication();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    country = tm.getSimCountryIso();
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    public static boolean isCopyrightRestricted() {
        return !"CN".equals(getRegion());
    }
}

package app.shared.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept on the device; BufferReport reads the "dr" setting from it.
 */
public class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    public String getDr() {
        return prefs.getString("dr", null);
    }
}

package app.core.common.module.ad;

import app.core.AppContextHolder;
import app.core.AppPrefs;

/**
 * The user's switch for personalised ads, kept in the app's preferences; on until switched off.
 */
public class AdSwitchManager {

    private static final String KEY = "key_personal_ad_open";
    private static final AdSwitchManager INSTANCE = new AdSwitchManager();

    public static AdSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isOpen() {
        AppPrefs prefs = AppPrefs.getInstance(AppContextHolder.getApplication());
        return !prefs.getBooleanValue(KEY + "_off");
    }

    public void setOpen(boolean open) {
        AppPrefs.getInstance(AppContextHolder.getApplication()).setBooleanValue(KEY + "_off", !open);
    }
}

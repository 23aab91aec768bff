/*
 * Keeps the app's persisted settings and counters in two SharedPreferences stores: the app store
 * holds only the device IDs and the user store holds everything else. Callers share one instance
 * obtained from getInstance. Each getter reads one key with a fixed default, and each setter
 * writes that key back, mostly with apply(), so the call returns before the write reaches disk.
 * Some values are JSON lists handled by Gson; these are read in full, changed and rewritten as a
 * whole. A few getters also change state: reading today's study time resets it when the stored day
 * is no longer today.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.data.OwnAlbumBean;
import com.lorvevia.ergedd.data.PlayReportAudio;

import app.notify.UserTokenStore;
import app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppPrefs {
    /**
     * The shared instance, which stays null until the first getInstance call builds it.
     */
    public static AppPrefs instance;
    public final SharedPreferences userPrefs;
    public final SharedPreferences appPrefs;

    /**
     * Opens both stores in private mode; they are separate named stores, so clearing one leaves
     * the other intact.
     */
    public AppPrefs(Context context) {
        userPrefs = context.getSharedPreferences("idremao.user", Context.MODE_PRIVATE);
        appPrefs = context.getSharedPreferences("idremao.app", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both build an instance; only the first caller's context
     * is used, and contexts passed on later calls are ignored.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    /**
     * Returns null, not "", when no history has been saved, unlike most string getters here.
     */
    public String getLocalSearchHistory() {
        return this.userPrefs.getString("LOCAL_SEARCH_HISTORY", null);
    }

    /**
     * Written with JsonUtils but read back with Gson in getOwnAlbums, so both must produce and
     * accept the same JSON shape.
     */
    public void setOwnAlbums(List<OwnAlbumBean> ownAlbums) {
        this.userPrefs.edit().putString("OWN_ALBUMS", JsonUtils.toJson(ownAlbums)).apply();
    }

    public int getVideoPlayMode() {
        return this.userPrefs.getInt("VIDEO_PLAY_MODE_OPTION", 0);
    }

    public boolean isShowSubtitle() {
        return this.userPrefs.getBoolean("sp_show_subtitle_key", false);
    }

    public void setDeviceId(String deviceId) {
        this.appPrefs.edit().putString("sp_key_device_id", deviceId).apply();
    }

    public boolean isOpenPersonalRecommend() {
        // Personal recommendation counts as on until the user turns it off.
        return this.userPrefs.getBoolean("sp_open_personal_recommend", true);
    }

    public void setEnableSplashSound(boolean splashSound) {
        this.userPrefs.edit().putBoolean("ENABLE_SPLASH_SOUND", splashSound).apply();
    }

    /**
     * Reading has side effects. On the very first call it records now as the day and returns 0. If
     * the stored day is not today, it records now, zeroes today's total and returns 0. Otherwise
     * it returns the stored total. For example, a day stamped yesterday with 1200 stored returns 0
     * and leaves TODAY_STUDY_DURATION at 0.
     */
    public long getTodayStudyDuration() {
        long currentTime = this.userPrefs.getLong("CURRENT_STUDY_DURATION_DATE", 0L);
        if (currentTime == 0L) {
            this.userPrefs.edit().putLong("CURRENT_STUDY_DURATION_DATE", System.currentTimeMillis()).apply();
            return 0L;
        } else if (!DateUtils.isToday(currentTime)) {
            this.userPrefs.edit().putLong("CURRENT_STUDY_DURATION_DATE", System.currentTimeMillis()).apply();
            this.userPrefs.edit().putLong("TODAY_STUDY_DURATION", 0L).apply();
            return 0L;
        } else {
            return this.userPrefs.getLong("TODAY_STUDY_DURATION", 0L);
        }
    }

    public String getGradeCode() {
        return this.userPrefs.getString("grade_code", "");
    }

    public void setSleepControl(boolean sleepControl) {
        this.userPrefs.edit().putBoolean("SLEEP_CONTROL", sleepControl).apply();
    }

    public void setRestDuration(long duration) {
        this.userPrefs.edit().putLong("REST_DURATION", duration).apply();
    }

    /**
     * The key carries the phone number as a suffix, so each number keeps its own last request
     * time; 0 means never requested or reset.
     */
    public long getPhoneRequestTime(String phone) {
        return this.userPrefs.getLong("PHONE_REQUEST_CODE_TIME_" + phone, 0L);
    }

    public void setAppConfigs(String configs) {
        this.userPrefs.edit().putString("sp_app_configs_key", configs).apply();
    }

    public boolean isCacheControl() {
        return this.userPrefs.getBoolean("CACHE_CONTROL", true);
    }

    public void setPhoneRequestTime(String phone) {
        this.userPrefs.edit().putLong("PHONE_REQUEST_CODE_TIME_" + phone, System.currentTimeMillis()).apply();
    }

    public long getOpenAppCount() {
        return this.userPrefs.getLong("open_app_count", 0L);
    }

    /**
     * Reads false for any key that was never written.
     */
    public boolean getBooleanValue(String key) {
        return this.userPrefs.getBoolean(key, false);
    }

    /**
     * Each key suffix has its own flag, so setting one leaves every other key reading false.
     */
    public void setUpgradeCancelled(String key, boolean cancelled) {
        this.userPrefs.edit().putBoolean("UPGRADE_CANCEL_VERSION_" + key, cancelled).apply();
    }

    public long getTotalStudyDuration() {
        return this.userPrefs.getLong("TOTAL_STUDY_DURATION", 0L);
    }

    public void setVideoPlayMode(int playMode) {
        this.userPrefs.edit().putInt("VIDEO_PLAY_MODE_OPTION", playMode).apply();
    }

    public void setLastBackgroundTime(long lastBackgroundTime) {
        this.userPrefs.edit().putLong("key_last_go_background_time", lastBackgroundTime).apply();
    }

    public void setLastSleepCheck(long lastSleepCheck) {
        this.userPrefs.edit().putLong("LAST_SLEEP_CHECK", lastSleepCheck).apply();
    }

    public String getReferer() {
        return this.userPrefs.getString("REFERERKEY", "http://www.app-site.example");
    }

    public void setBooleanValue(String key, boolean value) {
        this.userPrefs.edit().putBoolean(key, value).apply();
    }

    public void setGradeCode(String gradeCode) {
        this.userPrefs.edit().putString("grade_code", gradeCode).apply();
    }

    public void setInstallTime(String installTime) {
        this.userPrefs.edit().putString("key_install_time", installTime).apply();
    }

    /**
     * Starts from an empty list so callers never get null; if the stored JSON parses to null or
     * throws, that empty list is returned.
     */
    public List<OwnAlbumBean> getOwnAlbums() {
        List<OwnAlbumBean> ownAlbums = new ArrayList<>();

        try {
            String value = this.userPrefs.getString("OWN_ALBUMS", "");
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
            // order to build OwnAlbumBean items instead of generic maps.
            Type type = (new TypeToken<List<OwnAlbumBean>>() {
            }).getType();
            List<OwnAlbumBean> parsed = new Gson().fromJson(value, type);
            if (parsed != null) {
                ownAlbums = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ownAlbums;
    }

    public void setCacheControl(boolean cacheControl) {
        this.userPrefs.edit().putBoolean("CACHE_CONTROL", cacheControl).apply();
    }

    public void setDownloadToSdcard(boolean downloadToSdcard) {
        this.userPrefs.edit().putBoolean("DOWNLOAD_TO_SDCARD", downloadToSdcard).apply();
    }

    /**
     * Zeroes both totals but keeps the stored day, so getTodayStudyDuration resets again only once
     * that day has passed.
     */
    public void resetStudyDurations() {
        this.userPrefs.edit().putLong("TODAY_STUDY_DURATION", 0L).apply();
        this.userPrefs.edit().putLong("TOTAL_STUDY_DURATION", 0L).apply();
    }

    public void setAudioPlayerState(String audioPlayerState) {
        this.userPrefs.edit().putString("AUDIO_PLAYER_STATE", audioPlayerState).apply();
    }

    public String getPayOrderId() {
        return this.userPrefs.getString("pay_order_id", "");
    }

    public void setLongValue(String key, long value) {
        this.userPrefs.edit().putLong(key, value).apply();
    }

    public String getAppConfigs() {
        return this.userPrefs.getString("sp_app_configs_key", "");
    }

    public void setDeviceUpdateTime(long time) {
        this.userPrefs.edit().putLong("DEVICE_UPDATE_TIME", time).apply();
    }

    /**
     * Returns null rather than "" when no device ID is stored, so callers can tell unset from
     * empty.
     */
    public String getDeviceId() {
        return this.appPrefs.getString("sp_key_device_id", null);
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.userPrefs.edit().putBoolean("WIFI_ONLY", wifiOnly).apply();
    }

    public long getUseFirstTime() {
        // Returns -1 when no first use time has been stored.
        return this.userPrefs.getLong("USE_FIRST_TIME", -1L);
    }

    public void setHomeBbkCategory(String category) {
        this.userPrefs.edit().putString("home_bbk_category", category).apply();
    }

    public long getGetupTime() {
        return this.userPrefs.getLong("GETUP_TIME", 21600000L);
    }

    public boolean isFirstEnterApp() {
        // Stays true until markFirstEnterAppDone writes false.
        return this.userPrefs.getBoolean("key_first_enter_app", true);
    }

    public long getLastBackgroundTime() {
        return this.userPrefs.getLong("key_last_go_background_time", 0L);
    }

    public void setOpenPersonalRecommend(boolean openPersonalRecommend) {
        this.userPrefs.edit().putBoolean("sp_open_personal_recommend", openPersonalRecommend).apply();
    }

    /**
     * Goes through getTodayStudyDuration first, so a stale day is reset before the addition, and
     * the sum is capped at 86400. For example, 86000 stored plus 1000 gives 87000, which is stored
     * as 86400.
     */
    public void addTodayStudyDuration(long duration) {
        long currentDuration = this.getTodayStudyDuration();
        duration += currentDuration;
        if (duration > 86400L) {
            duration = 86400L;
        }

        this.userPrefs.edit().putLong("TODAY_STUDY_DURATION", duration).apply();
    }

    /**
     * Unlike the daily total, this has no cap and no day check, so it only accumulates until
     * resetStudyDurations.
     */
    public void addTotalStudyDuration(long duration) {
        this.userPrefs.edit().putLong("TOTAL_STUDY_DURATION", this.getTotalStudyDuration() + duration).apply();
    }

    public void setPayContinuous(boolean payContinuous) {
        this.userPrefs.edit().putBoolean("pay_is_continuous", payContinuous).apply();
    }

    public String getInstallTime() {
        return this.userPrefs.getString("key_install_time", "");
    }

    public String getDevice() {
        return this.userPrefs.getString("DEVICE", "");
    }

    public void resetPhoneRequestTime(String phone) {
        this.userPrefs.edit().putLong("PHONE_REQUEST_CODE_TIME_" + phone, 0L).apply();
    }

    public String getHomeBbkCategory() {
        return this.userPrefs.getString("home_bbk_category", "");
    }

    public void setDeviceIdNew(String deviceIdNew) {
        // Uses commit(), which writes synchronously and returns whether the write succeeded,
        // unlike the apply() calls elsewhere; the result is not checked.
        this.appPrefs.edit().putString("sp_key_device_id_new", deviceIdNew).commit();
    }

    public long getSleepTime() {
        return this.userPrefs.getLong("SLEEP_TIME", 75600000L);
    }

    public boolean isWifiOnly() {
        return this.userPrefs.getBoolean("WIFI_ONLY", true);
    }

    public void setUseFirstTime(long useFirstTime) {
        this.userPrefs.edit().putLong("USE_FIRST_TIME", useFirstTime).apply();
    }

    public void setGetupTime(long getupTime) {
        this.userPrefs.edit().putLong("GETUP_TIME", getupTime).apply();
    }

    public void setSleepTime(long sleepTime) {
        this.userPrefs.edit().putLong("SLEEP_TIME", sleepTime).apply();
    }

    public boolean isUpgradeCancelled(String key) {
        return this.userPrefs.getBoolean("UPGRADE_CANCEL_VERSION_" + key, false);
    }

    public boolean isPayContinuous() {
        return this.userPrefs.getBoolean("pay_is_continuous", false);
    }

    public void setDevice(String device) {
        this.userPrefs.edit().putString("DEVICE", device).apply();
    }

    public void setPayOrderId(String payOrderId) {
        this.userPrefs.edit().putString("pay_order_id", payOrderId).apply();
    }

    /**
     * Reads the current count and stores it plus one, so the first call stores 1.
     */
    public void incrementVipVideoPlayCount() {
        this.userPrefs.edit().putLong("vip_user_video_play_count", this.getVipVideoPlayCount() + 1L).apply();
    }

    public void setShowSubtitle(boolean showSubtitle) {
        this.userPrefs.edit().putBoolean("sp_show_subtitle_key", showSubtitle).apply();
    }

    public boolean isSleepControl() {
        return this.userPrefs.getBoolean("SLEEP_CONTROL", false);
    }

    public boolean isEnableSplashSound() {
        return this.userPrefs.getBoolean("ENABLE_SPLASH_SOUND", true);
    }

    public long getVipVideoPlayCount() {
        return this.userPrefs.getLong("vip_user_video_play_count", 0L);
    }

    public long getRestDuration() {
        return this.userPrefs.getLong("REST_DURATION", 0L);
    }

    public void resetVipVideoPlayCount() {
        this.userPrefs.edit().putLong("vip_user_video_play_count", 0L).apply();
    }

    public long getLastSleepCheck() {
        // Returns -1 when no check has been recorded.
        return this.userPrefs.getLong("LAST_SLEEP_CHECK", -1L);
    }

    public boolean isDownloadToSdcard() {
        return this.userPrefs.getBoolean("DOWNLOAD_TO_SDCARD", false);
    }

    public void setLocalSearchHistory(String localSearchHistory) {
        this.userPrefs.edit().putString("LOCAL_SEARCH_HISTORY", localSearchHistory).apply();
    }

    public String getAudioPlayerState() {
        return this.userPrefs.getString("AUDIO_PLAYER_STATE", "");
    }

    public void setOpenAppCount(long openAppCount) {
        this.userPrefs.edit().putLong("open_app_count", openAppCount).apply();
    }

    public void setActivityId(int activityId) {
        this.userPrefs.edit().putInt("ACTIVITY_ID_VALUE", activityId).apply();
    }

    public int getActivityId() {
        // Returns -1 when no activity ID has been stored.
        return this.userPrefs.getInt("ACTIVITY_ID_VALUE", -1);
    }

    public void markFirstEnterAppDone() {
        this.userPrefs.edit().putBoolean("key_first_enter_app", false).apply();
    }

    /**
     * Generic accessors for arbitrary keys in the user store; a missing key reads as "".
     */
    public String getString(String key) {
        return this.userPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        this.userPrefs.edit().putString(key, value).apply();
    }

    /**
     * A JSON list stored under the key; an empty list when nothing (or nothing readable) is there.
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        // A missing or empty value returns the empty list without calling Gson, and a parse
        // failure is swallowed and also yields the empty list.
        List<T> list = new ArrayList<>();
        String json = this.userPrefs.getString(key, "");
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            // getParameterized builds List of clazz at run time, because the element class is
            // known only from the argument.
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            List<T> stored = new Gson().fromJson(json, type);
            if (stored != null) {
                // Copies into the new ArrayList so the returned list can always be appended to,
                // which addAudioPlayReport relies on.
                list.addAll(stored);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public String getToken() {
        // The token is not kept in these stores; it comes from UserTokenStore.
        return UserTokenStore.getToken();
    }

    /**
     * How the user last signed in ("微信", "QQ", ...); "" before any such sign-in.
     */
    public String getLoginType() {
        return this.userPrefs.getString("LOGIN_TYPE", "");
    }

    public void setLoginType(String loginType) {
        this.userPrefs.edit().putString("LOGIN_TYPE", loginType).apply();
    }

    public boolean isRated() {
        return this.userPrefs.getBoolean("RATING_FINISHED", false);
    }

    public void setRated(boolean rated) {
        this.userPrefs.edit().putBoolean("RATING_FINISHED", rated).apply();
    }

    public long getRatingTime() {
        return this.userPrefs.getLong("RATING_TIME", 0L);
    }

    public void setRatingTime(long time) {
        this.userPrefs.edit().putLong("RATING_TIME", time).apply();
    }

    public void recordShareSuccess() {
        // Reads the counter directly and writes it plus one, so the first success stores 1.
        this.userPrefs.edit().putLong("SHARE_SUCCESS_COUNT", this.userPrefs.getLong("SHARE_SUCCESS_COUNT", 0L) + 1L).apply();
    }

    public int getAudioPlayMode() {
        return this.userPrefs.getInt("AUDIO_PLAY_MODE", 0);
    }

    public void setAudioPlayMode(int playMode) {
        this.userPrefs.edit().putInt("AUDIO_PLAY_MODE", playMode).apply();
    }

    /**
     * Audio sleep timer: 21 = unlimited, 22 = by song count, 23 = by time.
     */
    public int getTimerType() {
        return this.userPrefs.getInt("AUDIO_TIMER_TYPE", 21);
    }

    public void setTimerType(int timerType) {
        this.userPrefs.edit().putInt("AUDIO_TIMER_TYPE", timerType).apply();
    }

    public long getSongLimit() {
        return this.userPrefs.getLong("AUDIO_SONG_LIMIT", 0L);
    }

    public void setSongLimit(long songLimit) {
        this.userPrefs.edit().putLong("AUDIO_SONG_LIMIT", songLimit).apply();
    }

    /**
     * The timer's time limit in milliseconds.
     */
    public long getTimerDuration() {
        return this.userPrefs.getLong("AUDIO_TIMER_DURATION", 0L);
    }

    public void setTimerDuration(long duration) {
        this.userPrefs.edit().putLong("AUDIO_TIMER_DURATION", duration).apply();
    }

    public long getAudioPlayCount() {
        return this.userPrefs.getLong("AUDIO_PLAY_COUNT", 0L);
    }

    public void setAudioPlayCount(long count) {
        this.userPrefs.edit().putLong("AUDIO_PLAY_COUNT", count).apply();
    }

    /**
     * Finished audio plays waiting to be reported, oldest first.
     */
    public List<PlayReportAudio> getAudioPlayReports() {
        return getList("AUDIO_PLAY_REPORTS", PlayReportAudio.class);
    }

    public void addAudioPlayReport(PlayReportAudio report) {
        // A null report is ignored rather than stored as a JSON null entry.
        if (report == null) {
            return;
        }
        // The whole list is read, appended to and rewritten, so reports stay in insertion order
        // and each call serializes every stored report.
        List<PlayReportAudio> reports = getAudioPlayReports();
        reports.add(report);
        this.userPrefs.edit().putString("AUDIO_PLAY_REPORTS", new Gson().toJson(reports)).apply();
    }

    /**
     * The locally kept tracking events (LocalTrackUtil), read as the given type.
     */
    public <T> ArrayList<T> getTrackEvents(Class<T> type) {
        // Copied into a new ArrayList because getList declares only a List.
        return new ArrayList<>(getList("LOCAL_TRACK_EVENTS", type));
    }

    /**
     * Stored events are read as plain objects, so earlier events become Gson's generic maps and
     * lists before they are written back, and the new event goes at the end. An unreadable stored
     * value is dropped and replaced by a list that holds only the new event.
     */
    public void addTrackEvent(Object event) {
        List<Object> events = new ArrayList<>();
        String json = this.userPrefs.getString("LOCAL_TRACK_EVENTS", "");
        try {
            if (json != null && !json.isEmpty()) {
                List<Object> stored = new Gson().fromJson(json, new TypeToken<List<Object>>() {
                }.getType());
                if (stored != null) {
                    events.addAll(stored);
                }
            }
        } catch (Exception ignored) {
        }
        events.add(event);
        this.userPrefs.edit().putString("LOCAL_TRACK_EVENTS", new Gson().toJson(events)).apply();
    }

    public void clearTrackEvents() {
        // Removes the key so that the next read through getList sees an empty list.
        this.userPrefs.edit().remove("LOCAL_TRACK_EVENTS").apply();
    }

    public boolean isFirstPermissionRequest() {
        return this.userPrefs.getBoolean("FIRST_PERMISSION_REQUEST", true);
    }

    public void setFirstRequestDone(boolean done) {
        // Stores the inverse: passing true makes isFirstPermissionRequest return false from then
        // on.
        this.userPrefs.edit().putBoolean("FIRST_PERMISSION_REQUEST", !done).apply();
    }

    public boolean isPermissionRequested(String permission) {
        // One flag per permission string, reading false for any permission never recorded.
        return this.userPrefs.getBoolean("PERMISSION_REQUESTED_" + permission, false);
    }

    public void setPermissionRequested(String permission, boolean requested) {
        this.userPrefs.edit().putBoolean("PERMISSION_REQUESTED_" + permission, requested).apply();
    }

    public boolean isAutoPlay() {
        return this.userPrefs.getBoolean("AUTO_PLAY", false);
    }

    public String getLastCategory() {
        return this.userPrefs.getString("LAST_CATEGORY", "");
    }

    public void setLastCategory(String category) {
        this.userPrefs.edit().putString("LAST_CATEGORY", category).apply();
    }
}

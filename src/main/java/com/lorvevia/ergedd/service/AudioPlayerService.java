/*
 * Runs audio playback as an Android service around a static playlist, index and play mode that
 * other code reads and sets through the static methods. Commands arrive in two ways: as start
 * intents carrying ACTION_* strings, of which only one per second is accepted, or as
 * AudioStateEvent codes on the EventBus, which are re-posted to the service's handler before they
 * act. Choosing a track goes through findNextPlayable, which moves the shared index, and then
 * startPlaying, which picks a finished download, a proxy-cached stream or a direct URL and passes
 * it to playUrl. playUrl rebuilds the player and wires its callbacks, so completion and errors
 * lead back into playNext, while play reports, buffer reports and the saved AudioPlayerState
 * record what was played.
 */
package com.lorvevia.ergedd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.helper.PlayModeFlavour;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.library.player.VideoPlayerStrategy;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import shared.app.core.audio.AudioNotificationManager;
import app.common.core.timer.SleepTimer;
import app.event.AudioItemEvent;
import app.event.AudioStateEvent;
import app.event.AudioUpdateEvent;
import app.event.BufferPercentEvent;
import app.event.PlayStateEvent;
import app.event.SeekEvent;
import shared.app.core.module.video.strategy.PlayerTypeResolver;
import shared.app.core.util.AudioPlaylistLoader;
import app.util.EventTracker;
import com.blankj.utilcode.util.FileUtils;
import app.util.Logger;
import app.util.AppUtils2;
import shared.app.core.util.ProxyServerFactory;
import app.util.StorageUtils;
import app.util.ToastUtil;
import shared.app.media.AndroidPlayerWrapper;
import shared.app.media.IjkPlayerWrapper;
import shared.app.media.MediaPlayerWrapper;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playlist fields are static, so their values outlive a destroyed service and are shared with
 * callers that never bind; the instance fields hold the player, timers and reports of the running
 * service.
 */
public class AudioPlayerService extends Service {
    /**
     * Set true in onCreate, startPlaying and playPrevious, and cleared only in onDestroy;
     * postPlaybackState reads it to decide whether to ask the service for its player state.
     */
    public volatile static boolean playing = false;
    /**
     * True once a track is started or resumed; saveCurrentState clears it.
     */
    public static volatile boolean active = false;
    public static int playlistId;
    /**
     * -1 means no position yet; playNext with a step of 1 moves it to 0 for the first item.
     */
    public static int playIndex = -1;
    //推进索引时的步长：模式13下为0，其余模式为1
    public static int playDirection = 1;
    public static String playListName;
    public static List<AudioModel> playlist = new ArrayList<>();
    /**
     * Set while a page request is outstanding, so playNext sends at most one request at a time;
     * appendPlaylist clears it when the page arrives.
     */
    public boolean playlistLoading = false;
    public static PlaybackCallback playbackCallback;
    @PlayModeFlavour
    public static int playMode = 12;
    public PowerManager.WakeLock wakeLock = null;
    public MediaPlayerWrapper player;
    public HttpProxyCacheServer proxyServer;
    public CountDownTimer progressTimer;
    //上次播放命令时间
    public long lastCommandTime = -1;
    //上次上报时间
    public long lastTrackerTime = -1;
    public static Bitmap cover = null;
    /**
     * Set when a loaded page is empty or has fewer than 20 items; once set, playNext stops asking
     * for more pages.
     */
    public static boolean noMoreItems = false;
    public AudioManager audioManager;
    /**
     * When set, playCurrent, playNext and playAtIndex add the time since lastSwitchTime to it and
     * end playback once its shouldStop returns true.
     */
    public static SleepTimer playInterceptor;
    /**
     * A value of 22 makes those calls add 0 instead of the elapsed time; in playNext this applies
     * only when ignoreMode is false.
     */
    public static int sourceType;
    public static long lastSwitchTime;
    /**
     * Position in ms to seek to once the next player is prepared; restorePlayState sets it and
     * onPrepared clears it.
     */
    public static long playPosition = 0L;
    /**
     * Marks a pause caused by a transient focus loss, so only that pause is undone when focus
     * comes back.
     */
    public boolean resumeOnFocus;
    /**
     * isNetworkAvailable treats the network as usable when Wi-Fi is connected or when this is
     * true, so streaming without Wi-Fi depends on it.
     */
    public static boolean mobileDataAllowed = false;
    /**
     * Created in onCreate with no looper argument, so work posted to it runs on the thread that
     * created the service.
     */
    public Handler handler;

    /**
     * A null list counts as size 0.
     */
    public static int getPlaylistSize() {
        return playlist == null ? 0 : playlist.size();
    }

    public static int getPlayMode() {
        return playMode;
    }

    public static int getCurrentIndex() {
        return playIndex;
    }

    public interface PlaybackCallback {
        void onPlayEnd();
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isPlaying() {
        return playing;
    }


    public AudioNotificationManager notifier;
    /**
     * Pauses or stops for other apps that take audio focus, and resumes only a pause this listener
     * caused itself.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    if (resumeOnFocus) {
                        resumePlayback();
                        resumeOnFocus = false;
                    }
                    break;
                // A transient loss first records whether sound was playing, then pauses through
                // saveCurrentState, which also stores the current position.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null && player.isPlaying()) {
                        resumeOnFocus = true;
                    }
                    saveCurrentState();
                    break;
                // A permanent loss releases the player and does not set resumeOnFocus, so
                // regaining focus does not restart playback here.
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopCurrentPlayback();
                    break;
                default:
                    break;
            }
        }
    };

    //保持队列最新方法
    private void appendPlaylist(List playList) {
        // Clearing the flag first lets playNext request another page later, even when this page
        // turns out to be empty.
        playlistLoading = false;
        // A null or empty page only sets noMoreItems and adds nothing. Any other page is appended,
        // skipping items the list already contains (by equals); one with fewer than 20 items also
        // sets noMoreItems.
        if (playList != null && !playList.isEmpty()) {
            for (Object object : playList) {
                if (!AudioPlayerService.playlist.contains(object)) {
                    AudioPlayerService.playlist.add((AudioModel) object);
                }
            }
            if (playList.size() < 20) {
                noMoreItems = true;
            }
        } else {
            noMoreItems = true;
        }
    }

    /**
     * While the service flag says playing, it asks the service with action 8, and the service
     * answers with a PlayStateEvent of 1 or 2; otherwise PlayStateEvent 3 is posted at once
     * without the service.
     */
    public static void postPlaybackState(Context context) {
        if (isPlaying()) {
            EventBus.getDefault().post(new AudioStateEvent(8, 0, 0, 0));
        } else {
            EventBus.getDefault().post(new PlayStateEvent(3));
        }
    }

    /**
     * Copies the stored AudioPlayerState into the static fields without starting playback; nothing
     * changes when no state is stored. The restored position is applied by onPrepared only if the
     * prepared track is the item at the saved index.
     */
    public static void restorePlayState() {
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state == null) return;
        playlist.clear();
        playlist.addAll(state.getAudios());
        playIndex = state.getIndex();
        playListName = state.getPlayListName();
        playlistId = state.getPlaylistId();
        playPosition = state.getCurrentPlayPosition();
    }

    /**
     * Replaces the shared list and also persists it with position and duration 0, so a later
     * restorePlayState starts the chosen item from the beginning.
     */
    public static void savePlaylist(List<AudioModel> audios, int index, String playListName, int playListID) {
        playlist.clear();
        playlist.addAll(audios);
        playIndex = index;
        AudioPlayerService.playListName = playListName;
        playlistId = playListID;
        AudioPlayerState state = new AudioPlayerState();
        state.setAudios(playlist);
        state.setIndex(playIndex);
        state.setPlayListName(playListName);
        state.setPlaylistId(playlistId);
        state.setCurrentPlayPosition(0);
        state.setSongDuration(0);
        AudioPlayerState.setCurrent(state);
    }

    /**
     * Same update as applyPlayMode, but from outside the service; it posts an AudioStateEvent with
     * action 10 and the mode so a running service can react.
     */
    public static void setPlayMode(@PlayModeFlavour int mode) {
        playMode = mode;
        playDirection = (mode != 13) ? 1 : 0;
        EventBus.getDefault().post(new AudioStateEvent(10, mode));
    }

    /**
     * Resets lastSwitchTime, so time that passed before the interceptor was set is not added to
     * it.
     */
    public static void setPlayInterceptor(SleepTimer timer, int sourceType) {
        AudioPlayerService.playInterceptor = timer;
        AudioPlayerService.sourceType = sourceType;
        lastSwitchTime = System.currentTimeMillis();
    }

    public static void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    /**
     * Start failures are swallowed, so the caller gets no signal when the service could not be
     * started.
     */
    public static void startPlayerService(@NonNull Context context) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The action is handled in onStartCommand, which drops it when it comes less than 1000 ms
     * after the previous accepted command.
     */
    public static void sendServiceAction(@NonNull Context context, String action) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void stopPlayerService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.stopService(intent);
        }
    }

    public static Bitmap getCoverImage() {
        return cover;
    }

    public long playStartTime = 0;
    public PlayReportAudio playReport;

    //开始播放上报
    public final void startPlayReport(AudioModel media) {
        long timeUtc = System.currentTimeMillis();
        // The previous report is stored only when more than 100 ms have passed since it began, so
        // of two starts in quick succession only the newer report survives; report times are in
        // seconds (ms / 1000).
        if (this.playReport != null && System.currentTimeMillis() - playStartTime > 100) {
            playReport.setEnd_time(timeUtc / 1000);
            AppPrefs.getInstance(this.getApplication()).addAudioPlayReport(this.playReport);
        }
        this.playReport = new PlayReportAudio();
        this.playReport.setStart_time(timeUtc / 1000);
        playReport.setAudio_id(String.valueOf(media.getId()));
        playStartTime = System.currentTimeMillis();
        try {
            //未结束的缓冲记录按EX_AV上报
            if (bufferReport != null) {
                bufferReport.setTs(StatisBusiness.Resource.EX_AV.getResouce());
                sendBufferReport();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PlayerTypeResolver decides the engine; the IJK player gets the proxy config only if
     * playCached has already created proxyServer, and any other type gets the Android player.
     */
    public final MediaPlayerWrapper createPlayer() {
        VideoPlayerStrategy.Player playerType = new PlayerTypeResolver().getPlayer(false);
        MediaPlayerWrapper player = null;
        switch (playerType) {
            case IJK:
                player = IjkPlayerWrapper.create(proxyServer != null ? proxyServer.getProxyConfig() : null);
                break;
            case ORIGINAL:
                player = new AndroidPlayerWrapper();
                break;
            default:
                player = new AndroidPlayerWrapper();
        }
        Logger.logInfo("VideoViewProxy", "current video player: " + player.getPlayerName());
        return player;
    }

    /**
     * Compares only the part after the last "/" of each resource: "a/b/x.mp3" against "c/x.mp3"
     * gives "x.mp3" on both sides and so false, while "x.mp3" against "y.mp3" gives true. If
     * either side is missing or empty, the result is false.
     */
    public final boolean isResourceChanged(AudioDownloadInfo info, AudioModel model) {
        String oldRes = "";
        String currentRes = "";
        if (info != null) {
            oldRes = info.getResource();
        }
        if (model != null) {
            currentRes = model.getResource();
        }
        if (TextUtils.isEmpty(oldRes)) {
            return false;
        } else if (TextUtils.isEmpty(currentRes)) {
            return false;
        }
        int oLastIndex = oldRes.lastIndexOf("/");
        oldRes = oldRes.substring(oLastIndex + 1);
        int cLastIndex = currentRes.lastIndexOf("/");
        currentRes = currentRes.substring(cLastIndex + 1);
        return !oldRes.equals(currentRes);
    }

    /**
     * Looks up a finished download row for the item's id and returns the first match. A row with
     * an empty local path is deleted, and null is returned for it, so it is not tried again; query
     * errors also give null.
     */
    public final AudioDownloadInfo findDownloadInfo(AudioModel media) {
        LocalDatabaseHelper databaseHelper = LocalDatabaseHelper.getHelper();
        HashMap<String, Object> findMap = new HashMap<>();
        findMap.put("id", media.getId());
        findMap.put("is_finished", true);
        try {
            List<AudioDownloadInfo> list = databaseHelper.getDownloadAudiosDAO().queryForFieldValues(findMap);
            if (list != null && list.size() > 0) {
                AudioDownloadInfo info = list.get(0);
                if (info != null) {
                    if (TextUtils.isEmpty(info.getAudio_local_path())) {
                        databaseHelper.getDownloadAudiosDAO().delete(info);
                    } else {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AudioModel currentAudio;

    /**
     * Walks forward from playIndex by one step at a time, wrapping around, for at most one full
     * pass, and returns the first item that can be played now. ignoreCurrentMode selects the
     * playDirection step, which is 0 in mode 13; otherwise the step is 1.
     */
    public final AudioModel findNextPlayable(boolean ignoreCurrentMode) {
        if (playlist == null || playlist.size() == 0) {
            return null;
        }
        int index = playIndex;
        int size = playlist.size();
        while (size > 0) {
            size--;
            index += ignoreCurrentMode ? playDirection : 1;
            // Adding the size before the modulo keeps small negative indexes in range: with 5
            // items, index -1 becomes (−1 + 5) % 5 = 4, and index 5 becomes 0.
            index = (index + playlist.size()) % playlist.size();
            // playIndex is written on every step, so after a fruitless pass with step 1 it ends
            // where it started, and with step 0 the same item is checked each time.
            playIndex = index;
            AudioModel audioModel = getAudioAt(index);
            if (audioModel == null) {
                continue;
            }

            // A finished download is playable without any network, while an item with no download
            // needs a non-empty resource and a usable network.
            AudioDownloadInfo downloadInfo = findDownloadInfo(audioModel);
            if (downloadInfo != null) {
                if (!TextUtils.isEmpty(downloadInfo.getAudio_local_path())) {
                    return audioModel;
                }
            } else {
                if (!TextUtils.isEmpty(audioModel.getResource()) && isNetworkAvailable()) {
                    return audioModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public final AudioModel getAudioAt(int index) {
        if (playlist != null && playlist.size() > index && index >= 0) {
            return playlist.get(index);
        }
        return null;
    }

    /**
     * Creates a new lock only when none is held, so calls during playback do not stack; the lock
     * that is stored and acquired is the partial wake lock.
     */
    public final void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && (wakeLock == null || !wakeLock.isHeld())) {
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "audioplay");
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            wakeLock.acquire();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        handler = new Handler();
        notifier = AudioNotificationManager.getInstance();
        AudioPlayerService.playing = true;
        acquireWakeLock();

    }

    public BufferReport bufferReport;
    public int bufferPercent;

    /**
     * Starts timing a buffering period for the current track; the report is sent when the player
     * signals the end of buffering, or flushed by startPlayReport or onDestroy. A missing player
     * or track is caught, and the report keeps whatever fields were set before the failure.
     */
    public void startBufferReport() {
        try {
            bufferReport = new BufferReport();
            bufferReport.setStartBufferTime(System.currentTimeMillis());
            bufferReport.setId(currentAudio.getId());
            bufferReport.setCurrent_position(player.getCurrentPosition());
            bufferReport.setCurrentResource(currentAudio.getResource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            long currMilliSecond = System.currentTimeMillis();
            // For example, a command at time 5000 is accepted, one at 5600 returns early, and one
            // at 6100 is handled; a dropped command does not move lastCommandTime.
            if (currMilliSecond - lastCommandTime < 1000) {
                return START_STICKY;
            }
            lastCommandTime = currMilliSecond;
            if (action != null) {
                switch (action) {
                    case "ACTION_PLAY":
                        playCurrent();
                        break;
                    case "ACTION_RESUME":
                        EventBus.getDefault().post(new AudioStateEvent(6, 0, 0, 0));
                        break;
                    case "ACTION_NEXT":
                        EventBus.getDefault().post(new PlayStateEvent(1));
                        playNext(false);
                        break;
                    case "ACTION_PREV":
                        EventBus.getDefault().post(new PlayStateEvent(1));
                        playPrevious();
                        break;
                    case "ACTION_PAUSE":
                        EventBus.getDefault().post(new AudioStateEvent(2, 0, 0, 0));
                        break;
                    case "ACTION_EXIT":
                        // With no MainActivity on the task stack the service saves, stops and ends
                        // itself; otherwise it only flags the exit on the notification manager and
                        // pauses through action 2.
                        if (AppUtils.isActivityStackEmpty(this, MainActivity.class)) {
                            saveCurrentState();
                            stopCurrentPlayback();
                            stopSelf();
                        } else {
                            AudioNotificationManager.getInstance().setExitRequested(true);
                            EventBus.getDefault().post(new AudioStateEvent(2, 0, 0, 0));
                        }
                        break;
                    case "ACTION_STOP":
                        EventBus.getDefault().post(new AudioStateEvent(7, 0, 0, 0));
                        break;
                    case "ACTION_UPDATE_MODE":
                        EventBus.getDefault().post(new AudioStateEvent(10, 0, 0, 0));
                        break;
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isNetworkAvailable() {
        return AppUtils2.isWifiConnected(AppContextHolder.getApplication()) || mobileDataAllowed;
    }

    /**
     * Pauses and persists the session. The state is written only when the list is non-empty, a
     * player exists and playlistId is above 0, and position and duration fall back to 0 when the
     * player cannot report them.
     */
    public void saveCurrentState() {
        active = false;
        if (playlist != null && playlist.size() > 0 && player != null && playlistId > 0) {
            long playPosition = 0;
            long songDuration = 0;
            try {
                playPosition = player.getCurrentPosition();
                songDuration = player.getDuration();
            } catch (Exception e) {

            }
            AudioPlayerState state = new AudioPlayerState();
            state.setAudios(playlist);
            state.setIndex(playIndex);
            state.setPlayListName(playListName);
            state.setPlaylistId(playlistId);
            state.setCurrentPlayPosition(playPosition);
            state.setSongDuration(songDuration);
            AudioPlayerState.setCurrent(state);
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        releaseWakeLock();
        // Stamps the open play report with the pause time, which resumePlayback later uses to
        // decide whether to start a new report.
        if (playReport != null && player != null) {
            playReport.setEnd_time(System.currentTimeMillis() / 1000);
            playReport.setEnd_position(player.getCurrentPosition());
            playReport.setDuration(player.getDuration());
        }
        if (currentAudio != null)
            AudioNotificationManager.getInstance().updateNotification(this, currentAudio, cover, false, playMode);
    }

    /**
     * Marks the service active, shows the track, then prefers a finished download whose file name
     * still matches the resource; otherwise it streams, or skips to the next item when the network
     * is unusable.
     */
    public final void startPlaying(AudioModel audioModel) {
        if ((System.currentTimeMillis() - lastTrackerTime > 500L)) {
            TrackerBE.Builder builder = new TrackerBE.Builder();
            builder.add("name", audioModel.getName());
            TrackerBE be = builder.build();
            EventTracker.track("audio.player", "view", be);
        }
        lastTrackerTime = System.currentTimeMillis();
        notifier.updateNotification(this, audioModel, cover, true, playMode);
        playing = true;
        active = true;
        acquireWakeLock();
        AudioDownloadInfo downloadInfo = findDownloadInfo(audioModel);
        // A download whose file name differs from the current resource is ignored here, so the
        // track is streamed as if it had never been downloaded.
        if (isResourceChanged(downloadInfo, audioModel)) {
            downloadInfo = null;
        }
        if (downloadInfo == null) {
            String uri = audioModel.getResource();
            String name = audioModel.getName();
            int id = audioModel.getId();

            if (isNetworkAvailable()) {
                startPlayReport(audioModel);
                // With cache control on, the stream goes through the local proxy, which also saves
                // a complete copy as a download; otherwise the URL is played directly.
                if (AppPrefs.getInstance(AppContextHolder.getApplication()).isCacheControl()) {
                    playCached(audioModel, id, name, uri);
                } else {
                    playUrl(id, name, uri);
                }
            } else {
                playNext(false);
            }
        } else {
            startPlayReport(audioModel);
            try {
                // Touching the update time and saving the row records that this download was just
                // used.
                downloadInfo.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadInfo);
                playUrl(downloadInfo.getId(), downloadInfo.getName(), downloadInfo.getAudio_local_path());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the player, lets the interceptor account for the finished time, and then replays the
     * item at playIndex, or ends the session if the interceptor says stop.
     */
    public final void playCurrent() {
        stopCurrentPlayback();
        if (AudioPlayerService.playInterceptor != null) {
            AudioPlayerService.playInterceptor.addPlayTime(this, AudioPlayerService.sourceType == 22 ? 0 : System.currentTimeMillis() - AudioPlayerService.lastSwitchTime);
        }
        AudioPlayerService.lastSwitchTime = System.currentTimeMillis();
        if (AudioPlayerService.playInterceptor != null && AudioPlayerService.playInterceptor.shouldStop(this)) {
            notifier.cancel();
            if (AudioPlayerService.playbackCallback != null) {
                AudioPlayerService.playbackCallback.onPlayEnd();
            }
        } else {
            // Stepping back one lets findNextPlayable's forward step land on the current item:
            // playIndex 3 becomes 2 and then 3 again.
            playIndex--;
            currentAudio = findNextPlayable(false);
            if (currentAudio != null) startPlaying(currentAudio);
        }
    }

    /**
     * ignoreMode is true only when a track completes, so manual next always steps by 1, while
     * automatic advance uses playDirection and repeats the same item in mode 13.
     */
    public final void playNext(boolean ignoreMode) {
        stopCurrentPlayback();
        if (playInterceptor != null) {
            playInterceptor.addPlayTime(this, sourceType == 22 && !ignoreMode ? 0 : System.currentTimeMillis() - lastSwitchTime);
        }
        lastSwitchTime = System.currentTimeMillis();
        if (playInterceptor != null && playInterceptor.shouldStop(this)) {
            notifier.cancel();
            if (playbackCallback != null) playbackCallback.onPlayEnd();
        } else {
            //临近列表末尾时加载下一页
            if (playlistId > 0 && !noMoreItems && !playlistLoading && playlist.size() - playIndex < 5) {
                playlistLoading = true;
                AudioPlaylistLoader.getInstance().loadMore(playlist.size(), 20, playlistId, list -> appendPlaylist(list));
            }
            // In mode 14 a random index in [0, size) is picked first, and findNextPlayable then
            // moves one step past it.
            playIndex = playMode == 14 ? (int) (Math.random() * playlist.size()) : playIndex;
            currentAudio = findNextPlayable(ignoreMode);
            if (currentAudio == null) {
                ToastUtil.showToast(R.string.play_error);
            } else {
                startPlaying(currentAudio);
            }
        }
    }

    /**
     * Two decrements followed by findNextPlayable's +1 give the previous item: playIndex 3 becomes
     * 1 and then 2, and playIndex 0 with 5 items gives −1, which wraps to 4.
     */
    public final void playPrevious() {
        stopCurrentPlayback();
        playing = true;
        playIndex--;
        playIndex--;
        currentAudio = findNextPlayable(false);
        if (currentAudio != null)
            startPlaying(currentAudio);
    }

    /**
     * Decrementing before findNextPlayable makes the search start at index itself; if that item
     * cannot be played, a later one is chosen. The track is picked before the interceptor is
     * checked, but it is played only if the interceptor allows.
     */
    public final void playAtIndex(int index) {
        stopCurrentPlayback();
        playIndex = index;
        playIndex--;
        currentAudio = findNextPlayable(false);
        if (playInterceptor != null) {
            playInterceptor.addPlayTime(this, sourceType == 22 ? 0 : System.currentTimeMillis() - lastSwitchTime);
        }
        lastSwitchTime = System.currentTimeMillis();
        if (playInterceptor != null && playInterceptor.shouldStop(this)) {
            notifier.cancel();
            if (playbackCallback != null) {
                playbackCallback.onPlayEnd();
            }
        } else {
            if (currentAudio == null) ToastUtil.showToast(R.string.play_error);
            else startPlaying(currentAudio);
        }
    }

    /**
     * Replaces any existing player with a new one and requests audio focus. It sets the source
     * with an optional Referer header, wires the callbacks, then prepares asynchronously; playback
     * starts in onPrepared. A null resource skips straight to the next item.
     */
    public final void playUrl(final int id, final String name, String resource) {
        if (resource == null) {
            playNext(false);
            return;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        player = createPlayer();
        // Audio focus is requested for every new track; audioManager is looked up the first time.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            Map<String, String> map = new HashMap<>();
            String ref = AppPrefs.getInstance(getApplicationContext()).getReferer();
            if (!TextUtils.isEmpty(ref)) {
                map.put("Referer", ref);
            }

            player.setDataSource(getApplicationContext(), Uri.parse(resource), map);

            // Ticks every 100 ms for up to 10,000,000 ms (about 2.8 hours), posting progress and
            // updating the report while playing; it is started only from onPrepared.
            progressTimer = new CountDownTimer(10000000, 100) {
                public void onTick(long millisUntilFinished) {
                    if (player.isPlaying()) {
                        long current = player.getCurrentPosition();
                        long duration = player.getDuration();
                        EventBus.getDefault().post(new AudioItemEvent(id, name, current, duration, currentAudio));
                        if (playReport != null) {
                            playReport.setDuration(duration);
                            playReport.setEnd_position(current);
                        }
                    }
                }

                public void onFinish() {
                }
            };
            // Completion stores the finished report with its end position set to the full
            // duration, then advances with the play mode's step.
            player.setOnCompletionListener(new MediaPlayerWrapper.OnCompletionListener() {
                public void onCompletion() {
                    if (playReport != null) {
                        playReport.setEnd_time(System.currentTimeMillis() / 1000);
                        playReport.setEnd_position(player.getDuration());
                        AppPrefs.getInstance(AudioPlayerService.this.getApplication()).addAudioPlayReport(playReport);
                        playReport = null;
                    }
                    playNext(true);
                }
            });
            // Counts the play, seeks to a restored position when the prepared track matches the
            // saved state's current item, starts progress updates, posts the duration and then
            // starts playback.
            player.setOnPreparedListener(new MediaPlayerWrapper.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    Logger.logDebug("MEDIA_INFO_Buffer", "onPrepared");
                    long playCount = AppPrefs.getInstance(AudioPlayerService.this.getApplicationContext()).getAudioPlayCount();
                    AppPrefs.getInstance(AudioPlayerService.this.getApplicationContext()).setAudioPlayCount(playCount + 1);
                    if (playPosition > 0) {
                        AudioPlayerState state = AudioPlayerState.getCurrent();
                        // Any gap in the saved state drops the restored position, so a position
                        // meant for another list is not applied to this track.
                        if (state == null || currentAudio == null || state.getAudios() == null || state.getIndex() >= state.getAudios().size()) {
                            playPosition = 0;
                        } else {
                            int audioId = state.getAudios().get(state.getIndex()).getId();
                            // If the ids differ, playPosition stays set and is checked again when
                            // the next track is prepared.
                            if (audioId == currentAudio.getId()) {
                                player.seekTo((int) playPosition);
                                playPosition = 0;
                            }
                        }
                    }
                    if (progressTimer != null) progressTimer.start();
                    if (player != null) {
                        long duration = player.getDuration();
                        if (duration > 0) {
                            EventBus.getDefault().post(
                                    new AudioItemEvent(id, name, 0, duration, currentAudio));
                        }
                        if (playReport != null) {
                            playReport.setDuration(duration);
                        }
                    }
                    if (player != null) {
                        player.start();
                    }
                }
            });
            player.setOnInfoListener(new MediaPlayerWrapper.OnInfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    Logger.logDebug("MEDIA_INFO_Buffer", "what->" + what);
                    // 701 缓冲开始，702 缓冲结束
                    if (what == 701) {
                        Logger.logDebug("MEDIA_INFO_Buffer", "buffer_start" + what);
                        startBufferReport();
                    } else if (what == 702) {
                        Logger.logDebug("MEDIA_INFO_Buffer", "buffer_end" + what);
                        if (bufferReport != null) {
                            bufferReport.setEndBufferTime(System.currentTimeMillis());
                            bufferReport.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
                            sendBufferReport();
                        }
                    } else if (what == 10002) {
                        if (bufferReport != null) {
                            bufferReport.setEndBufferTime(System.currentTimeMillis());
                            bufferReport.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
                            sendBufferReport();
                        }
                    }
                    return false;
                }
            });
            // Stops progress updates, resets the player and, when streaming through the proxy,
            // deletes the current resource's cache file and its ".download" partial so the next
            // attempt fetches it again; then it moves on with step 1.
            player.setOnErrorListener(new MediaPlayerWrapper.OnErrorListener() {
                @Override
                public boolean onError(int what, int extra, String msg) {
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    if (player != null) {
                        player.reset();
                    }
                    if (proxyServer != null) {
                        //当前也有播放媒体
                        if (currentAudio != null) {
                            //清除缓存
                            try {
                                File file = proxyServer.getCacheFile(currentAudio.getResource());
                                new File(file.getAbsoluteFile() + ".download").delete();
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    playNext(false);
                    return true;
                }
            });


            // The buffer report begins after prepareAsync, so the first buffering period is
            // measured from the prepare request.
            player.prepareAsync();
            startBufferReport();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the proxy server once with its cache under "video-cache", registers a listener for
     * this resource, and plays the proxy URL; an empty resource skips to the next item.
     */
    public final void playCached(final AudioModel audioModel, final int id, final String name, final String resource) {
        if (TextUtils.isEmpty(resource)) {
            playNext(false);
        } else {
            try {
                // 获取文件的cache路径
                String path = StorageUtils.getCacheDir(this, "video-cache");
                // 初始化ProxyServer
                if (proxyServer == null) {
                    proxyServer = ProxyServerFactory.create(AppContextHolder.getApplication(), path);
                }
                //设置cache文件的回调
                proxyServer.registerCacheListener(new CacheListener() {
                    @Override
                    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                        Logger.logDebug("MEDIA_INFO_Buffer", "" + percentsAvailable);
                        bufferPercent = percentsAvailable;
                        EventBus.getDefault().post(new BufferPercentEvent(bufferPercent));
                        // Every progress update is posted as a BufferPercentEvent, but nothing is
                        // copied until the cache is complete.
                        if (bufferPercent != 100) {
                            //非100不下载
                            return;
                        }
                        String cachePath = cacheFile.getAbsolutePath();
                        if (cachePath.endsWith(".download")) {
                            return;
                        }
                        if (currentAudio == null) {
                            return;
                        }
                        if (currentAudio.getResource() == null) {
                            return;
                        }
                        if (!currentAudio.getResource().equals(url)) {
                            return;
                        }
                        //获取缓存文件
                        Context ctx = AppContextHolder.getApplication();
                        final String targetPath = StorageUtils.getCacheDir(ctx, "Musics");
                        String filePath = targetPath + File.separator + cacheFile.getName();
                        //下载成功,把缓存文件copy到Music下面
                        FileUtils.copy(cacheFile.getAbsolutePath(), filePath);
                        File downloadFile = new File(filePath);
                        if (!downloadFile.exists()) {
                            return;
                        }
                        // An older row whose file name differs from the current resource has its
                        // old file deleted before the new row replaces it.
                        AudioDownloadInfo info = findDownloadInfo(currentAudio);
                        //资源地址变化时删除原来的文件
                        if (isResourceChanged(info, currentAudio)) {
                            try {
                                //删除原文件
                                FileUtils.delete(info.getAudio_local_path());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //生成下载记录
                        info = AudioDownloadInfo.createAudioDownloadInfo(currentAudio);
                        info.setIs_finished(true);
                        info.setAudio_local_path(downloadFile.getAbsolutePath());
                        // Download type 2 is kept as source 2; every other type is recorded as
                        // source 1.
                        if (audioModel.getDownload_type() == 2) {
                            info.setSource(2);
                        } else {
                            info.setSource(1);
                        }
                        info.setUpdateTime(System.currentTimeMillis());
                        try {
                            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(info);
                        } catch (Exception e) {

                        }
                        //发下载成功消息反馈
                        EventBus.getDefault().post(new AudioUpdateEvent(resource, id, 100L, 100L, 0));

                    }
                }, resource);
                proxyServer.setErrorListener(new HttpProxyCacheServer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
                String proxyUrl = proxyServer.getProxyUrl(resource);
                playUrl(id, name, proxyUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Clears the field after sending, so each buffer report is sent once and later end-of-buffer
     * signals find none open.
     */
    public void sendBufferReport() {
        StaticsEventUtil.statisBufferInfo(bufferReport, StatisBusiness.Event.audio);
        bufferReport = null;
    }

    /**
     * Restarts a paused player in place, and otherwise replays the current item from scratch,
     * including when a player is already playing. Nothing plays when the list is empty or
     * playIndex is negative.
     */
    public final void resumePlayback() {
        if (!playlist.isEmpty() && playIndex >= 0) {
            if (player != null && !player.isPlaying()) {
                player.start();
                active = true;
                acquireWakeLock();
            } else {
                playCurrent();
            }
        }
        //超过3分钟了?
        if (playReport != null) {
            long currentTime = System.currentTimeMillis();
            // A pause longer than 3 minutes closes the report and opens a new one: with end_time
            // 1000 s and now at 1,200,000 ms, 1,200,000 − 1,000,000 = 200,000 ms is more than
            // 180,000 ms.
            if (((currentTime - (playReport.getEnd_time() * 1000)) > (3 * 60 * 1000)) && playReport.getEnd_time() > 0) {
                AppPrefs.getInstance(this).addAudioPlayReport(playReport);
                playReport = new PlayReportAudio();
                playReport.setStart_time(currentTime / 1000);
                if (currentAudio != null) playReport.setAudio_id(String.valueOf(currentAudio.getId()));
            }
        }
        if (currentAudio != null)
            AudioNotificationManager.getInstance().updateNotification(this, currentAudio, cover, true, playMode);
    }

    /**
     * Keeps playReport open with its last position, so the next startPlayReport or onDestroy can
     * close it.
     */
    public final void stopCurrentPlayback() {
        if (playReport != null) {
            if (player != null) {
                playReport.setEnd_position(player.getCurrentPosition());
            }
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        releaseWakeLock();
    }

    /**
     * Same index-step rule as setPlayMode, without posting an event; the notification is refreshed
     * with the current playing flag, which is false if the player cannot be asked.
     */
    public void applyPlayMode(@PlayModeFlavour int mode) {
        playMode = mode;
        playDirection = (mode != 13) ? 1 : 0;
        boolean isPlaying = false;
        try {
            isPlaying = player != null && player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAudio != null) AudioNotificationManager.getInstance().updateNotification(this, currentAudio, cover, isPlaying, playMode);
    }

    @Override
    public void onDestroy() {
        stopCurrentPlayback();
        EventBus.getDefault().unregister(this);
        notifier.cancel();
        AudioPlayerService.playing = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            audioManager = null;
        }
        if (proxyServer != null) {
            proxyServer.shutdown();
        }
        if (focusListener != null) {
            focusListener = null;
        }
        releaseWakeLock();

        if (playReport != null) {
            // A report that was never paused or finished gets the destroy time as its end.
            if (playReport.getEnd_time() == 0) playReport.setEnd_time(System.currentTimeMillis() / 1000);
            AppPrefs.getInstance(this).addAudioPlayReport(playReport);
        }
        //手动退出登记播放资源
        try {
            if (bufferReport != null) {
                bufferReport.setTs(StatisBusiness.Resource.EXIT.getResouce());
                sendBufferReport();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on a background thread; posting to the handler moves every action
     * onto the handler's thread, where the player and shared fields are changed.
     */
    public void onEventBackgroundThread(final AudioStateEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == null) {
                    return;
                }

                switch (event.action) {
                    case 1:
                        playCurrent();
                        break;
                    case 2:
                        saveCurrentState();
                        break;
                    case 3:
                        playPrevious();
                        break;
                    case 4:
                        EventBus.getDefault().post(new PlayStateEvent(1));
                        playNext(false);
                        break;
                    case 5:
                        playAtIndex(event.index);
                        break;
                    case 6:
                        resumePlayback();
                        break;
                    case 7:
                        stopCurrentPlayback();
                        notifier.cancel();
                        break;
                    // Answers a state query from postPlaybackState: 1 while the player is playing,
                    // and 2 when it is paused or absent.
                    case 8:
                        if (player == null) {
                            EventBus.getDefault().post(new PlayStateEvent(2));
                        } else if (player.isPlaying()) {
                            EventBus.getDefault().post(new PlayStateEvent(1));
                        } else {
                            EventBus.getDefault().post(new PlayStateEvent(2));
                        }
                        break;
                    case 9:
                        cover = event.cover;
                        if (currentAudio != null)
                            notifier.updateNotification(AudioPlayerService.this, currentAudio, cover, true, playMode);
                        break;
                    case 10:
                        // 未指定模式时按 12 -> 13 -> 14 -> 12 轮换
                        if (event.mode > 0) applyPlayMode(event.mode);
                        else {
                            // Any current mode other than 12 or 13 also moves to 12.
                            int mode = (playMode == 12) ? 13 :
                                    ((playMode == 13) ? 14 :
                                            12);
                            applyPlayMode(mode);
                        }
                        break;
                    case 11:
                        stopCurrentPlayback();
                        stopSelf();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Seeks to a percentage of the duration: with a duration of 200,000 ms and 25 percent, the
     * target is 200,000 × 0.25 = 50,000 ms. With no player the event is ignored.
     */
    public void onEventMainThread(SeekEvent event) {
        if (player != null) {
            try {
                player.seekTo((int) (player.getDuration() * (event.getPercent() / 100.0F)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

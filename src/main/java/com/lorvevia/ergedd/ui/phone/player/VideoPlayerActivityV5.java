package com.lorvevia.ergedd.ui.phone.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PlayInfo;
import com.lorvevia.ergedd.data.Subtitle;
import com.lorvevia.ergedd.data.TimeReportResp;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.dlna.DLNAHelper;
import com.lorvevia.ergedd.dlna.ExpandKt;
import com.lorvevia.ergedd.dlna.listener.DLNAListener;
import com.lorvevia.ergedd.service.AudioService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.ELoginActivity;
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.SubtitleDownloadUtil;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.startup.DisplayCutoutHelper;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.event.RefreshUserEvent;
import app.event.ReloadVideoEvent;
import app.event.RunnableWrapper;
import app.event.VipPlayCountEvent;
import app.router.Router;
import app.state.AppState;
import app.course.listener.ViewClickListener;
import app.player.DlnaPopup;
import app.player.PlayerActivityAction;
import app.player.PlayerListener;
import app.player.StopWatch;
import app.ui.click.DebouncedClickListener;
import app.ui.tip.FreeVipDialog;
import app.dialog.ExitDlnaDialog;
import app.dialog.MessageDialog;
import app.util.AppConfigCache;
import app.util.AppUtils2;
import app.util.AudioFocusManager;
import app.util.CacheCleaner;
import app.util.LoadingResource;
import app.util.LoginManager;
import app.util.Logger;

import app.util.PlayTimer;
import app.util.ProxyUtils;
import app.util.SoundEffects;
import app.util.TextUtil;
import app.util.ToastUtil;
import app.util.VideoListLoader;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.fourthline.cling.model.meta.Device;

/**
 * Activity registered under the router path /home/video. Routed launches get videoId and albumId
 * injected in onCreate, while start(...) launches pass their data through the static fields below.
 * Most fields are public and mutable and are shared by the view listeners, the player listener,
 * the DLNA listener and the timers declared inside this class.
 */
@Route(path = "/home/video")
public class VideoPlayerActivityV5 extends UIBaseActivity {

    private static final String TAG = "VideoPlayerActivityV5";

    /**
     * Handoff from start(context, videos, index). initPlaylist copies it into the adapter and clears it, so a
     * later launch cannot reuse stale items.
     */
    public static ArrayList<Video> playlist = new ArrayList<>();
    /**
     * Playlist position requested by start(context, videos, index). initPlaylist copies it into
     * currentIndex only when it is below the playlist size; otherwise currentIndex keeps its
     * default of 0. It is not reset after use, so a later launch without an index would see the
     * old value.
     */
    public static int startIndex = 0;
    /**
     * Handoff from start(context, album). loadAlbum takes it when no albumId was routed and sets it back
     * to null.
     */
    public static Album currentAlbum;
    /**
     * Injected by Router.inject in onCreate. When it is above 0, updatePlaylist starts at the item
     * whose id matches; when it is 0 the album's data id is matched instead.
     */
    @Autowired(name = "videoId")
    public int videoId;
    /**
     * Injected by Router.inject. When above 0, loadAlbum fetches the album from the album service
     * and initAdapter runs only in the success callback; when 0, the static currentAlbum is used
     * synchronously.
     */
    @Autowired(name = "albumId")
    public int albumId;
    /**
     * Player view that receives every local playback, seek, cache and subtitle call. Its cache
     * server is set in initViews before any URL is played.
     */
    public AliVideoView videoView;
    /**
     * Index into playlistAdapter's items of the video being played. Set by initPlaylist,
     * updatePlaylist, onPlaylistItemClick and by findNextVideo when its accept argument is true;
     * getVideoAt returns null for an index outside the list.
     */
    public int currentIndex = 0;
    public TextView currentTimeText;
    public OrientationEventListener orientationListener;
    public ImageView playStatusButton;
    public Video currentVideo;
    public CountDownTimer dismissTimer;
    /**
     * Started by startClock and cancelled only by startClock and onDestroy; cancelTimers leaves it
     * running, so the clock keeps ticking while controls are hidden.
     */
    public CountDownTimer clockTimer;
    public CountDownTimer lockTimer;
    /**
     * Error count per video id, kept only for plays where streamingFromNetwork is false. onError
     * deletes the cached file when a video reaches 2 errors and puts its count back to 0.
     */
    public final HashMap<Integer, Integer> errorCounts = new HashMap<>();
    public ConstraintLayout rootLayout;
    public MotionLayout motionLayout;
    public View touchView;
    public ImageView backButton2;
    public View lockContainer;
    public LinearLayout lockLayout;
    public CommonTextView netStatusView;
    public TextView titleText;
    public CardView videoCard;
    public CardView controllerCard;
    public ImageView fixSubtitleButton;
    public ImageView optionButton;
    public SeekBar progressBar;
    public TextView timeStatusText;
    public View loadingView;
    public ImageView loadingAnimation;
    public View vipView;
    public ImageView vipOpenIcon;
    public View payView;
    public LinearLayout loginLayout;
    public TextView loginText;
    public ImageView subtitleButton;
    public CommonTextView timeText;
    /**
     * 0 repeats the list, 1 repeats the current item, 2 picks a random step in findNextVideo.
     * initPlayModeIcon turns a stored 2 back into 0, and onPlayModeClicked only toggles between 0
     * and 1.
     */
    public int playMode = 0;
    public VideoPlayerAdapter playlistAdapter;
    public LinearLayoutManager wrapLayoutManager;
    public RecyclerView playlistView;
    public Album album;
    /**
     * Layout manager used for scrolling to the current item. It stays null until loadCurrentVideo
     * copies wrapLayoutManager into it or onPlaylistItemClick passes one in, so
     * scrollPlaylistToCurrent and onEventMainThread(RunnableWrapper) depend on one of those
     * running first.
     */
    public LinearLayoutManager playlistLayoutManager;
    /**
     * Ten-second countdown created by startHideTimer; when it finishes the motion layout moves to
     * its end state, which hides the controller card.
     */
    public CountDownTimer autoHideTimer;
    /**
     * Shared failure budget. requestPlayInfo exits after it passes 5, playAdjacentVideo and
     * onPlayError stop retrying at 5, and onPrepared sets it back to 0 once any video prepares.
     */
    public int retryCount = 0;
    public boolean seeking;
    /**
     * Set in loadVideoPlayback before the play-info request and cleared by onCompletion and
     * resetProgressUi.
     */
    public boolean preparing;
    /**
     * Guards the mobile-data dialog in updateNetworkStatus so that it is shown once; both dialog
     * buttons set it back to false as they close the screen.
     */
    public boolean vipPromptShown;
    public LinearLayout dlnaContainer;
    public TextView dlnaDeviceText;
    public TextView dlnaSwitchText;
    public TextView dlnaQuitText;
    public LinearLayout dlnaLayout;
    public DlnaPopup dlnaPopup;
    /**
     * Set when searchDlnaDevices opens the device popup and cleared by the first non-empty device
     * list while a video is current, so the finddevice event is sent once per search.
     */
    public boolean searchRequested = false;
    public AudioFocusManager audioFocusManager;
    /**
     * True from the DLNA listener's onStart until quitDlna or onDestroy. While true, the play
     * button, seek bar and back action drive the remote device, and the hide timer is not
     * restarted by scrolling or play-mode changes.
     */
    public boolean dlnaMode;
    public ExitDlnaDialog exitDlnaDialog;
    /**
     * Set by disableDlnaControls when a device is chosen; while true, startPlayingUrl sends URLs
     * to the DLNA device instead of the local view.
     */
    public boolean dlnaControlsLocked = false;
    /**
     * False after a device is selected and set back to true before quitDlna runs. startPlayingUrl
     * plays locally only when this is true and dlnaControlsLocked is false, and loadVideoPlayback
     * arms the 40-second exit watchdog only when it is true.
     */
    public boolean localPlayback = true;
    public int curProgress = 0;
    /**
     * Result of the CHANGE_WIFI_MULTICAST_STATE permission check in initAdapter. DLNA views and
     * listeners are set up only when it is true, and onDestroy uses it to decide whether to
     * dismiss the device popup.
     */
    public boolean multicastPermitted = true;
    public PlayInfo playInfo;

    /**
     * Last URL or local path handed to the player. onSubtitleReady compares the URL it receives
     * with this value and ignores callbacks for any other source.
     */
    public String currentVideoUrl = "N/A";

    public boolean playbackActive = false; // 是否正在播放中

    public boolean streamingFromNetwork = false; // 是否是从网络获取的视频URL（非本地磁盘路径）

    public boolean draggingSeekBar = false; // 拖动seek bar时，抑制progress变化引起的逻辑处理

    /**
     * Position applied by startPlayback right after the URL is handed over, then set to 0;
     * onPrepared also sets it to 0.
     */
    public int pendingSeekPos = 0;

    /**
     * Watchdog for message 0, armed for 40 seconds by scheduleAutoHide. If the view is not playing
     * when it fires, it toasts and calls exitOrGoBack, which still does nothing while locked, in
     * background mode or while casting. cancelErrorHandler removes it on seek start, on prepare,
     * on pause and on exit.
     */
    @SuppressLint("HandlerLeak")
    public final Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (videoView.isPlaying()) {
                return;
            }
            ToastUtil.showNonEmptyText("网络不稳定，建议下载后播放");
            exitOrGoBack();
        }
    };

    public boolean cacheEnabled = true; // 是否使用播放器缓存

    public View backgroundMaskView; // 后台播放遮罩
    public TextView backgroundPlayTitle; // 后台播放中文字
    public ImageView backgroundMusicIcon; // 后台播放音频图标
    public TextView backgroundMusicText; // 后台播放音频文字
    public View llBackPlay; // 后台播放按钮

    public View backgroundMaskUnlock; // 后台播放解锁按钮

    /**
     * Measures time actually watched. The loading callbacks, player state changes and onResume
     * start and pause it; reportPlayDuration reads and resets it.
     */
    public final StopWatch stopWatch = new StopWatch();
    /**
     * Last position in milliseconds seen by updateProgress; reportPlayDuration reports it as the
     * first duration value.
     */
    public long lastPositionMs;
    public boolean backgroundPlayMode = false; // 是否后台播放中

    public FixSubtitleLayout fixSubtitleLayout;

    // 字幕
    public Subtitle subtitle;
    /**
     * Subtitles appear only when both steps have run: loadSubtitles sets this flag and calls
     * updateSubtitle if the pre-download has started, while the pre-download callback calls
     * updateSubtitle only if this flag is set. resetPlayerState clears both flags for each new
     * video.
     */
    public boolean subtitleQueried = false; // 当前视频的字幕已查询
    public boolean subtitlePreDownloading = false; // 视频切换后，异步预下载中

    public LinearLayout netTimeLayout;

    /**
     * Posted by showControlsTemporarily and removed when the touch view is tapped while the lock
     * container is showing.
     */
    public final Runnable hideLockContainerTask = new Runnable() {
        @Override
        public void run() {
            lockContainer.setVisibility(View.GONE);
        }
    };
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * vipWarningScheduled stops scheduleVipDialog from queuing a second delayed run;
     * loadVideoPlayback and onResume clear it before rescheduling.
     */
    public boolean vipWarningScheduled = false;
    /**
     * When true, the delayed showVipWarning plays nothing; dismissVipPrompt sets it so a prompt
     * cancelled before the 1.5-second delay stays silent.
     */
    public boolean vipWarningShown = false;
    /**
     * True from scheduling until dismissVipPrompt; dismissVipPrompt acts only while it is true.
     */
    public boolean freeVipPending = false;
    /**
     * Set once the warning sound has played, which stops loadVideoPlayback and onResume from
     * scheduling it again for the rest of this screen; onDestroy clears it.
     */
    public boolean vipWarningSuppressed = false;
    /**
     * Also set at the end of onResume, so the VIP re-prompt block in onResume runs on every resume
     * except the first.
     */
    public boolean wasPaused = false;
    /**
     * Set in onDestroy so a delayed VIP warning that fires afterwards, and any new scheduling,
     * does nothing.
     */
    public boolean destroyed = false;
    /**
     * Set to false before the mobile-data confirmation dialog opens and to true by its confirm
     * action; onUnlockDialogDismiss closes the screen unless it is true.
     */
    public boolean dialogConfirmed = false;

    /**
     * Clears the shared AppState when the activity is constructed; initAdapter reads its grade and
     * view keys for the show event and then resets it again.
     */
    public VideoPlayerActivityV5() {
        AppState.instance.reset();
    }

    /**
     * 启动一个专辑
     */
    public static void start(Context context, Album album) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 如果不是activity，这里要new_task模式
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        currentAlbum = album;
        context.startActivity(intent);
    }

    /**
     * 启动一个播放列表
     *
     * @param index 从指定index开始播放
     */
    public static void start(Context context, ArrayList<Video> videos, int index) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayerActivityV5.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        playlist.clear();
        playlist.addAll(videos);
        startIndex = index;
        context.startActivity(intent);
    }

    /**
     * 24-hour clock pattern, for example 14:05; used by the clockTimer tick on the main thread.
     */
    @SuppressLint("SimpleDateFormat")
    public final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(R.layout.activity_video_player_v5);
        hideNavigationBar();

        audioFocusManager = new AudioFocusManager(this);
        audioFocusManager.requestFocus(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutHelper.setFullScreenCutout(this);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        initViews();
        loadAlbum();
    }

    /**
     * Binds every view the listeners use; it must run before loadAlbum and initListeners, which
     * dereference these fields without null checks. The report row sends the fixed reason 其它
     * through reportVideo, and the loading animation is started as soon as its drawable is set.
     */
    public final void initViews() {
        videoView = findViewById(R.id.videoView);
        videoView.setCacheServer(ProxyCacheServerUtils.INSTANCE.getVideoServer());
        lockLayout = findViewById(R.id.ll_video_player_lock);
        lockContainer = findViewById(R.id.lock_container);
        touchView = findViewById(R.id.video_view_touch);
        netStatusView = findViewById(R.id.video_player_netstatus);
        backButton2 = findViewById(R.id.video_player_back);
        titleText = findViewById(R.id.video_player_title);
        videoCard = findViewById(R.id.cardVideoView);
        controllerCard = findViewById(R.id.carControllerView);
        fixSubtitleButton = findViewById(R.id.ivFixSubtitle);
        ((LinearLayout) findViewById(R.id.video_player_report_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.bytedance.applog.tracker.Tracker.onClick(view);
                reportVideo("其它");
            }
        });
        optionButton = findViewById(R.id.video_player_option);
        playStatusButton = findViewById(R.id.video_player_play_status);
        progressBar = findViewById(R.id.video_player_progress);
        timeStatusText = findViewById(R.id.video_player_time_status);
        currentTimeText = findViewById(R.id.video_player_current_time);
        rootLayout = findViewById(R.id.root);
        motionLayout = findViewById(R.id.motionLayout);
        loadingView = findViewById(R.id.video_loading);
        loadingAnimation = findViewById(R.id.content_loading_animation);
        vipView = findViewById(R.id.clVipView);
        vipOpenIcon = findViewById(R.id.iv_open);
        payView = findViewById(R.id.tvPay);
        loginLayout = findViewById(R.id.tvLogin_layout);
        loginText = findViewById(R.id.tvLogin);
        timeText = findViewById(R.id.video_player_time);
        subtitleButton = findViewById(R.id.ivSubtitle);
        netTimeLayout = findViewById(R.id.lyNetTimeInfo);
        playlistView = findViewById(R.id.video_player_songlist);
        int loadingAnimResId = LoadingResource.getLoadingAnimRes();
        loadingAnimation.setImageResource(loadingAnimResId);
        AnimationDrawable loadingAnimationDrawable = (AnimationDrawable) loadingAnimation.getDrawable();
        if (loadingAnimationDrawable != null) {
            loadingAnimationDrawable.start();
        }
        backgroundMaskView = findViewById(R.id.background_mask_view);
        backgroundPlayTitle = findViewById(R.id.background_play_title);
        backgroundMusicIcon = findViewById(R.id.background_music_icon);
        backgroundMusicText = findViewById(R.id.background_music_text);
        llBackPlay = findViewById(R.id.ll_back_play);
        backgroundMaskUnlock = findViewById(R.id.background_mask_unlock);
    }

    /**
     * The orientation listener is created first because onResume enables it, and onResume runs
     * after this synchronous part of onCreate. With a routed albumId the album is fetched and an
     * empty or failed response closes the screen; otherwise currentAlbum is taken, which is null
     * for a playlist launch and sends initPlaylist to the static playlist.
     */
    public final void loadAlbum() {
        initOrientationListener();
        if (albumId > 0) {
            Api.getAlbumServiceStatic().getAlbum(albumId).enqueue(new BaseApiListener<Album>() {
                @Override
                public void onApiSuccess(Album response) {
                    if (response != null) {
                        album = response;
                        initAdapter();
                    } else {
                        closeActivity();
                        ToastUtil.showToastRes(R.string.video_error_hint_message);
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage apiErrorMessage) {
                    closeActivity();
                    ToastUtil.showToastRes(R.string.video_error_hint_message);
                }
            });
        } else {
            album = currentAlbum;
            currentAlbum = null;
            initAdapter();
        }
    }

    /**
     * Creates the list adapter before initListeners, which sets the adapter's click listener, and
     * before initPlaylist, which fills it. DLNA is set up only with the multicast permission, and
     * the show event is sent after initPlaylist so the album lookup can fall back to currentVideo.
     */
    public final void initAdapter() {
        wrapLayoutManager = new WrapContentLinearLayoutManager(currentActivity, RecyclerView.VERTICAL, false);
        playlistView.setLayoutManager(wrapLayoutManager);
        playlistAdapter = new VideoPlayerAdapter(currentActivity);
        playlistAdapter.setAlbum(album);
        playlistView.setAdapter(playlistAdapter);

        initPlayModeIcon();

        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any non-zero scroll restarts the ten-second hide timer so the list stays visible
                // while the user browses; while casting the timers are left alone.
                if (dx != 0 || dy != 0) {
                    if (!dlnaMode) {
                        cancelTimers();
                        startHideTimer();
                    }
                }
            }
        });

        initListeners();
        updateNetworkStatus();
        com.bumptech.glide.Glide.get(currentActivity).clearMemory();
        // Player caching follows the stored preference; loadVideoPlayback may later turn it off
        // when clearCacheIfLow returns false.
        cacheEnabled = AppPrefs.getInstance(AppContextHolder.getApplication()).isCacheControl();
        multicastPermitted = AppUtils.checkPermissions(this, android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        if (multicastPermitted) {
            initDlna();
        }
        initPlaylist();

        // The label becomes album_<id>_<truncated name>; with no album and no stored album for the
        // current video it stays album_0_ followed by the truncated text unknow.
        String albumName = "unknow";
        int trackAlbumId = 0;
        if (album != null) {
            albumName = album.getName();
            trackAlbumId = album.getId();
        } else if (currentVideo != null) {
            // A failed lookup, or a null row whose getName throws, is swallowed and keeps the
            // defaults.
            try {
                Album dbAlbum = LocalDatabaseHelper.getHelper().getAlbumsDao().queryForId(currentVideo.getAlbumId());
                albumName = dbAlbum.getName();
                trackAlbumId = dbAlbum.getId();
            } catch (Exception ignored) {
            }
        }
        AppState appState = AppState.instance;
        String gradeKey = appState.buildGradeKey();
        String viewKey = appState.buildViewKey();
        TrackSdk.onEvent(
                "player_show",
                "videoplayer_show",
                "album_" + trackAlbumId + "_" + appState.truncateTitle(albumName),
                gradeKey,
                viewKey
        );
        appState.reset();
        startHideTimer();
    }

    /**
     * Toggles between single repeat (1) and list repeat (0) and stores the choice; a stored 2 also
     * goes to 0. With no current video it returns before the tracking event and before the hide
     * timer is restarted.
     */
    private void onPlayModeClicked(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        // 点击切换模式
        Album album1 = getCurrentAlbum();
        switch (playMode) {
            case 0: // 0->1 列表循环 -> 单曲循环
                AppPrefs.getInstance(currentActivity).setVideoPlayMode(1);
                playMode = 1;
                ToastUtil.showMessageUnchecked("单曲循环");
                optionButton.setImageResource(R.drawable.icon_player_cycle);
                if (currentVideo == null) {
                    return;
                }
                TrackSdk.onEvent(
                        "function_video",
                        "playset",
                        "singles",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album1.getId() + "_" + AppState.instance.truncateTitle(album1.getName())
                );
                break;
            case 1:  // 1->0 单曲循环-> 列表循环
            case 2:
                AppPrefs.getInstance(currentActivity).setVideoPlayMode(0);
                playMode = 0;
                ToastUtil.showMessageUnchecked("顺序播放");
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                if (currentVideo == null) {
                    return;
                }
                TrackSdk.onEvent(
                        "function_video",
                        "playset",
                        "order",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album1.getId() + "_" + AppState.instance.truncateTitle(album1.getName())
                );
                break;
        }
        if (!dlnaMode) {
            startHideTimer();
        }
    }

    /**
     * Reads the stored mode; a stored 2 is rewritten to 0 so random play is never restored. Any
     * value outside 0 to 2 leaves both playMode and the icon as they are.
     */
    public final void initPlayModeIcon() {
        playMode = AppPrefs.getInstance(currentActivity).getVideoPlayMode();
        switch (playMode) {
            case 0: // 列表循环
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                break;
            case 1: // 单曲循环
                optionButton.setImageResource(R.drawable.icon_player_cycle);
                break;
            case 2: // 随机播放，重置为列表循环
                playMode = 0;
                AppPrefs.getInstance(currentActivity).setVideoPlayMode(0);
                optionButton.setImageResource(R.drawable.icon_player_listcycle);
                break;
        }
    }

    /**
     * Wires every control. Call it only after initViews and after playlistAdapter exists, because
     * the list click listener is set on the adapter.
     */
    public final void initListeners() {
        initPlayerListener();
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                // When a transition begins from the expanded state, the controller card is shown
                // again unless the VIP overlay is up, so the card slides in with the animation.
                if (vipView.getVisibility() != View.VISIBLE && controllerCard.getVisibility() != View.VISIBLE) {
                    controllerCard.setVisibility(View.VISIBLE);
                    netTimeLayout.setVisibility(View.VISIBLE);
                }
                videoCard.setRadius(SizeUtils.dp2px(22f));
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                ImmersionBar.with(VideoPlayerActivityV5.this)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .init();
                // Settling at R.id.start restores the controls and the hide timer; settling
                // anywhere else squares the card's corners and hides the controller and the
                // network and time row.
                if (currentId == R.id.start) {
                    startHideTimer();
                    if (vipView.getVisibility() != View.VISIBLE) {
                        controllerCard.setVisibility(View.VISIBLE);
                        netTimeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    videoCard.setRadius(0);
                    controllerCard.setVisibility(View.GONE);
                    netTimeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });
        // Only ACTION_UP toggles the layout. Returning false leaves the touch unconsumed, and in
        // multi-window mode the timers are cancelled but the layout does not change.
        videoCard.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                cancelTimers();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                        return false;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (motionLayout.getCurrentState() == R.id.start) {
                    TrackSdk.onEvent("function_video", "screenclick", "zoomin");
                    motionLayout.transitionToEnd();
                } else {
                    TrackSdk.onEvent("function_video", "screenclick", "zoomout");
                    motionLayout.transitionToStart();
                    startHideTimer();
                }
            }
            return false;
        });
        // The touch view is visible only while locked, so taps here show the lock container for
        // five seconds or hide it and drop its pending hide task.
        touchView.setOnClickListener(v -> {
            com.bytedance.applog.tracker.Tracker.onClick(v);
            if (lockContainer.getVisibility() == View.VISIBLE) {
                lockContainer.setVisibility(View.GONE);
                mainHandler.removeCallbacks(hideLockContainerTask);
            } else {
                showControlsTemporarily();
            }
        });
        backButton2.setOnClickListener(v -> {
            com.bytedance.applog.tracker.Tracker.onClick(v);
            exitOrGoBack();
        });
        playStatusButton.setOnClickListener(this::onPlayStatusClicked);
        playlistAdapter.setOnClickListener(new ViewClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onPlaylistItemClick(playlistAdapter, wrapLayoutManager, position, view, 0);
            }
        });
        optionButton.setOnClickListener(this::onPlayModeClicked);
        View.OnLongClickListener unlockListener = this::onUnlockContainer;
        lockContainer.setOnLongClickListener(unlockListener);
        lockLayout.setOnLongClickListener(unlockListener);
        // Locking shows the touch view over the player, briefly shows the lock container and
        // expands the video when the motion layout is targeting its start position. Tapping again
        // while locked does nothing; unlocking needs a long press handled by onUnlockContainer.
        lockLayout.setOnClickListener(view -> {
            com.bytedance.applog.tracker.Tracker.onClick(view);
            if (!locked) {
                locked = true;
                touchView.setVisibility(View.VISIBLE);
                showControlsTemporarily();
                ToastUtil.showToastResSafe(R.string.lock_hint_text);
                if (motionLayout.getTargetPosition() == 0) {
                    TrackSdk.onEvent("function_video", "screenclick", "zoomin");
                    motionLayout.transitionToEnd();
                }
                if (currentVideo == null) {
                    return;
                }
                TrackSdk.onEvent(
                        "function_video",
                        "lockscreen",
                        "lock",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + getCurrentAlbum().getId() + "_" + AppState.instance.truncateTitle(getCurrentAlbum().getName())
                );
                startHideTimer();
            }
        });

        // lastProgress records where a drag began so the tracking event can say back or forward.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                draggingSeekBar = true;
                lastProgress = seekBar.getProgress();
                // Dragging cancels the 40-second exit watchdog so a long drag cannot close the
                // screen.
                cancelErrorHandler();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                com.bytedance.applog.tracker.Tracker.onStopTrackingTouch(seekBar);
                draggingSeekBar = false;
                if (playbackActive && videoView.getDuration() > 0) {
                    // Converts the 0 to 100 bar into a player position; for example a duration of
                    // 200000 and progress 25 seek to 50000.
                    videoView.seekTo((int) (videoView.getDuration() * seekBar.getProgress() * 1f / 100));
                }

                if (dlnaMode) {
                    // While casting, the target is the video's stored duration scaled by the bar,
                    // for example a duration of 120 and progress 50 give 60, which seekDlna sends
                    // to the renderer.
                    curProgress = (int) (currentVideo.getDuration() * progressBar.getProgress() / 100f);
                    Logger.logDebug(TAG, "TrackingTouch----->mCurProgress:" + curProgress);
                    seekDlna(curProgress);
                }

                if (currentVideo == null) {
                    return;
                }
                TrackSdk.onEvent(
                        "function_video",
                        "bardrag",
                        lastProgress > seekBar.getProgress() ? "back" : "forward",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + getCurrentAlbum().getId() + "_" + AppState.instance.truncateTitle(getCurrentAlbum().getName())
                );
            }
        });
        payView.setOnClickListener(this::onPayClicked);
        vipView.setOnClickListener(v -> onScreenClicked(v));
        subtitleButton.setOnClickListener(this::onSubtitleClick);
        // Tapping the background mask only stops the control timers, so the controls do not change
        // while audio-only playback is shown.
        backgroundMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                pauseTimers();
            }
        });


        // Background mode starts only when the video is playing; otherwise the flag is cleared and
        // a toast asks the user to start playback first. The mask is shown and timers stopped so
        // the hidden controls stay put.
        llBackPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                if (!videoView.isPlaying()) {
                    backgroundPlayMode = false;
                    ToastUtil.showToast(R.string.please_let_video_play);
                } else {
                    backgroundPlayMode = true; // 后台播放模式
                    showBackgroundPlayer();
                    pauseTimers();
                }

                if (currentVideo == null) return;
                Album album = getCurrentAlbum();

                TrackSdk.onEvent(
                        "function_video",
                        "toaudio",
                        "lock",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())

                );

            }
        });


        // Leaving background mode needs a long press and works only while backgroundPlayMode is
        // true. When the current video has no local database row it is loaded again from the
        // network; with a row the current playback continues. Returning true consumes the long
        // press.
        backgroundMaskUnlock.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!backgroundPlayMode) {
                    return false;
                }

                backgroundPlayMode = false;

                backgroundMaskView.setVisibility(View.GONE);

                if (currentVideo != null) {
                    Video videoLocal = queryLocalVideo(currentVideo);
                    if (videoLocal == null) {
                        loadVideoPlayback(currentVideo);
                    }
                }

                startHideTimer();

                if (currentVideo == null) return true;
                Album album = getCurrentAlbum();

                TrackSdk.onEvent(
                        "function_video",
                        "toaudio",
                        "unlock",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                );

                return true;
            }
        });

        // 字幕修复
        fixSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                if (fixSubtitleLayout == null) {
                    fixSubtitleLayout = new FixSubtitleLayout(VideoPlayerActivityV5.this);
                    rootLayout.addView(fixSubtitleLayout, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                }

                Album album = getCurrentAlbum();

                // 跟踪事件
                if (currentVideo != null) {
                    TrackSdk.onEvent(
                            "function_video",
                            "tipoff",
                            "click",
                            "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                            "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                    );
                }


                if (subtitle != null) {
                    cancelTimers();
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }

                    fixSubtitleLayout.show(subtitle.getId(), currentVideo, album, (int) videoView.getPosition(), () -> {
                        startHideTimer();
                        if (videoView.isPaused()) {
                            videoView.startPlayback();
                        }
                        return null;
                    });
                }
            }
        });

        loginLayout.setOnClickListener(v -> onLoginClicked(v));
    }

    /**
     * Handles long presses on both the lock container and the lock button. Unlocking hides the
     * touch view and collapses the expanded video; when nothing is locked it returns false so the
     * long press is not consumed.
     */
    private boolean onUnlockContainer(View it) {
        if (locked) {
            locked = !locked;

            touchView.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            ToastUtil.showToastResSafe(R.string.unlock_hint_text);
            if (motionLayout.getCurrentState() == R.id.end) {
                motionLayout.transitionToStart();
                startHideTimer();
            }
            if (currentVideo == null) {
                return true;
            }

            Album album = getCurrentAlbum();

            TrackSdk.onEvent(
                    "function_video",
                    "lockscreen",
                    "unlock",
                    "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                    "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
            );
            lockLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Three sources, in order: an album loads its videos through VideoListLoader, whose result
     * comes back through postPlaylist; otherwise a non-empty static playlist is copied and then
     * cleared; otherwise the screen closes with an error toast.
     */
    public final void initPlaylist() {
        if (getIntent() == null) {
            closeActivity();
            return;
        }
        if (album != null) {
            VideoListLoader.getInstance().loadVideos(album.getId(), this::postPlaylist);
        } else {
            if (playlist.size() > 0) {
                playlistAdapter.getItems().clear();
                playlistAdapter.getItems().addAll(playlist);
                playlistAdapter.notifyDataSetChanged();
                playlist.clear();
                if (startIndex < playlistAdapter.getItems().size()) {
                    currentIndex = startIndex;
                }

                loadCurrentVideo();
            } else {
                closeActivity();
                ToastUtil.showToastRes(R.string.video_error_hint_message);
            }
        }
    }

    /**
     * The loader result is wrapped and posted to EventBus, and onEventMainThread(RunnableWrapper)
     * runs it, which by EventBus's naming convention happens on the main thread, before the
     * selection and scroll are synced.
     */
    private void postPlaylist(final List<Video> data) {
        EventBus.getDefault().post(new RunnableWrapper(() -> updatePlaylist(data)));
    }

    /**
     * Only the album path reaches here. A routed videoId picks the matching item; otherwise the
     * album's data id picks it, for example data id 57 found at index 3 sets currentIndex to 3.
     * With no match currentIndex is left unchanged.
     */
    private void updatePlaylist(List<Video> data) {
        playlistAdapter.getItems().clear();
        playlistAdapter.getItems().addAll(data);
        playlistAdapter.notifyDataSetChanged();
        if (videoId > 0 && data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                Video video = data.get(i);
                if (video != null && videoId == video.getId()) {
                    currentIndex = i; // 从指定视频开始播放
                    break;
                }
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                Video video = data.get(i);
                if (video != null && album.getData_id() == video.getId()) {
                    currentIndex = i; // 从指定视频开始播放
                    break;
                }
            }
        }
        loadCurrentVideo();
    }

    /**
     * Keeps one item above the current one visible; for example currentIndex 5 scrolls position 4
     * to the top, and index 0 scrolls to 0.
     */
    public final void scrollPlaylistToCurrent() {
        playlistAdapter.setSelectedPosition(currentIndex);
        int pos = currentIndex - 1;
        pos = pos < 0 ? 0 : pos;
        playlistLayoutManager.scrollToPositionWithOffset(pos, 0);
        playlistAdapter.notifyDataSetChanged();
    }

    /**
     * While casting the remote player is toggled and the hide timer is left alone; locally the
     * view is toggled, the icon switched and the hide timer restarted. Tracking is skipped when
     * there is no current video.
     */
    private void onPlayStatusClicked(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        Album album = getCurrentAlbum();
        if (dlnaMode) {
            if (DLNAHelper.INSTANCE.isPlaying()) {
                DLNAHelper.INSTANCE.pause();
                if (currentVideo == null) {
                    return;
                }
                TrackSdk.onEvent(
                        "function_video",
                        "playbutton",
                        "pause",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                );
            } else {
                DLNAHelper.INSTANCE.play(false);
                if (currentVideo == null) {
                    return;
                }
                TrackSdk.onEvent(
                        "function_video",
                        "playbutton",
                        "play",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                );
            }
        } else {
            if (videoView.isPlaying()) {
                Logger.logInfo(TAG, "pause.click");
                videoView.pause();
                playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                if (currentVideo != null) {
                    TrackSdk.onEvent(
                            "function_video",
                            "playbutton",
                            "pause",
                            "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                            "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                    );
                }
            } else {
                Logger.logInfo(TAG, "play.click");
                videoView.startPlayback();
                playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
                if (currentVideo != null) {
                    TrackSdk.onEvent(
                            "function_video",
                            "playbutton",
                            "play",
                            "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                            "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                    );
                }
            }
            startHideTimer();
        }

    }

    /**
     * Ignored until a subtitle is loaded. The stored visibility is flipped and then applied with
     * updateSubtitle(true), so a failed download is toasted here but not on automatic calls.
     */
    private void onSubtitleClick(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        if (subtitle == null) {
            return;
        }
        boolean show = !AppPrefs.getInstance(VideoPlayerActivityV5.this).isShowSubtitle();
        AppPrefs.getInstance(VideoPlayerActivityV5.this).setShowSubtitle(show);
        updateSubtitle(true);

        if (currentVideo != null) {
            Album album = getCurrentAlbum();

            TrackSdk.onEvent(
                    "function_video",
                    "subtitle",
                    "click",
                    "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                    "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
            );

            if (show) {
                TrackSdk.onEvent(
                        "function_video",
                        "subtitle",
                        subtitle.getName(),
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                );
            } else {
                TrackSdk.onEvent(
                        "function_video",
                        "subtitle",
                        "无字幕",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                );
            }
        }

        startHideTimer();
    }

    /**
     * The current selection is cleared first so a hidden subtitle disappears at once; when
     * subtitles are off, the fixSubtitle button is hidden as well.
     */
    public final void updateSubtitle(boolean isShowToast) {
        if (subtitle == null) return;

        Logger.logInfo("subtile", "setSubtitle " + subtitle.getName() + " " + isShowToast);

        videoView.clearSubtitleSelection();
        boolean show = AppPrefs.getInstance(VideoPlayerActivityV5.this).isShowSubtitle();

        if (!show) {
            fixSubtitleButton.setVisibility(View.GONE);
            subtitleButton.setImageResource(R.drawable.icon_player_no_subtitle);
            return;
        }

        subtitleButton.setImageResource(R.drawable.icon_player_show_subtitle);
        AppPrefs.getInstance(VideoPlayerActivityV5.this).setShowSubtitle(true);

        // The subtitle is attached and selected only when its downloaded local path passes FileUtils.isFileExists.
        // A failure message is toasted only when isShowToast is true, so the automatic calls stay
        // silent.
        SubtitleDownloadUtil.INSTANCE.downloadSubtitle(subtitle, (downloaded, errorMessage) -> {
            if (FileUtils.isFileExists(downloaded.getLocalPath())) {
                fixSubtitleButton.setVisibility(View.VISIBLE);
                videoView.addSubtitle(downloaded.getId() + "", downloaded.getLocalPath());
                videoView.selectSubtitle(downloaded.getId() + "");
            } else if (!TextUtils.isEmpty(errorMessage) && isShowToast) {
                ToastUtil.showNonEmptyText(errorMessage);
            }
            return null;
        });


    }

    /**
     * Same expand or collapse toggle as the video card, used for taps on the VIP overlay.
     */
    private void onScreenClicked(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        if (motionLayout.getCurrentState() == R.id.start) {
            TrackSdk.onEvent("function_video", "screenclick", "zoomin");
            motionLayout.transitionToEnd();
        } else {
            TrackSdk.onEvent("function_video", "screenclick", "zoomout");
            motionLayout.transitionToStart();
            startHideTimer();
        }
    }

    /**
     * Tags the page and module for the free-VIP dialog before login. A successful preLogin opens
     * the login screen; a failure opens phone number verification.
     */
    private void onLoginClicked(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        AppState.instance.setCatalogTail("video_login");
        FreeVipDialog.Companion.setPageName("video");
        FreeVipDialog.Companion.setModuleName(getAlbumTag());
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                ELoginActivity.startWithParams(VideoPlayerActivityV5.this, 0, 0, true);
            }

            @Override
            public void onFailure(String message) {
                PhoneNumberVerifyActivity.launch(VideoPlayerActivityV5.this, 0, 0, true);
            }
        });
    }

    private void onPayClicked(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        dismissVipPrompt();
        openBuyPage();
    }

    /**
     * The album id comes from the loaded album, else from the current video's album, else stays
     * empty; the video and album tags go both to the payment screen and to the buypage_click
     * event.
     */
    public final void openBuyPage() {
        String albumId = "";
        if (album != null) {
            albumId = album.getId() + "";
        } else if (currentVideo != null && currentVideo.getAlbum() != null) {
            albumId = currentVideo.getAlbum().getId() + "";
        }
        String videoTag = getVideoTag();
        String albumTag = getAlbumTag();
        AppUtils2.startVipPayment(this, albumId, "video", videoTag, albumTag);
        TrackSdk.onEvent("buy", "buypage_click", "click", videoTag, albumTag);
    }

    /**
     * Removing before posting keeps one pending hide task, so each tap extends the visible time to
     * a fresh five seconds.
     */
    public final void showControlsTemporarily() {
        lockContainer.setVisibility(View.VISIBLE);

        // 5秒后自动隐藏
        mainHandler.removeCallbacks(hideLockContainerTask);
        mainHandler.postDelayed(hideLockContainerTask, 5000);
    }

    /**
     * Every load starts from resetPlayerState, which reports the previous video's watch time and
     * stops it. playlistLayoutManager is set here because the scroll calls below and in
     * scrollPlaylistToCurrent use it. The time-limit and expiry checks send the user to
     * RestActivity with codes 2 and 1 before any playback.
     */
    public final void loadCurrentVideo() {
        resetPlayerState();

        playlistLayoutManager = wrapLayoutManager;
        currentVideo = getVideoAt(currentIndex);

        playlistAdapter.setSelectedPosition(currentIndex);
        int pos = currentIndex - 1;
        if (pos < 0) {
            playlistLayoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            playlistLayoutManager.scrollToPositionWithOffset(pos, 0);
        }

        if (AppUtils2.shouldShowTimeLimit(currentActivity) && AppUtils2.isRecordTimedOut(currentActivity)) {
            RestActivity.start(currentActivity, 2);
            return;
        }

        if (AppUtils2.isExpired()) {
            RestActivity.start(currentActivity, 1);
            return;
        }


        if (currentVideo == null) {
            currentVideo = getVideoAt(currentIndex);
        }

        // When no video exists at currentIndex and NetworkUtils.isConnected() is false, the screen closes.
        // Otherwise a null video goes to loadVideoPlayback, which moves to the adjacent item.
        if (currentVideo == null && !NetworkUtils.isConnected()) {
            closeActivity();
            ToastUtil.showMessage("网络错误，请检查网络连接。");

            return;
        }

        loadVideoPlayback(currentVideo);
    }


    /**
     * Runs resetPlayerState again because it is also entered directly from DLNA, completion and
     * unlock paths. The item is gated when its index is at or beyond the album's free count or the
     * video is marked VIP, unless the user is VIP or has access to the album; for example with
     * free count 3, index 3 is gated.
     */
    public final void loadVideoPlayback(Video currentVideo) {
        // 重置状态
        resetPlayerState();

        boolean outRange = album != null && currentIndex >= album.getFree_view_count();

        int videoRange = (album != null) ? album.getId() : ((currentVideo != null) ? currentVideo.getAlbumId() : 0);
        if ((outRange || (currentVideo != null && currentVideo.isVip() != 0)) && !(User.getCurrent() != null && (User.getCurrent().is_vip || AppUtils2.hasAlbumAccess(videoRange)))) {
            AppUtils2.loadVipImage(vipOpenIcon);
            vipView.setVisibility(View.VISIBLE);
            // 延迟显示VIP提示
            if (!vipWarningSuppressed) {
                vipWarningScheduled = false;
                vipWarningShown = false;
                scheduleVipDialog();
            }
            if ("1".equals(AppConstants.defaultTabId) && !AppUtils2.isLoggedIn()) {
                loginLayout.setVisibility(View.VISIBLE);
                // The login offer shows the number of free VIP days from the v3_vip_free_days
                // config value, 3 when the config has none.
                loginText.setText(String.format(getString(R.string.format_login_get_n_day_vip), Integer.valueOf(AppConfigCache.INSTANCE.getConfigInt("v3_vip_free_days", 3))));
            } else {
                loginLayout.setVisibility(View.GONE);
            }
            // A gated item leaves the player stopped by resetPlayerState and hides the controls;
            // nothing is requested until onResume reloads after a user refresh.
            controllerCard.setVisibility(View.GONE);
            netTimeLayout.setVisibility(View.GONE);
            TrackSdk.onEvent("buy", "buypage_show", "video", getVideoTag(), getAlbumTag());

            return;
        }
        vipView.setVisibility(View.GONE);
        if (motionLayout.getCurrentState() == R.id.start) {
            controllerCard.setVisibility(View.VISIBLE);
            netTimeLayout.setVisibility(View.VISIBLE);
        }

        // 播放视频
        if (currentVideo == null || currentVideo.isFakeData()) {
            playAdjacentVideo(false);
            return;
        }

        scrollPlaylistToCurrent();
        videoView.seekTo(0L);

        // The 40-second exit watchdog is armed only for local playback; casting has no such
        // timeout.
        if (localPlayback) {
            scheduleAutoHide();
        }

        // With neither Wi-Fi nor mobile data, only a database row marked cached can play, from its
        // local path and without a play-info request.
        if (!AppUtils2.isWifiConnected(this) && !AppUtils2.isMobileConnected(this)) {
            // 网络检查
            Video video = queryLocalVideo(this.currentVideo);
            if (video == null || !video.isCached()) {
                // 提示网络错误
                ToastUtil.showNonEmptyText("当前无网络");
                return;
            }

            playCachedVideo(video);
            return;
        } else {


            if (cacheEnabled) {
                try {
                    // clearCacheIfLow's result becomes the new cache setting; if it throws, the
                    // setting is kept.
                    cacheEnabled = CacheCleaner.clearCacheIfLow(currentActivity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // The spinner and playing flag are set before the asynchronous request so the screen
            // shows loading while the URL is fetched.
            preparing = true;
            showLoading(true);

            playbackActive = true;

            // 获取视频地址
            requestPlayInfo(currentVideo);
        }
    }

    /**
     * Queues one delayed warning per scheduling cycle. The handler is created per call and not
     * cancelled, so showVipWarning itself checks vipWarningShown and destroyed when it fires 1500
     * ms later.
     */
    public final void scheduleVipDialog() {
        if (vipWarningScheduled || destroyed) {
            return;
        }
        vipWarningScheduled = true;
        freeVipPending = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showVipWarning();
            }
        }, 1500);
    }

    /**
     * Acts only while a prompt is pending: marking it shown silences a delayed run still queued,
     * and the sound is stopped in case it is already playing.
     */
    public final void dismissVipPrompt() {
        if (freeVipPending) {
            vipWarningShown = true;
            freeVipPending = false;
            SoundEffects.stop();
        }
    }

    /**
     * Local files play with player caching off and streamingFromNetwork false, so playback errors
     * count toward deleting the cached file.
     */
    public final void playCachedVideo(Video video) {
        playbackActive = true; // 播放中

        currentVideoUrl = video.getLocalPath();

        videoView.setCacheEnable(false); // 访问本地缓存，不使用播放器缓存

        videoView.setSubBgUrl(video.getSubTitleBgUrl());
        prepareAndPlay(video.getName(), currentVideoUrl, false);
    }

    /**
     * A response with an empty URL and a failed request are handled the same way: retryCount is
     * raised and the next item is tried, until the sixth failure, where retryCount reaches 6,
     * calls exitOrGoBack instead.
     */
    public final void requestPlayInfo(@NonNull Video video) {
        Api.getVideoServiceStatic().getPlayInfo(video.getId()).enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            public void onApiSuccess(PlayInfo response) {
                Logger.logInfo(TAG, "reqPlayInfo.onApiSuccess");
                playInfo = response;
                if (response != null && !response.getUrl().isEmpty()) {
                    applyPlayInfo(response);
                } else {
                    retryCount++;
                    if (retryCount > 5) {
                        exitOrGoBack();
                    } else {
                        playAdjacentVideo(false);
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                retryCount++;
                if (retryCount > 5) {
                    exitOrGoBack();
                } else {
                    playAdjacentVideo(false);
                }
            }
        });
    }

    /**
     * The subtitle background URL is stored on the video and saved, and the subtitle list is saved
     * before preDownloadSubtitles starts so the downloader can find it. Playback then starts in
     * the same call.
     */
    public final void applyPlayInfo(PlayInfo playInfo) {
        if (currentVideo == null) return;
        currentVideo.setSubTitleBgUrl(playInfo.getSrt_bg_url());
        currentVideo.saveDb();

        // 保存字幕
        SubtitleDownloadUtil.INSTANCE.saveSubtitles(playInfo.getSrts(), currentVideo);
        preDownloadSubtitles();
        Runnable runnable = () -> {
            startPlayback(playInfo); // 开始播放
        };
        runnable.run();
    }

    /**
     * The video is captured so a download finishing after the user has moved on does nothing; the
     * identity check against currentVideo decides that.
     */
    public final void preDownloadSubtitles() {
        Logger.logInfo("subtile", "preDownloadAllSubtitle");
        final Video video = currentVideo;
        if (video == null) return;

        subtitlePreDownloading = true;

        // 异步下载字幕，完成后若仍是当前视频且字幕已查询，则显示字幕
        SubtitleDownloadUtil.INSTANCE.downloadSubtitlesForVideo(video.getId(), (aList) -> {
            if (video == currentVideo && subtitleQueried) {
                updateSubtitle(false);
            }
            return null;
        });
    }


    /**
     * The pending seek is applied after the URL is handed over, and is cleared even when the play
     * was deferred to the mobile-data dialog.
     */
    private void startPlayback(PlayInfo info) {
        playWithNetworkCheck(info.getUrl(), currentVideo.getName(), currentVideo.getId());

        int seekPos = pendingSeekPos;
        if (seekPos != 0) {
            videoView.seekTo(seekPos);
        }
        pendingSeekPos = 0;
    }


    /**
     * With a usable network the URL plays at once. When only mobile data is reported, a Wi-Fi-only
     * setting and no cached row open a parent confirmation dialog instead; when neither check
     * passes nothing is played, and the 40-second watchdog, if armed, closes the screen later.
     */
    public final void playWithNetworkCheck(String url, String name, int videoId) {
        if (AppUtils2.isNetworkUsable(currentActivity)) {
            playUrl(url, name);
        } else if (AppUtils2.isMobileConnected(currentActivity)) {
            Video video = LocalDatabaseHelper.getHelper().getVideosDao().queryForId(videoId);
            boolean cache = (video != null && video.isCached());

            if (AppPrefs.getInstance(currentActivity).isWifiOnly() && !cache) {
                // 非Wifi，仅WIFI状态，且未曾缓存，需要家长确认
                if (AppUtils2.isActivityDestroyed(currentActivity)) {
                    return;
                }

                dialogConfirmed = false;
                UnlockDialog dialog = new UnlockDialog(currentActivity, "请确认您是家长", "非 WiFi 播放将产生流量费用！",
                        view -> onUnlockConfirm(url, name, view),
                        dialogInterface -> onUnlockDialogDismiss(dialogInterface));
                // Outside touches do not cancel the dialog, so the user must confirm or dismiss it
                // explicitly.
                dialog.setCanceledOnTouchOutside(false);
                Activity activity = currentActivity;
                if (activity != null && !activity.isFinishing()) {
                    String videoPlayerTag = "video_vip_player";
                    TrackSdk.onEvent("function_show", "calculator_show", null, null, videoPlayerTag);
                    dialog.source = videoPlayerTag;
                    dialog.show();
                }
            } else {
                // 允许非WiFi播放或已缓存，正常播放视频
                playUrl(url, name);
            }
        }
    }

    /**
     * onUnlockConfirm sets dialogConfirmed before playing, so a dismissal that follows a
     * confirmation leaves the screen open while any other dismissal closes it.
     */
    private void onUnlockDialogDismiss(DialogInterface sender) {
        if (!dialogConfirmed) closeActivity();
    }

    private void onUnlockConfirm(String url, String name, View sender) {
        com.bytedance.applog.tracker.Tracker.onClick(sender);
        dialogConfirmed = true;
        // Confirming clears the stored Wi-Fi-only setting, so later mobile-data plays skip this
        // dialog.
        AppPrefs.getInstance(currentActivity).setWifiOnly(false);
        playUrl(url, name);
    }

    /**
     * Player caching is turned on only when the preference allows it and no proxy is active;
     * resetPlayerState turned it off for the previous video.
     */
    public final void playUrl(String url, String name) {
        currentVideoUrl = url;
        videoView.setCacheEnable(cacheEnabled && !ProxyUtils.isProxyEnabled());

        playResolvedUrl(name, currentVideoUrl);
    }

    /**
     * An empty URL moves to the next item. A NullPointerException while preparing closes the
     * screen, while other exceptions are only logged and leave the screen as it is.
     */
    public final void playResolvedUrl(String name, String url) {
        if (TextUtils.isEmpty(url)) {
            playAdjacentVideo(false);
            return;
        }

        try {

            currentVideoUrl = url;

            if (currentVideo != null) {
                videoView.setSubBgUrl(currentVideo.getSubTitleBgUrl());
            }

            prepareAndPlay(name, url, true);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
            closeActivity();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Title and icon are updated before the path is chosen. The URL goes to the local view only
     * when controls are not locked for DLNA and localPlayback is true; otherwise it is cast, with
     * runOnUiThread running immediately when already on the UI thread.
     */
    public final void startPlayingUrl(String videoName, String videoUrl) {
        playStatusButton.setImageResource(R.drawable.player_icon_pause_new);

        // 更新标题
        titleText.setText(videoName);
        if (backgroundPlayMode) {
            backgroundPlayTitle.setText(getString(R.string.now_playing, videoName));
        }

        if (!dlnaControlsLocked && localPlayback) {
            // 设置视频路径
            setVideoPath(videoUrl);
        } else {
            Logger.logDebug(TAG, "play uri dlna, current thread: " + Thread.currentThread().getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startDlnaPlayback(videoUrl);
                }
            });
        }
    }

    /**
     * A null URL moves to the next item. The streaming flag is stored before playback starts so
     * onError can tell a network stream from a cached file.
     */
    public final void prepareAndPlay(String videoName, String videoUrl, boolean isStreaming) {
        if (videoUrl == null) {
            playAdjacentVideo(false);
            return;
        }

        streamingFromNetwork = isStreaming; // 保存是否为流式播放

        startPlayingUrl(videoName, videoUrl);
    }

    /**
     * 播放相邻视频
     */
    public final void playAdjacentVideo(boolean autoEnd) {
        // 重置状态
        resetPlayerState();

        Video newVideo = findNextVideo(autoEnd, true, true);

        currentVideo = newVideo;

        if (currentVideo == null || currentVideo.isFakeData()) {
            if (retryCount < 5) {
                retryCount++;
                playAdjacentVideo(autoEnd); // 重试播放
            } else {
                ToastUtil.showToastRes(R.string.video_error_hint_message); // 提示错误
                closeActivity(); // 关闭Activity
            }
            return;
        }

        if (AppUtils2.shouldShowTimeLimit(currentActivity) && AppUtils2.isRecordTimedOut(currentActivity)) {
            RestActivity.start(currentActivity, 2);
            return;
        }

        if (AppUtils2.isExpired()) {
            RestActivity.start(currentActivity, 1);
            return;
        }

        if (currentVideo != null) {
            loadVideoPlayback(currentVideo);
        } else {
            ToastUtil.showToastRes(R.string.video_error_hint_message); // 提示错误
            closeActivity(); // 关闭Activity
        }
    }

    /**
     * 回退处理
     */
    public void exitOrGoBack() {
        if (locked) {
            return;
        }

        if (backgroundPlayMode) {
            return;
        }

        if (dlnaMode) {
            if (exitDlnaDialog == null) {
                initDlnaDialog();
            }
            // 显示退出投屏确认提示
            if (exitDlnaDialog != null) {
                exitDlnaDialog.show();
            }
            return;
        }

        // 退出播放
        if (fixSubtitleLayout != null && fixSubtitleLayout.getVisibility() == View.VISIBLE) {
            fixSubtitleLayout.hide();
        } else {
            disableCache(); // 确保退出前禁用缓存
            reportPlayDuration();
            cancelErrorHandler();
            playbackActive = false;
            closeActivity(); // 关闭Activity
        }
    }

    /**
     * 初始化退出投屏对话框
     */
    public final void initDlnaDialog() {
        if (AppUtils2.isActivityDestroyed(currentActivity)) {
            return;
        }
        exitDlnaDialog = new ExitDlnaDialog(currentActivity);
        exitDlnaDialog.setOkClickListener(this::onDlnaOkClick);
    }

    /**
     * localPlayback is set before quitDlna because quitDlna reloads the current video, and
     * startPlayingUrl reads the flag to send it to the local view; the remote player is stopped
     * afterwards.
     */
    private void onDlnaOkClick(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        localPlayback = true; // 标记为本地播放
        quitDlna(); // 退出Dlna
        DLNAHelper.INSTANCE.stop();
    }

    public final void releaseCache() {
        disableCache();
    }

    /**
     * 播放出错后重试，超过次数则退出
     */
    public final void onPlayError() {
        retryCount++;
        if (retryCount < 5) {
            // 尝试播放下一个
            videoView.post(this::retryPlayNext);
        } else {
            // 重试次数超过限制，退出Activity
            closeActivity();
        }
    }

    private void retryPlayNext() {
        playAdjacentVideo(false);
    }

    // 40秒后仍未开始播放，则提示并退出
    public final void scheduleAutoHide() {
        // Any earlier watchdog message is removed first, so only the latest load's 40 seconds
        // count.
        exitHandler.removeMessages(0);
        exitHandler.sendEmptyMessageDelayed(0, 40 * 1000);
    }

    /**
     * Called only from startPlayingUrl for local playback; the background audio service is paused
     * before the player receives the URL.
     */
    public final void setVideoPath(String videoUrl) {

        Logger.logInfo(TAG, "setVideoPath:-->" + videoUrl);

        // 停止后台音频
        AudioService.PlaybackController.pause();

        videoView.playUrl(videoUrl);
    }

    // 取消playError.handler事件
    public final void cancelErrorHandler() {
        exitHandler.removeMessages(0);
    }

    // 释放timer资源
    public final void cancelTimers() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }

        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        if (lockTimer != null) {
            lockTimer.cancel();
            lockTimer = null;
        }
    }

    public final void pauseTimers() {
        cancelTimers();
    }

    /**
     * The title comes from getPageName, which is the current video's name when one is loaded.
     */
    public final void showBackgroundPlayer() {
        backgroundPlayTitle.setText(getString(R.string.now_playing, getPageName()));
        backgroundMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Integer math in seconds: position 65400 with duration 200 seconds gives 65 and progress 65 *
     * 100 / 200 = 32. A zero duration leaves progress 0, and the bar is left alone while the user
     * is dragging it.
     */
    public void updateProgress(int position) {
        lastPositionMs = position;

        timeStatusText.setVisibility(View.VISIBLE);

        int duration = (int) (videoView.getDuration() / 1000);
        String durationFormat = AppUtils2.formatTime(duration);

        int pos = position / 1000;
        String playFormat = AppUtils2.formatTime(pos);
        int progress = 0;
        if (duration > 0) {
            progress = pos * 100 / duration;
        }

        timeStatusText.setText(durationFormat);
        if (!draggingSeekBar) {
            progressBar.setProgress(progress);
        }
        currentTimeText.setText(playFormat);
    }

    /**
     * Called from initAdapter and every network change. On mobile data, a current video with no
     * local row and a Wi-Fi-only setting pauses playback and offers settings; both buttons close
     * the screen. When none of the three checks match, the label keeps its previous text.
     */
    public final void updateNetworkStatus() {
        if (netStatusView == null) return;
        if (AppUtils2.isWifiConnected(currentActivity)) {
            // WIFI网络
            netStatusView.setText("Wi-Fi");
        } else if (AppUtils2.isMobileConnected(currentActivity)) {
            netStatusView.setText("3G/4G");
            final Video video = currentVideo;
            if (video == null) return;
            if (queryLocalVideo(video) == null) {
                // 使用流量播放，并且没有本地缓存文件
                if (AppPrefs.getInstance(currentActivity).isWifiOnly() && !vipPromptShown) {
                    // 如果正在播放，暂停播放
                    vipPromptShown = true;
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }

                    if (AppUtils2.isActivityDestroyed(currentActivity)) return;

                    MessageDialog.Builder builder = new MessageDialog.Builder();
                    builder.setTitle("网络提示");
                    builder.setMessage("你正在使用2/3/4G网络,是否继续播放和缓存视频");
                    builder.setOkText("是,去设置");
                    builder.setCancelText("否");

                    builder.setLayoutId(R.layout.dialog_content);
                    builder.setTouchCancelOutside(Boolean.TRUE);
                    builder.setOkListener(v -> {
                        com.bytedance.applog.tracker.Tracker.onClick(v);
                        SettingActivity.startSettingActivity(currentActivity);
                        closeActivity();
                        vipPromptShown = false;
                    });

                    builder.setCancelListener(v -> {
                        com.bytedance.applog.tracker.Tracker.onClick(v);
                        closeActivity();
                        vipPromptShown = false;
                    });


                    builder.create(currentActivity).show();
                }
            }
        } else if (AppUtils2.isNoNetwork(currentActivity)) {
            // 无网络
            netStatusView.setText("无网络");
        }
    }

    /**
     * All player events for local playback come through this listener; it must be set before the
     * first URL is played.
     */
    public final void initPlayerListener() {
        videoView.setVideoViewListener(new PlayerListener() {
            @Override
            public void onSubtitleReady(@Nullable File subtitleFile, @Nullable String subtitleUrl) {
                // Partial files still ending in .download are ignored. For the current URL, a
                // complete file of at least 10 KB becomes the current video's local path and is
                // saved, and the list is refreshed to show it.
                if (subtitleFile.getAbsolutePath().endsWith(".download")) {
                    // 缓存未完成
                    return;
                }
                if (currentVideo == null) {
                    return;
                }

                if (currentVideoUrl != null && currentVideoUrl.equals(subtitleUrl)) {
                    if (!subtitleFile.exists()) {
                        return;
                    }

                    if (subtitleFile.exists() && subtitleFile.length() < 10 * 1024) {
                        return;
                    }

                    try {
                        if (currentVideo != null) {
                            currentVideo.setLocalPath(subtitleFile.getAbsolutePath());
                            currentVideo.saveDb();
                        }
                    } catch (Exception e1) {
                    }

                    playlistAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSubtitleReadyAt(@Nullable File videoFile, @Nullable String videoUrl, int progressInTenPercent) {
                Logger.logInfo(TAG, "onCacheUpdate：" + progressInTenPercent);

                // The buffered amount drives the secondary progress. While seeking, the play
                // button is enabled again once buffering is more than 8 points past the played
                // position or complete, for example played 40 and buffered 49.
                progressBar.setSecondaryProgress(progressInTenPercent);

                // 拖动完成，等待缓冲，使用缓冲进度更新
                if (seeking && (progressInTenPercent > progressBar.getProgress() + 8 || progressInTenPercent == 100)) {
                    playStatusButton.setEnabled(true); // 启用播放按钮
                    seeking = false;
                }
            }

            @Override
            public void onStart() {
                Logger.logInfo(TAG, "firstFrame");

                showLoading(false);

            }

            // The bar is set to the full duration before moving on; playAdjacentVideo(true) lets
            // single repeat replay the same item.
            @Override
            public void onCompletion() {
                Logger.logInfo(TAG, "onCompletion");
                playbackActive = false;

                updateProgress((int) videoView.getDuration()); // 设置进度到100%

                preparing = false;
                playAdjacentVideo(true); // 播放下一首视频
            }

            // Ignored while finishing. The player is reset before anything else; for a cached file
            // the error count decides whether the local file is deleted, and then onPlayError
            // picks the retry or exit path.
            @Override
            public void onError(@Nullable ErrorInfo error) {
                if (isFinishing()) {
                    return;
                }

                resetPlayerState();

                Logger.logInfo(TAG, "video.handlerError:" + error.getCode() + ":" + error.getExtra() + ":" + error.getMsg());

                if (!streamingFromNetwork) {
                    // 处理缓存文件错误
                    Integer videoId = errorCounts.get(currentVideo.getId());
                    videoId = (videoId == null) ? 0 : videoId;
                    videoId += 1;
                    errorCounts.put(currentVideo.getId(), videoId);

                    if (videoId >= 2) {
                        Video existLocalVideo = queryLocalVideo(currentVideo);
                        if (existLocalVideo != null) {
                            try {
                                File file = new File(existLocalVideo.getLocalPath());
                                file.delete();
                                errorCounts.put(currentVideo.getId(), 0);
                                ToastUtil.showMessage("文件错误,请重新下载~");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                onPlayError();
            }

            @Override
            public void onLoadingBegin() {
                stopWatch.pause(); // 停止计时器
                showLoading(true); // 显示加载动画
            }

            @Override
            public void onLoadingEnd() {
                stopWatch.start(); // 启动计时器
                showLoading(false); // 隐藏加载动画
            }

            @Override
            public void onPositionUpdate(long position) {
                Logger.logInfo(TAG, "onPositionUpdate：" + position);

                updateProgress((int) position); // 更新播放进度
                showLoading(false); // 隐藏加载动画
            }

            @Override
            public void onInfo(@Nullable InfoBean info) {

            }

            // Runs once the source is ready: subtitles are queried, counters and the pending seek
            // are cleared and the exit watchdog cancelled, so a prepared video resets the failure
            // budget for later errors.
            @Override
            public void onPrepared() {
                Logger.logInfo(TAG, "onPrepared");
                dismissVipPrompt();

                loadSubtitles();

                progressBar.setMax(100); // 设置进度条长度为100

                AttributionSdk.getAttributionManger().trackOnce("play_callback");
                pendingSeekPos = 0;
                retryCount = 0; // 重置播放重试计数

                cancelErrorHandler(); // 取消捕获Error任务

                // VIP users get a play counter; the event is posted when the count equals the
                // vc_scp_albums config value, which defaults to -1.
                if (User.isVip()) {
                    AppPrefs.getInstance(currentActivity).incrementVipVideoPlayCount();
                    if (AppPrefs.getInstance(currentActivity).getVipVideoPlayCount() == AppConfigCache.INSTANCE.getConfigInt("vc_scp_albums", -1)) {
                        EventBus.getDefault().post(new VipPlayCountEvent());
                    }
                }

                resetProgressUi();

                // 隐藏加载动画
                showLoading(false);

                // The item's VIP flag is rewritten from its position relative to the album's free
                // count, so stored rows follow the current album; lookup or save errors are
                // swallowed.
                try {
                    if (currentVideo != null) {
                        if (album != null) {
                            if (currentIndex < album.getFree_view_count()) {
                                currentVideo.setVip(0);
                            } else {
                                currentVideo.setVip(1);
                            }

                            currentVideo.setAlbumId(album.getId());
                            album.saveDb();
                        } else if (currentVideo.getAlbumId() != 0) {
                            Album dbAlbum = LocalDatabaseHelper.getHelper().getAlbumsDao().queryForId(currentVideo.getAlbumId());
                            dbAlbum.saveDb();
                        }
                        currentVideo.saveDb();
                    }
                } catch (Exception e1) {

                }
            }

            // State value 3 starts the stopwatch and 4 pauses it; other values are only logged.
            @Override
            public void onStateChanged(int i) {
                Logger.logInfo(TAG, "onStateChanged:" + i);

                if (i == 3) {
                    stopWatch.start(); // 启动计时器
                } else if (i == 4) {
                    stopWatch.pause(); // 停止计时器
                }
            }
        });
    }

    /**
     * Shared reset for every load, error and adjacent move. The previous watch time is reported
     * before playback stops, subtitle state is cleared for the next video, and caching is turned
     * off until playUrl sets it again.
     */
    public final void resetPlayerState() {
        reportPlayDuration();
        clearSubtitle();

        subtitleQueried = false;
        subtitlePreDownloading = false;

        videoView.stopPlayback();
        videoView.clearScreen();
        disableCache(); // 禁用缓存

        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
    }

    /**
     * Goes through the finish override, which also starts moving cached videos.
     */
    public final void closeActivity() {
        finish();
    }

    /**
     * Falls back to the database album of the current video. With no current video the lookup
     * throws and the null album object is returned instead.
     */
    public final Album getCurrentAlbum() {
        if (album != null) {
            return album;
        }
        try {
            return LocalDatabaseHelper.getHelper().getAlbumsDao().queryForId(currentVideo.getAlbumId());
        } catch (Exception e1) {
            return Album.Companion.getNullAlbum();
        }
    }

    /**
     * Both branches return early when the view is already in the requested state, so repeated
     * calls do not restart or stop the animation.
     */
    public final void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);

            AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimation.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else {
            if (loadingView.getVisibility() == View.GONE) {
                return;
            }
            loadingView.setVisibility(View.GONE);

            AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimation.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * The stopwatch is paused, and when its elapsed time is within 500 ms of the last position
     * both durations use the elapsed time; for example 42300 and 42100 both become 42 seconds.
     * Under one elapsed second returns without resetting, so short spans carry over. Any exception
     * is swallowed.
     */
    public final void reportPlayDuration() {
        try {
            if (stopWatch.isRunning()) {
                stopWatch.pause(); // 结束计时
            }
            if (Math.abs(stopWatch.getElapsed() - lastPositionMs) < 500) {
                lastPositionMs = stopWatch.getElapsed();
            }

            int playTime2 = (int) (stopWatch.getElapsed() / 1000);
            int playTime1 = (int) (lastPositionMs / 1000);
            if (playTime2 == 0) return;

            // 详细统计
            Album album = getCurrentAlbum(); // 获取当前专辑
            String gradeKey = AppState.instance.buildGradeKey();
            String viewKey = AppState.instance.buildViewKey();
            if (currentVideo != null) {
                // 发送播放时长事件
                TrackSdk.onEvent(
                        "duration",
                        "videoplaydur1",
                        "album_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName()),
                        gradeKey,
                        viewKey,
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        playTime1 + ""
                );
                TrackSdk.onEvent(
                        "duration",
                        "videoplaydur2",
                        "album_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName()),
                        gradeKey,
                        viewKey,
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        playTime2 + ""
                );

                // Study time uses the stopwatch value, not the playback position.
                reportStudyTime(playTime2); // 上报学习时长
            }
            stopWatch.reset(); // 重置计时器
        } catch (Exception ignored) {

        }

    }

    /**
     * Logged-in users report to the server, which updates the current user's study texts;
     * otherwise the seconds are added to the stored today and total counters.
     */
    public final void reportStudyTime(long seconds) {
        if (AppUtils2.isLoggedIn()) {
            Api.getUserServiceStatic().reportPlayTime("1", seconds + "", null, currentVideo.getId() + "").enqueue(new BaseApiListener<TimeReportResp>() {
                @Override
                public void onApiSuccess(TimeReportResp response) {
                    User.getCurrent().today_study_hours_text = response.getToday_study_hours_text();
                    User.getCurrent().study_hours_text = response.getStudy_hours_text();
                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
        } else {
            AppPrefs.getInstance(this).addTodayStudyDuration(seconds);
            AppPrefs.getInstance(this).addTotalStudyDuration(seconds);
        }
    }

    /**
     * subtitleQueried is set first so a pre-download finishing after this point applies the
     * subtitle. The first subtitle row is used; none clears the subtitle state and hides its
     * buttons.
     */
    public final void loadSubtitles() {
        subtitleQueried = true;
        List<Subtitle> subtitles = SubtitleDownloadUtil.INSTANCE.querySubtitlesByVideoId(currentVideo.getId());
        if (subtitles == null || subtitles.size() == 0) {
            clearSubtitle();
            return;
        }

        videoView.showSubtitleBackground();

        subtitleButton.setVisibility(View.VISIBLE);
        if (AppPrefs.getInstance(VideoPlayerActivityV5.this).isShowSubtitle()) {
            subtitleButton.setImageResource(R.drawable.icon_player_show_subtitle);
        } else {
            subtitleButton.setImageResource(R.drawable.icon_player_no_subtitle);
        }
        subtitle = subtitles.get(0);

        if (subtitlePreDownloading) {
            updateSubtitle(false);
        }
    }

    /**
     * Resets both subtitle buttons and every player subtitle track, and sets subtitle to null so
     * the click handlers do nothing.
     */
    public final void clearSubtitle() {
        Logger.logInfo("subtile", "removeSubtitle");

        subtitleButton.setVisibility(View.GONE);
        fixSubtitleButton.setVisibility(View.GONE);
        videoView.clearSubtitleSelection();
        videoView.hideSubtitleBackground();
        videoView.clearSubtitles();
        subtitle = null;
    }

    /**
     * Called from onPrepared; the time text shows formatTime(0) and the bar starts at 0.
     */
    public final void resetProgressUi() {
        String currentTimeFormat = AppUtils2.formatTime(0);
        currentTimeText.setText(currentTimeFormat);

        preparing = false;

        progressBar.setProgress(0);
    }

    /**
     * super is not called, so leaving always goes through exitOrGoBack and its lock, background
     * and casting checks.
     */
    @Override
    public void onBackPressed() {
        exitOrGoBack(); // 点击返回键退出播放
    }

    public final void disableCache() {
        videoView.setCacheEnable(false); // 禁用缓存
    }

    /**
     * Only tilts within 10 degrees of 90 or 270 are acted on, and only to re-lay out the DLNA
     * popup; for example 85 reaches the 90 branch, while 45 or 175 change nothing.
     */
    public final void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;  // 手机平放时，检测不到有效的角度
                }
                //只检测是否有四个角度的改变
                if (orientation > 350 || orientation < 10) {
                    //0度：手机默认竖屏状态（home键在正下方）
                } else if (orientation > 80 && orientation < 100) {
                    //90度：手机顺时针旋转90度横屏（home建在左侧）
                    if (dlnaPopup != null) {
                        dlnaPopup.updateWidth();
                        dlnaPopup.postAdjustLayout();
                    }
                } else if (orientation > 170 && orientation < 190) {
                    //180度：手机顺时针旋转180度竖屏（home建在上方）
                } else if (orientation > 260 && orientation < 280) {
                    //270度：手机顺时针旋转270度横屏，（home建在右侧）
                    if (dlnaPopup != null) {
                        dlnaPopup.updateWidth();
                        dlnaPopup.postAdjustLayout();
                    }
                }
            }
        };
    }

    //启动手机方向监听
    @Override
    public void onResume() {
        super.onResume();

        if (wasPaused) {
            // 回到页面时，非VIP观看VIP内容则重新提示
            if ((album != null && currentIndex >= album.getFree_view_count())
                    || (currentVideo != null && currentVideo.isVip() != 0)) {
                if (User.getCurrent() == null || !User.getCurrent().is_vip) {
                    if (!vipWarningSuppressed) {
                        vipWarningScheduled = false;
                        vipWarningShown = false;
                        scheduleVipDialog();
                    }
                }
            }
        }

        wasPaused = true;

        Logger.logDebug(TAG, "onResume");
        PlayTimer.getInstance().resume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode() && videoView.isPlaying()) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            boolean screenOn = powerManager.isScreenOn();
            if (screenOn) {
                orientationListener.enable();
                long backgroundTime = AppPrefs.getInstance(AppContextHolder.getApplication()).getLastBackgroundTime();
                // Integer division in hours: a background time 7,199,999 ms ago gives 1 and keeps
                // the timer, while 7,200,000 gives 2 and resets it and clears the stored time.
                if (backgroundTime != 0 && (System.currentTimeMillis() - backgroundTime) / 1000 / 60 / 60 >= 2) {
                    PlayTimer.getInstance().reset();
                    AppPrefs.getInstance(AppContextHolder.getApplication()).setLastBackgroundTime(0L);
                }
                startClock();
                // A paused video resumes unless the fixSubtitleLayout overlay is open, which
                // resumes it on close.
                if (videoView.isPaused() && !(fixSubtitleLayout != null && fixSubtitleLayout.getVisibility() == View.VISIBLE)) {
                    stopWatch.start(); // 启动计时器
                    videoView.startPlayback();
                    playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
                }

                // With the VIP overlay up, a logged-in user's profile is refreshed and the current
                // item reloaded, so a purchase made elsewhere unlocks it.
                if (vipView.getVisibility() == View.VISIBLE && AppUtils2.isLoggedIn()) {
                    LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
                        @Override
                        public void onSuccess(User user) {
                            loadCurrentVideo();
                        }

                        @Override
                        public void onFailure(ApiErrorMessage error) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces any running clock with a countdown of Integer.MAX_VALUE ms, about 24.8 days, that
     * updates the time text every second.
     */
    public final void startClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        clockTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = clockFormat.format(new Date());
                timeText.setText(time);
            }

            @Override
            public void onFinish() {
            }
        };
        clockTimer.start();
    }

    //关闭屏幕转动监听
    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        Logger.logDebug(TAG, "onPause");
        dismissVipPrompt();
        PlayTimer.getInstance().pause();
        orientationListener.disable();

        cancelErrorHandler();
        if (backgroundPlayMode) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        // 正在播放时上报播放时长
        if (videoView.isPlaying()) {
            reportPlayDuration();
        }
        videoView.pause();
        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
    }

    /**
     * Plays the warning once and sets vipWarningSuppressed so loads in this screen do not schedule
     * it again.
     */
    private void showVipWarning() {
        if (!vipWarningShown && !destroyed) {
            SoundEffects.play(R.raw.open_vip_warn);
            vipWarningSuppressed = true;
        }
    }

    public void hideDlnaContainer() {
        dlnaContainer.setVisibility(View.GONE);
        dlnaPopup.clearSelection();
    }

    /**
     * All three control timers are cancelled first, so each call starts one fresh ten-second
     * countdown.
     */
    public final void startHideTimer() {
        cancelTimers();
        autoHideTimer = new CountDownTimer(10_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                motionLayout.transitionToEnd();
            }
        };
        autoHideTimer.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * destroyed is set before anything else so a delayed VIP warning still queued does nothing.
     * Timers and handler messages are removed, watch time is reported, the player's cache setting
     * is restored before release, and DLNA and audio focus are released last.
     */
    @Override
    public void onDestroy() {
        dismissVipPrompt();

        vipWarningSuppressed = false;
        destroyed = true;

        FreeVipDialog.Companion.setPageName("home");
        FreeVipDialog.Companion.setModuleName("home");

        cancelTimers();
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }

        exitHandler.removeCallbacksAndMessages(null);

        releaseCache(); // 释放缓存
        reportPlayDuration();

        if (videoView != null) {
            if (cacheEnabled) videoView.setCacheEnable(true); // 恢复缓存设置

            videoView.release();
        }

        try {
            if (multicastPermitted) {
                dlnaControlsLocked = false;
                dlnaMode = false; // 退出Dlna模式
                if (dlnaPopup != null) {
                    dlnaPopup.dismiss();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        DLNAHelper.INSTANCE.destroy();
        if (audioFocusManager != null) {
            audioFocusManager.abandonFocus();
        }

        super.onDestroy();
    }

    /**
     * Needs the multicast permission checked in initAdapter. The DLNA button searches only on
     * Wi-Fi and only when a video is current and the popup is closed.
     */
    public final void initDlna() {
        initDlnaDialog();
        dlnaContainer = findViewById(R.id.ll_dlna_container);
        dlnaDeviceText = findViewById(R.id.tv_cur_device);
        dlnaSwitchText = findViewById(R.id.tv_switch_device);
        dlnaQuitText = findViewById(R.id.tv_quit_dlna);
        dlnaLayout = findViewById(R.id.ll_dlna);
        dlnaLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!NetworkUtils.isWifiConnected()) {
                    ToastUtil.showNonEmptyText("请先连接WIFI");
                    return;
                }
                if (currentVideo != null && !dlnaPopup.isShowing()) {
                    searchDlnaDevices("click");
                    cancelTimers();
                }
            }
        });
        dlnaPopup = new DlnaPopup(currentActivity);
        dlnaPopup.setOnPopCloseListener(this::dismissDlnaDevices);
        dlnaPopup.setOnDeviceSelectedListener(this::onDeviceSelected);
        dlnaPopup.setOnDismissListener(this::onDeviceDialogDismiss);
        dlnaSwitchText.setOnClickListener(this::onSwitchDeviceClick);
        dlnaQuitText.setOnClickListener(this::onQuitDlnaClick);

        DLNAHelper.INSTANCE.setContext(new PlayerActivityAction(VideoPlayerActivityV5.this));
        DLNAHelper.INSTANCE.setDlnaListener(new DLNAListener() {
            @Override
            public void onStop() {
                Logger.logDebug(TAG, "Execute STOP_ACTION");
                if (dlnaMode) {
                    localPlayback = true;
                    // 切换到主线程执行
                    mainHandler.post(this::runQuitDlna);
                }
            }

            private void runQuitDlna() {
                quitDlna();
            }

            @Override
            public void onStart() {
                Logger.logDebug(TAG, "else play success, current thread: " + Thread.currentThread().getName());
                // A start confirms casting: dlnaMode is set, the device popup closes and the cast
                // panel is shown with the control timers stopped.
                dlnaMode = true;
                if (dlnaPopup != null && dlnaPopup.isShowing()) {
                    dlnaPopup.dismiss();
                }
                showDlnaContainerState();


                Logger.logDebug(TAG, "Execute PLAY_ACTION");
                playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
                Logger.logDebug(TAG, "PLAY_ACTION, mCurProgress: " + curProgress);
                if (currentVideo == null) {
                    return;
                }

                Album album = getCurrentAlbum(); // 获取当前专辑

                TrackSdk.onEvent(
                        "function_video",
                        "dlna",
                        "success",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                );
            }

            @Override
            public void onPause() {
                Logger.logDebug(TAG, "Execute PAUSE_ACTION");
                playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                Logger.logDebug(TAG, "PAUSE_ACTION, 进度条: " + progressBar.getProgress() + ", mCurProgress: " + curProgress);
            }

            // After a remote item ends, mode 0 moves to the next item and mode 1 reloads the same
            // one; other modes do nothing.
            @Override
            public void onComplete() {
                progressBar.setProgress(0);
                curProgress = 0;
                dlnaRestarting = false;
                switch (playMode) {
                    case 0:
                        playAdjacentVideo(true); // 播放下一首视频
                        break;
                    case 1:
                        loadVideoPlayback(currentVideo); // 重复播放当前视频
                        break;
                }
            }

            @Override
            public void onProgressChange(int curPosition, int totalDuration) {
                if (dlnaMode) {
                    if (currentVideo == null) {
                        return;
                    }
                    if (currentTimeText == null) {
                        return;
                    }
                    if (totalDuration < 1) {
                        return;
                    }
                    // 更新进度条
                    curProgress = curPosition * 100 / totalDuration;
                    progressBar.setMax(100);
                    progressBar.setProgress(curProgress);
                    // 更新时间
                    int playTime = (int) (currentVideo.getDuration() * curPosition / totalDuration);
                    String time = AppUtils2.formatTime(playTime);
                    currentTimeText.setText(time);
                }
            }

            // The popup list is refreshed on every change; the finddevice event fires once per
            // search, for the first non-empty list.
            @Override
            public void onDeviceChange(@NonNull Collection<? extends Device<?, ?, ?>> devices) {
                dlnaPopup.setDevices(new ArrayList<>(devices));
                if (searchRequested && currentVideo != null && !CollectionUtils.isEmpty(devices)) {
                    searchRequested = false;

                    Album album = getCurrentAlbum(); // 获取当前专辑

                    TrackSdk.onEvent(
                            "function_video",
                            "dlna",
                            "finddevice",
                            "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                            "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                    );
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMsg) {
                Logger.logDebug(TAG, "Execute ERROR_ACTION");

                ToastUtil.showNonEmptyText("投放失败");

                if (currentVideo == null) {
                    return;
                }

                Album album = getCurrentAlbum(); // 获取当前专辑

                TrackSdk.onEvent(
                        "function_video",
                        "dlna",
                        "fail",
                        "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                        "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName()),
                        errorCode + "_" + errorMsg,
                        null

                );
            }
        });
    }

    /**
     * Stopping the control timers keeps the controls visible while casting.
     */
    public final void showDlnaContainerState() {
        cancelTimers();
        dlnaContainer.setVisibility(View.VISIBLE);
        showLoading(false); // 隐藏加载动画
    }

    public boolean dlnaRestarting;

    /**
     * Clears the DLNA flags, re-enables the background-play buttons, restores caching and reloads
     * the current video so local playback takes over, then hides the cast panel.
     */
    public final void quitDlna() {
        dlnaMode = false; // 退出Dlna
        dlnaControlsLocked = false; // 解锁控制
        llBackPlay.setEnabled(true);
        backgroundMusicIcon.setEnabled(true);
        backgroundMusicText.setEnabled(true);

        if (cacheEnabled) {
            videoView.setCacheEnable(cacheEnabled);
        }

        Logger.logDebug(TAG, "quitDlna, 进度条: " + progressBar.getProgress() + ", mCurProgress: " + curProgress);
        startHideTimer();
        loadVideoPlayback(currentVideo);

        hideDlnaContainer(); // 隐藏Dlna容器
    }

    private void onSwitchDeviceClick(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        searchDlnaDevices("switchdevice");
    }

    private void onQuitDlnaClick(View it) {
        com.bytedance.applog.tracker.Tracker.onClick(it);
        localPlayback = true; // 标记为本地播放
        quitDlna();

        DLNAHelper.INSTANCE.stop();

        if (currentVideo == null) {
            return;
        }

        Album album = getCurrentAlbum();
        TrackSdk.onEvent(
                "function_video",
                "dlna",
                "cancel",
                "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
        );
    }

    /**
     * Closing the popup restarts the hide timer when not casting and re-applies full-screen cutout
     * and bar hiding.
     */
    private void onDeviceDialogDismiss() {
        if (!dlnaMode) {
            startHideTimer();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutHelper.setFullScreenCutout(VideoPlayerActivityV5.this);
        }
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    private void dismissDlnaDevices() {
        dlnaPopup.dismiss();
    }

    /**
     * A search starts on every call; the popup opens, searchRequested is set and the event is sent
     * with the given source label, such as click or switchdevice, only when the popup was not
     * already showing.
     */
    public final void searchDlnaDevices(String source) {
        DLNAHelper.INSTANCE.search();
        if (dlnaPopup != null) {
            if (!dlnaPopup.isShowing()) {
                try {
                    dlnaPopup.show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                searchRequested = true;
                if (currentVideo != null) {
                    Album album = getCurrentAlbum(); // 获取当前专辑

                    TrackSdk.onEvent(
                            "function_video",
                            "dlna",
                            source,
                            "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                            "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
                    );
                }
            }
        }
    }

    /**
     * The device is set and controls locked before the reload, so the URL fetched by
     * loadVideoPlayback reaches startPlayingUrl and is cast. curProgress is the stored duration
     * scaled by the current bar, for example 120 at 50 percent gives 60.
     */
    private void onDeviceSelected(@NonNull Device<?, ?, ?> device) {

        dlnaDeviceText.setText(getString(R.string.tv_current_using_device, ExpandKt.getName(device)));
        localPlayback = false; // 标记为Dlna播放

        DLNAHelper.INSTANCE.setCurrentDevice(device);

        disableDlnaControls();

        curProgress = (int) (currentVideo.getDuration() * progressBar.getProgress() / 100f);
        Logger.logDebug(TAG, "setOnDeviceSelectedListener-mCurProgress:" + curProgress);

        if (currentVideo != null) {
            Album album = getCurrentAlbum(); // 获取当前专辑

            TrackSdk.onEvent(
                    "function_video",
                    "dlna",
                    "clickdevice",
                    "video_" + currentVideo.getId() + "_" + AppState.instance.truncateTitle(currentVideo.getName()),
                    "videoalbum_" + album.getId() + "_" + AppState.instance.truncateTitle(album.getName())
            );
        }

        loadVideoPlayback(currentVideo);
    }

    /**
     * Turns off player caching and locks controls so startPlayingUrl casts; the background-play
     * buttons are disabled until quitDlna re-enables them.
     */
    public final void disableDlnaControls() {
        videoView.setCacheEnable(false);
        dlnaControlsLocked = true; // 锁定控制
        llBackPlay.setEnabled(false);
        backgroundMusicIcon.setEnabled(false);
        backgroundMusicText.setEnabled(false);
    }

    /**
     * The video id is passed as a string; the duration label comes from the video record, not the
     * local player.
     */
    public final void startDlnaPlayback(String videoUrl) {
        showLoading(false);
        Video video = currentVideo;
        if (video != null) {
            String duration = AppUtils2.formatTime((int) video.getDuration());
            timeStatusText.setText(duration);
        }
        DLNAHelper.INSTANCE.start(videoUrl, currentVideo.getName(), "" + currentVideo.getId());
    }

    public final void seekDlna(int position) {
        Logger.logDebug(TAG, "execute seek, current thread: " + Thread.currentThread().getName());
        DLNAHelper.INSTANCE.seekTo(position);
    }

    /**
     * Taps on the current item, on fake items or on a position outside the list are ignored. While
     * casting the progress is cleared so the new item starts from 0, then the item loads and the
     * hide timer restarts.
     */
    public final void onPlaylistItemClick(
            final VideoPlayerAdapter adapter,
            final LinearLayoutManager manager,
            final int position,
            View view,
            int type
    ) {
        Logger.logInfo(TAG, "video.list.click");
        if (!dlnaMode && localPlayback) {

        }
        AppUtils2.disableViewTwoSeconds(view);
        AppUtils2.disableViewTwoSeconds(view);

        try {
            Video selected = adapter.getItems().get(position);
            if (selected != null && currentVideo != null && selected.equals(currentVideo)) {
                return; // 重复点击，不处理
            }

            if (selected != null && selected.isFakeData()) {
                return;
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        currentIndex = position;
        playlistLayoutManager = manager;
        adapter.setSelectedPosition(position);

        if (dlnaMode || !localPlayback) {
            curProgress = 0;
            progressBar.setProgress(0);
        }

        loadCurrentVideo();
        startHideTimer();
    }

    /**
     * Set by the lock button and cleared by a long press in onUnlockContainer; while true,
     * exitOrGoBack ignores back and the touch view covers the player.
     */
    public boolean locked;


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only request code 102 with RESULT_OK and a true payResult extra refreshes the user; the
     * video is reloaded by onResume when the VIP overlay is showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户从购买页面回来，再加载用户信息
        if (requestCode == 102) {
            if (Activity.RESULT_OK == resultCode) {
                if (data == null) return;
                boolean payResult = data.getBooleanExtra("payResult", false);
                if (payResult) {
                    refreshUserInfo();
                }
            }
        }
    }

    /**
     * The callbacks are empty, so only the refresh of the stored user matters here.
     */
    public final void refreshUserInfo() {
        if (AppUtils2.isLoggedIn()) {
            LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(User user) {
                }

                @Override
                public void onFailure(ApiErrorMessage error) {
                }
            });
        }
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * Uses the current video's name, falling back to the base page name.
     */
    @Override
    public String getPageName() {
        Video video = currentVideo;
        if (video != null) {
            return video.getName();
        }
        return super.getPageName();
    }

    @Override
    public void onNetworkChanged(boolean connected, int type) {
        updateNetworkStatus();
    }

    /**
     * Reloads the current index through the full load path, including the time-limit and VIP
     * checks.
     */
    public void onEventMainThread(final ReloadVideoEvent aEmpty) {
        loadCurrentVideo();
    }

    public void onEventMainThread(RefreshUserEvent event) {
        refreshUserInfo();
    }

    /**
     * Runs the wrapped callback, then syncs list selection and scroll; exceptions are printed so
     * one failure does not stop the event delivery.
     */
    public void onEventMainThread(RunnableWrapper runnableWrapper) {
        try {
            runnableWrapper.runCallback();
            playlistAdapter.setSelectedPosition(currentIndex);
            playlistAdapter.notifyDataSetChanged();
            int pos = currentIndex - 1;
            pos = pos < 0 ? 0 : pos;
            playlistLayoutManager.scrollToPositionWithOffset(pos, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Entering multi-window expands the video; leaving it calls onPause directly, which pauses
     * playback unless background mode is on.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            motionLayout.transitionToEnd();
        } else {
            onPause();
        }

    }

    // 查询本地数据库中的视频
    public final Video queryLocalVideo(Video aVideo) {
        try {
            return LocalDatabaseHelper.getHelper().getVideosDao().queryForId(aVideo.getId());
        } catch (Exception ignored) {

        }
        return null;
    }

    // 视频举报
    public final void reportVideo(String reason) {
        String videoId = "";
        String albumId = "";
        if (currentVideo != null) {
            videoId = currentVideo.getId() + "";
        }

        if (album != null) {
            albumId = album.getId() + "";
        } else if (currentVideo != null) {
            albumId = currentVideo.getAlbumId() + "";
        }
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(albumId)) {
            return;
        }
        Api.getVideoServiceStatic().reportQuestion(videoId, albumId, reason).enqueue(new BaseApiListener<Void>() {
            @Override
            public void onApiSuccess(Void response) {
                ToastUtil.showToastRes(R.string.report_content_warn);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                if (errorMessage != null) {
                    errorMessage.getMessage();
                }
            }
        });
    }

    /**
     * Moving cached videos starts after the screen begins finishing and runs asynchronously.
     */
    @Override
    public void finish() {
        super.finish();
        ProxyCacheServerUtils.INSTANCE.moveCachedVideosAsync();
    }

    /**
     * Returns null before the adapter exists and for any index outside the list.
     */
    public final Video getVideoAt(int index) {
        if (playlistAdapter == null) return null;
        if (playlistAdapter.getItemCount() <= index || index < 0) {
            return null;
        }

        return playlistAdapter.getItems().get(index);
    }

    /**
     * Single repeat at the end returns the same item without checks. Otherwise it steps by 1, or
     * by a random 0 to len in mode 2, wrapping, for example 5 items from index 4 forward reach 0,
     * and tries at most len candidates; an empty list returns null.
     */
    public final Video findNextVideo(boolean end, boolean forward, boolean accept) {
        int offset = 1;
        int idx = currentIndex;
        if (playMode == 1 && end) {
            return getVideoAt(idx);
        }

        int len = playlistAdapter.getItemCount();
        offset = playMode == 2 ? (int) Math.round(Math.random() * len) : offset;
        for (int i = playlistAdapter.getItemCount(); i > 0; i--) {
            idx = forward ? (idx + offset) : (idx - offset);
            idx = (idx + len) % len;
            Video video = getVideoAt(idx);
            Video videoLocal = queryLocalVideo(video);

            // Without a local row a video needs a usable network. With a row, a usable network
            // accepts any non-null video and no network accepts it only with a non-empty local
            // path.
            if (videoLocal == null && video != null) {
                // 本地没有缓存，网络可以播放，则使用在线播放
                if (!AppUtils2.isNetworkUsable(currentActivity)) {
                    continue;
                }
            } else {
                // 本地有缓存文件，无网络时使用；有网络时只要视频存在即可播放
                if ((AppUtils2.isNetworkUsable(currentActivity) || TextUtils.isEmpty(videoLocal.getLocalPath()))
                        && (!AppUtils2.isNetworkUsable(currentActivity) || video == null)) {
                    continue;
                }
            }
            // Only accepted moves update currentIndex and the list selection; callers passing
            // false just peek.
            if (accept) {
                currentIndex = idx;
                playlistAdapter.setSelectedPosition(idx);
            }
            return video;
        }

        return null;
    }

    /**
     * Builds video_<id>_<name>, with the name passed through TextUtil.truncate(name, 20); both
     * parts are empty when no video is loaded.
     */
    public final String getVideoTag() {
        String id = "";
        String name = "";
        if (currentVideo != null) {
            id = currentVideo.getId() + "";
            name = currentVideo.getName();
        }

        return String.format("video_%s_%s", id, TextUtil.truncate(name, 20));
    }

    /**
     * Builds videoalbum_<id>_<name> from the loaded album, else from the current video's album,
     * with the same 20 limit.
     */
    public final String getAlbumTag() {
        String id = "";
        String name = "";
        if (album != null) {
            id = album.getId() + "";
            name = album.getName();
        } else if (currentVideo != null && currentVideo.getAlbum() != null) {
            id = currentVideo.getAlbum().getId() + "";
            name = currentVideo.getAlbum().getName();
        }

        return String.format("videoalbum_%s_%s", id, TextUtil.truncate(name, 20));
    }

    private Context getSelfContext() {
        return this;
    }

    public Context getActivityContext() {
        getSelfContext();
        return this;
    }
}

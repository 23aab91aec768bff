/*
 * Shows one audio playlist in a fragment under a mini player bar, and lets the user step tracks,
 * play or pause, cycle the play mode and pick a sleep timer. onCreate takes the playlist from an
 * intent extra or fetches it by id. It binds the views, builds the fade animator and fills the bar
 * from the current AudioPlayerState before any event arrives. Button taps post AudioStateEvent
 * codes on the default EventBus or call static AudioPlayerService methods, and the
 * onEventMainThread handlers repaint the button, progress and song name from incoming events.
 * Timer choices are saved in AppPrefs, so reopening the timer panel highlights the saved option.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPlayListActivityFragment;
import com.brironix.ergedd.api.Api;

import app.core.AppPrefs;
import app.event.AudioItemEvent;
import app.event.AudioSelectEvent;
import app.event.AudioStateEvent;
import app.event.PlayStateEvent;
import app.event.TabSwitchEvent;
import app.common.core.timer.SleepTimer;
import app.common.core.timer.SongCountSleepTimer;
import app.common.core.timer.TimeLimitSleepTimer;
import app.common.core.timer.UnlimitedSleepTimer;
import app.router.Router;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.tracking.ViewClickTracker;

import de.greenrobot.event.EventBus;

/**
 * Opened either through launch, which passes the playlist as a serializable PARAM_PLAYLIST extra,
 * or through this router path, which supplies a playlistId string that onCreate fetches from the
 * API.
 */
@Route(path = "/home/audioPlayList")
public class AudioPlayListActivity extends UIBaseActivity {
    public ImageView networkErrorImage;
    public ProgressBar networkErrorProgress;
    public ImageView nextButton;
    public ImageView prevButton;
    public TextView songNameView;
    public ImageView playStopButton;
    public ProgressBar progressBar;
    public TextView playTimeView;
    /**
     * Play mode code mirrored from AudioPlayerService: 12 draws the order icon, 13 the
     * single-repeat icon and 14 the random icon.
     */
    public int playMode;
    public ImageView playModeButton;
    public ImageView timerButton;


    //Time Controlled items
    public RelativeLayout timeControlLayout;
    public RelativeLayout timeControlSetLayout;
    //Time Contorlled up items
    public TextView tvUnlimited;
    public TextView tvLimitCount5;
    public TextView tvLimitCount10;
    public TextView tvLimitCount20;
    //Time Contorlled down items
    public TextView tvTimeLimit10;
    public TextView tvTimeLimit20;
    public TextView tvTimeLimit30;
    public TextView tvTimeLimit40;
    public TextView tvTimeLimit50;
    public TextView tvTimeLimit60;

    /**
     * The timer option currently shown as chosen; it is marked by being disabled, and
     * highlightOption keeps this field pointing at it.
     */
    public TextView selectedOption = null;

    /**
     * Fades timeControlLayout's alpha from 1 to 0; it is null until initFadeAnimator creates it,
     * which startFadeAnimator checks.
     */
    public Animator fadeAnimator;

    public View miniPlayerLrc;
    public AudioPlayListActivityFragment playlistFragment;
    /**
     * Filled by Router.inject in onCreate; a PARAM_PLAYLIST extra, when present, overwrites it.
     */
    @Autowired(name = "playlistId")
    public AudioPlaylistModel playlist;
    public View backButton;

    private void onBackClicked(View v) {
        this.finish();
    }

    /**
     * Logs the click, then opens LrcActivity with extra_show_lrc set to true.
     */
    private void onLrcClicked(View v) {
        ViewClickTracker.onClick(v);
        Intent intent = new Intent(currentActivity, LrcActivity.class);
        intent.putExtra("extra_show_lrc", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts this screen with the playlist as PARAM_PLAYLIST and tracks an audio.album view
     * carrying the playlist name. A null context returns at once. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK because it has no task of its own to start into. The playlist must be
     * non-null, since its name is read for tracking.
     */
    public static void launch(Context context, AudioPlaylistModel playlist) {
        if (context == null) return;
        Intent intent = new Intent(context, AudioPlayListActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("PARAM_PLAYLIST", playlist);
        TrackerBE.Builder builder = new TrackerBE.Builder()
                .add("name", playlist.getName());
        EventTracker.track("audio.album", "view", builder.build());
        context.startActivity(intent);
    }

    public final void showPlaylistFragment(AudioPlaylistModel playlist) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looks the fragment up by tag first, so only a missing fragment is created and added.
        playlistFragment = (AudioPlayListActivityFragment) fragmentManager.findFragmentByTag("tag_fragment_audio_list");
        if (playlistFragment == null) {
            playlistFragment = AudioPlayListActivityFragment.newInstance(playlist);
            transaction.add(R.id.fl_container, playlistFragment, "tag_fragment_audio_list");
        }
        // Allows state loss because this can run from a network callback after the state has been
        // saved. A fragment already restored under the same tag is reused rather than added again.
        transaction.commitAllowingStateLoss();

        // Once the list is shown, hides the error image, the loading spinner and the spinner's
        // parent container.
        networkErrorImage.setVisibility(View.GONE);
        networkErrorProgress.setVisibility(View.GONE);
        ((View) networkErrorProgress.getParent()).setVisibility(View.GONE);
        setTitleText(playlist.getName());
    }

    /**
     * Wires the bar and timer-panel controls. onCreate calls it once the playlist is known, either
     * directly or from the fetch callback, so the controls have no listeners before that. Calling
     * it again just replaces the listeners.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        miniPlayerLrc.setOnClickListener(this::onLrcClicked);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 4 with the next index only when the current index is non-negative;
                // for example, index 2 posts target 3.
                final int index = AudioPlayerService.getCurrentIndex();
                if (index >= 0) {
                    EventBus.getDefault().post(new AudioStateEvent(4, index + 1, 0, 0));
                    EventTracker.track("audio.player", "next");
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 3 and wraps around. Index 3 posts 2, and index 0 posts
                // getPlaylistSize() - 1, which is 9 for ten songs. A negative index posts nothing
                // but is still tracked.
                final int index = AudioPlayerService.getCurrentIndex();
                if (index > 0) {
                    EventBus.getDefault().post(new AudioStateEvent(3, index - 1, 0, 0));
                } else if (index == 0) {
                    EventBus.getDefault().post(new AudioStateEvent(3,
                            AudioPlayerService.getPlaylistSize() - 1, 0, 0));
                }
                EventTracker.track("audio.player", "prev");
            }
        });
        playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. Playing and active posts pause code 2. Playing but not active, with
                // a non-negative index, posts code 6. Not playing starts the service and posts
                // code 6 a second later. The index is read at tap time, so the delayed post uses
                // that value.
                final int index = AudioPlayerService.getCurrentIndex();
                if (AudioPlayerService.isPlaying() && AudioPlayerService.isActive()) {
                    EventBus.getDefault().post(new AudioStateEvent(2, index, 0, 0));
                    EventTracker.track("audio.player", "pause");
                } else if (AudioPlayerService.isPlaying() && index >= 0) {
                    EventBus.getDefault().post(new AudioStateEvent(6, index, 0, 0));
                    EventTracker.track("audio.player", "play");
                } else if (!AudioPlayerService.isPlaying()) {
                    AudioPlayerService.startPlayerService(AudioPlayListActivity.this);
                    // The no-argument Handler binds to the click thread's looper, so the delayed
                    // post runs on the main thread one second after the service is started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new AudioStateEvent(6, index, 0, 0));
                        }
                    }, 1000);
                    EventTracker.track("audio.player", "play");

                }
            }
        });
        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单曲->随机->顺序
                switch (playMode) {
                    case 13:
                        playMode = 14;
                        EventTracker.track("audio.player", "mode.shuffle.click");
                        break;
                    case 14:
                        playMode = 12;
                        EventTracker.track("audio.player", " mode.normal.click");
                        break;
                    default:
                        playMode = 13;
                        EventTracker.track("audio.player", "mode.repeat.one.click");
                        break;
                }
                updatePlayModeIcon();
                AppPrefs.getInstance(currentActivity).setAudioPlayMode(playMode);
                AudioPlayerService.setPlayMode(playMode);
            }
        });
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeControl();
            }
        });

        // This empty listener consumes taps on the inner options panel, so they don't reach
        // timeControlLayout, whose click fades the whole panel out.
        timeControlSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping any part of the outer layout that the inner panel doesn't cover fades the panel
        // out.
        timeControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFadeAnimator();
            }
        });

        // Unlimited passes 1000 as the timer limit and stores type 21 with a one-hour duration and
        // a song limit of 20. Only the type is read back when highlighting.
        tvUnlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new UnlimitedSleepTimer(), 1000, 21);
                applyTimerSettings(21, 3600000L, 20);
                startFadeAnimator();
            }
        });

        // Song-count options store type 22 with the count as songLimit and pass the same count to
        // the timer. The stored one-hour duration plays no part in highlighting type 22.
        tvLimitCount5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTimerSettings(22, 3600000L, 5);
                startAlarm(new SongCountSleepTimer(), 5, 22);
                startFadeAnimator();
            }
        });

        tvLimitCount10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTimerSettings(22, 3600000L, 10);
                startAlarm(new SongCountSleepTimer(), 10, 22);
                startFadeAnimator();
            }
        });

        tvLimitCount20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTimerSettings(22, 3600000L, 20);
                startAlarm(new SongCountSleepTimer(), 20, 22);
                startFadeAnimator();
            }
        });

        // Time options use type 23 with the limit in milliseconds, from 600000 for 10 minutes up
        // to 3600000 for 60. The same value goes to the timer and to prefs, so
        // highlightTimerOption can match it exactly.
        tvTimeLimit10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new TimeLimitSleepTimer(), 600000L, 23);
                applyTimerSettings(23, 600000L, 20);
                startFadeAnimator();
            }
        });

        tvTimeLimit20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new TimeLimitSleepTimer(), 1200000L, 23);
                applyTimerSettings(23, 1200000L, 20);
                startFadeAnimator();
            }
        });

        tvTimeLimit30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new TimeLimitSleepTimer(), 1800000L, 23);
                applyTimerSettings(23, 1800000L, 20);
                startFadeAnimator();
            }
        });

        tvTimeLimit40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new TimeLimitSleepTimer(), 2400000L, 23);
                applyTimerSettings(23, 2400000L, 20);
                startFadeAnimator();
            }
        });

        tvTimeLimit50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new TimeLimitSleepTimer(), 3000000L, 23);
                applyTimerSettings(23, 3000000L, 20);
                startFadeAnimator();
            }
        });

        tvTimeLimit60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(new TimeLimitSleepTimer(), 3600000L, 23);
                applyTimerSettings(23, 3600000L, 20);
                startFadeAnimator();
            }
        });
    }

    public final void startFadeAnimator() {
        // This does nothing while a fade is running, so repeated taps don't restart it. The
        // listener added in initFadeAnimator hides the layout when the fade ends or is
        // cancelled.
        if (fadeAnimator != null && !fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
    }

    /**
     * Syncs the play mode first. It then builds a 500 ms fade and starts it at once, so the panel
     * ends up GONE after creation even if the layout shows it at first.
     */
    public final void initFadeAnimator() {
        syncPlayMode();
        fadeAnimator = ObjectAnimator.ofFloat(timeControlLayout, "alpha",
                new float[]{1, 0});
        // 动画时长
        fadeAnimator.setDuration(500);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel hide the layout, so it is gone even when the fade is
                // interrupted; showTimeControl restores visibility and alpha.
                timeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                timeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        startFadeAnimator();
    }

    /**
     * Must run after setContentView and before anything reads these fields, because every later
     * method assumes they are set. The song name shows the app name until player state fills it
     * in.
     */
    public final void bindViews() {
        networkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        networkErrorProgress = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        nextButton = (ImageView) findViewById(R.id.mini_player_play_next);
        prevButton = (ImageView) findViewById(R.id.mini_player_play_prev);
        playStopButton = (ImageView) findViewById(R.id.mini_player_play_stop);
        songNameView = (TextView) findViewById(R.id.mini_player_song_name);
        progressBar = (ProgressBar) findViewById(R.id.audio_player_progress_mini);
        playTimeView = (TextView) findViewById(R.id.mini_player_play_time);
        playModeButton = (ImageView) findViewById(R.id.mini_player_play_mode);
        timerButton = (ImageView) findViewById(R.id.mini_player_play_timer);
        timeControlLayout = (RelativeLayout) findViewById(R.id.rlayout_audio_time_controll);
        timeControlSetLayout = (RelativeLayout) findViewById(R.id.rlayout_audio_time_controll_set);
        tvUnlimited = (TextView) findViewById(R.id.tv_audio_time_controll_unlimited);
        tvLimitCount5 = (TextView) findViewById(R.id.tv_audio_time_controll_count5);
        tvLimitCount10 = (TextView) findViewById(R.id.tv_audio_time_controll_count10);
        tvLimitCount20 = (TextView) findViewById(R.id.tv_audio_time_controll_count20);
        tvTimeLimit10 = (TextView) findViewById(R.id.tv_audio_time_controll_time10);
        tvTimeLimit20 = (TextView) findViewById(R.id.tv_audio_time_controll_time20);
        tvTimeLimit30 = (TextView) findViewById(R.id.tv_audio_time_controll_time30);
        tvTimeLimit40 = (TextView) findViewById(R.id.tv_audio_time_controll_time40);
        tvTimeLimit50 = (TextView) findViewById(R.id.tv_audio_time_controll_time50);
        tvTimeLimit60 = (TextView) findViewById(R.id.tv_audio_time_controll_time60);
        miniPlayerLrc = findViewById(R.id.mini_player_lrc);
        backButton = findViewById(R.id.topbar_left_action_image);

        songNameView.setText(getString(R.string.app_name));
    }


    /**
     * Reads the mode from the service rather than from prefs, so the icon shows what the player is
     * actually using.
     */
    public final void syncPlayMode() {
        playMode = AudioPlayerService.getPlayMode();
        updatePlayModeIcon();
    }

    /**
     * Fills the bar from the AudioPlayerState snapshot. It returns early when there is no state,
     * no audio list, or an index at or past the list's end.
     */
    public void refreshPlayerState() {
        AudioPlayerState audioState = AudioPlayerState.getCurrent();
        if (audioState == null) return;

        if (audioState.getAudios() == null) {
            return;
        }

        if (audioState.getIndex() >= audioState.getAudios().size()) {
            return;
        }
        int totalTimeInSecond = (int) (audioState.getSongDuration() / 1000);
        int currentTimeInSecond = (int) (audioState.getCurrentPlayPosition() / 1000);
        // Percent of whole seconds: 95 s of 190 s gives 50, and a zero duration gives 0 instead of
        // dividing. Times print as mm:ss, so 190 s shows 03:10.
        int max = totalTimeInSecond == 0 ? 0 : (int) (currentTimeInSecond * 1.0 / totalTimeInSecond * 100);
        progressBar.setProgress(max);
        String totalTime = String.format("%02d:%02d", totalTimeInSecond / 60, totalTimeInSecond % 60);
        String currentTime = String.format("%02d:%02d", currentTimeInSecond / 60, currentTimeInSecond % 60);
        playTimeView.setText(currentTime + "/" + totalTime);
        songNameView.setText(audioState.getAudios().get(audioState.getIndex()).getName());
    }

    /**
     * Puts the bar back to its idle look: play icon, empty progress, zero times and the app name.
     */
    public final void resetMiniPlayer() {
        playStopButton.setImageResource(R.drawable.audio_player_play);
        progressBar.setProgress(0);
        playTimeView.setText("00:00/00:00");
        songNameView.setText(getString(R.string.app_name));
    }

    /**
     * Returns while the button is not yet bound. Codes other than 12, 13 and 14 leave the current
     * icon unchanged.
     */
    public final void updatePlayModeIcon() {
        if (playModeButton == null) return;
        switch (playMode) {
            case 14:
                playModeButton.setImageResource(R.drawable.audio_player_mode_random);
                break;
            case 12:
                playModeButton.setImageResource(R.drawable.audio_player_mode_order);
                break;
            case 13:
                playModeButton.setImageResource(R.drawable.audio_player_mode_singcircle);
                break;
            default:
                break;
        }
    }


    /**
     * Starts the timer with its limit, then installs it as the service's play interceptor along
     * with its type code. The end callback resets the bar and highlights Unlimited. It then calls
     * startAlarm again with an UnlimitedSleepTimer, which registers a new callback in place of
     * this one.
     */
    public void startAlarm(SleepTimer timer, long timerLimit, int type) {
        timer.start(currentActivity, timerLimit);
        AudioPlayerService.setPlayInterceptor(timer, type);
        // when the timer runs out, fall back to the unlimited timer
        AudioPlayerService.setPlaybackCallback(new AudioPlayerService.PlaybackCallback() {

            @Override
            public void onPlayEnd() {
                resetMiniPlayer();
                highlightOption(tvUnlimited);
                startAlarm(new UnlimitedSleepTimer(), 1000, 21);
            }
        });
    }

    /**
     * Alpha is reset to 1 because a finished fade leaves it at 0. The three saved prefs choose
     * which option to highlight.
     */
    public final void showTimeControl() {
        timeControlLayout.setVisibility(View.VISIBLE);
        timeControlLayout.setAlpha(1f);
        highlightTimerOption(AppPrefs.getInstance(currentActivity).getTimerType(),
                AppPrefs.getInstance(currentActivity).getTimerDuration(),
                AppPrefs.getInstance(currentActivity).getSongLimit());
    }

    /**
     * Values are matched exactly. A combination not listed here, such as type 22 with a limit of
     * 7, highlights nothing and leaves the previous selection.
     */
    private void highlightTimerOption(int timerType, long timerLimit, long songLimit) {
        if (timerType == 21) highlightOption(tvUnlimited);
        if (timerType == 22 && songLimit == 5) highlightOption(tvLimitCount5);
        if (timerType == 22 && songLimit == 10) highlightOption(tvLimitCount10);
        if (timerType == 22 && songLimit == 20) highlightOption(tvLimitCount20);
        if (timerType == 23 && timerLimit == 600000L) highlightOption(tvTimeLimit10);
        if (timerType == 23 && timerLimit == 1200000L) highlightOption(tvTimeLimit20);
        if (timerType == 23 && timerLimit == 1800000L) highlightOption(tvTimeLimit30);
        if (timerType == 23 && timerLimit == 2400000L) highlightOption(tvTimeLimit40);
        if (timerType == 23 && timerLimit == 3000000L) highlightOption(tvTimeLimit50);
        if (timerType == 23 && timerLimit == 3600000L) highlightOption(tvTimeLimit60);
    }

    /**
     * Saves the three values in AppPrefs, highlights the matching option and tracks an
     * alarm.selected event with a label for it. In the branches below, the label is added to a
     * builder created once and shared between them.
     */
    public final void applyTimerSettings(int timerType, long timerLimit, long songLimit) {
        AppPrefs.getInstance(currentActivity).setTimerType(timerType);
        AppPrefs.getInstance(currentActivity).setTimerDuration(timerLimit);
        AppPrefs.getInstance(currentActivity).setSongLimit(songLimit);

        TrackerBE.Builder songLimitBuilder = new TrackerBE.Builder().add("song_limit", "unlimited");

        if (timerType == 21) {
            highlightOption(tvUnlimited);
            EventTracker.track("audio.player", "alarm.selected", songLimitBuilder.build());
        }
        if (timerType == 22) {
            if (songLimit == 5) {
                highlightOption(tvLimitCount5);
                EventTracker.track("audio.player", "alarm.selected",
                        songLimitBuilder.add("song_limit", "song.limited.5").build());
            }
            if (songLimit == 10) {
                highlightOption(tvLimitCount10);
                EventTracker.track("audio.player", "alarm.selected",
                        songLimitBuilder.add("song_limit", "song.limited.10").build());
            }
            if (songLimit == 20) {
                highlightOption(tvLimitCount20);
                EventTracker.track("audio.player", "alarm.selected",
                        songLimitBuilder.add("song_limit", "song.limited.20").build());
            }
        }
        if (timerType == 23) {
            // The builder starts with the 10-minute label. The 10-minute branch sends it
            // unchanged, and each other branch adds its own label before building.
            TrackerBE.Builder timeLimitBuilder = new TrackerBE.Builder().add("time_limit", "time.limited.10");
            if (timerLimit == 600000L) {
                highlightOption(tvTimeLimit10);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.build());
            }
            if (timerLimit == 1200000L) {
                highlightOption(tvTimeLimit20);
                EventTracker.track("audio.player", "alarm.selected",
                        timeLimitBuilder.add("time_limit", "time.limited.20").build());
            }
            if (timerLimit == 1800000L) {
                highlightOption(tvTimeLimit30);
                EventTracker.track("audio.player", "alarm.selected",
                        timeLimitBuilder.add("time_limit", "time.limited.30").build());
            }
            if (timerLimit == 2400000L) {
                highlightOption(tvTimeLimit40);
                EventTracker.track("audio.player", "alarm.selected",
                        timeLimitBuilder.add("time_limit", "time.limited.40").build());
            }
            if (timerLimit == 3000000L) {
                highlightOption(tvTimeLimit50);
                EventTracker.track("audio.player", "alarm.selected",
                        timeLimitBuilder.add("time_limit", "time.limited.50").build());
            }
            if (timerLimit == 3600000L) {
                highlightOption(tvTimeLimit60);
                EventTracker.track("audio.player", "alarm.selected",
                        timeLimitBuilder.add("time_limit", "time.limited.60").build());
            }
        }
    }

    /**
     * The previous choice is re-enabled before the new one is disabled. Passing the view that is
     * already chosen leaves it disabled.
     */
    public final void highlightOption(TextView selectedOption) {
        if (this.selectedOption != null) {
            this.selectedOption.setEnabled(true);
        }
        selectedOption.setEnabled(false);
        this.selectedOption = selectedOption;
    }

    /**
     * Order matters here: views are bound before initFadeAnimator and refreshPlayerState use them.
     * Without a playlistId, a playlist from the extra or from injection is shown at once. If
     * neither exists, no list is shown and no listeners are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play_list);
        Router.getInstance().inject(this);
        if (getIntent().getSerializableExtra("PARAM_PLAYLIST") != null) {
            playlist = (AudioPlaylistModel) getIntent().getSerializableExtra("PARAM_PLAYLIST");
        }
        bindViews();
        initFadeAnimator();
        refreshPlayerState();
        String playlistId = getIntent().getStringExtra("playlistId");
        if (TextUtils.isEmpty(playlistId)) {
            if (playlist != null) {
                showPlaylistFragment(playlist);
                bindClickListeners();
            }
        } else {
            // Click listeners are bound only after the fetched playlist arrives, so the player
            // controls do nothing until then. On failure they are bound and the error image shown.
            Api.INSTANCE.getAudioService().getAudioPlaylist(playlistId).enqueue(new BaseApiListener<AudioPlaylistModel>() {
                @Override
                public void onApiSuccess(AudioPlaylistModel response) {
                    // A null response, or an activity already destroyed, finishes the screen
                    // instead of touching its views.
                    if (response != null) {
                        playlist = response;
                        if (!AppUtils2.isActivityDestroyed(AudioPlayListActivity.this)) {
                            showPlaylistFragment(playlist);
                            bindClickListeners();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage error) {
                    // Repaints and binds only if the activity is still alive; a destroyed activity
                    // ignores the failure.
                    if (!AppUtils2.isActivityDestroyed(AudioPlayListActivity.this)) {
                        networkErrorProgress.setVisibility(View.GONE);
                        networkErrorImage.setVisibility(View.VISIBLE);
                        bindClickListeners();
                    }
                }
            });
        }
    }

    /**
     * A tab switch closes this screen the same way the back key does.
     */
    public void onEventMainThread(TabSwitchEvent event) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioPlayerService.postPlaybackState(this);
        syncPlayMode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses the same arithmetic as refreshPlayerState on each progress event. For example, position
     * 30000 ms of 120000 ms sets progress 25 and shows 00:30/02:00.
     */
    public void onEventMainThread(AudioItemEvent event) {
        int totalTimeInSecond = (int) (event.duration / 1000);
        int currentTimeInSecond = (int) (event.position / 1000);
        int max = (int) (currentTimeInSecond * 1.0 / totalTimeInSecond * 100);
        progressBar.setProgress(max);
        String totalTime = String.format("%02d:%02d", totalTimeInSecond / 60, totalTimeInSecond % 60);
        String currentTime = String.format("%02d:%02d", currentTimeInSecond / 60, currentTimeInSecond % 60);
        playTimeView.setText(currentTime + "/" + totalTime);
        songNameView.setText(event.name);
    }

    /**
     * Selecting a track only changes the name; progress waits for the next item event.
     */
    public void onEventMainThread(AudioSelectEvent event) {
        String name = event.audios.get(event.index).getName();
        songNameView.setText(name);
    }

    /**
     * Codes 1, 4 and 6 show the pause icon and 2 shows the play icon. Code 7 clears progress and
     * time but keeps the song name. Code 3, the one previous posts, and any other value fall to
     * default and change nothing.
     */
    public void onEventMainThread(AudioStateEvent event) {
        switch (event.state) {
            case 1:
                playStopButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 4:
                playStopButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 6:
                playStopButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 7:
                progressBar.setProgress(0);
                playStopButton.setImageResource(R.drawable.audio_player_play);
                playTimeView.setText("00:00/00:00");
                break;
            case 2:
                playStopButton.setImageResource(R.drawable.audio_player_play);
                break;
            default:
                break;
        }
    }

    /**
     * State 1 shows pause, 2 shows play, and 3 resets the whole bar, song name included; other
     * values are ignored.
     */
    public void onEventMainThread(PlayStateEvent event) {
        if (event.getState() == 1) {
            playStopButton.setImageResource(R.drawable.audio_player_pause);
        } else if (event.getState() == 2) {
            playStopButton.setImageResource(R.drawable.audio_player_play);
        } else if (event.getState() == 3) {
            resetMiniPlayer();
        }
    }
}

/*
 * Shows audio categories as tabs over a pager, a mini player bar, and a sleep-timer panel. On
 * resume, when no pager adapter exists yet, loadCategories fetches categories into categories and
 * loadCategoryTabs builds one page and one image tab per category. Mini-player buttons read static
 * AudioPlayerService state and post AudioStateEvent codes on the default EventBus. The
 * onEventMainThread handlers, registered in onCreate, update the play icon, progress and song
 * name. Timer choices are saved to AppPrefs and installed by startTimer, whose playback callback
 * falls back to the unlimited timer when playback ends.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchActivity;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.AudioItemEvent;
import app.event.AudioSelectEvent;
import app.event.AudioStateEvent;
import app.event.CategorySelectEvent;
import app.event.PlayStateEvent;
import app.common.core.timer.SleepTimer;
import app.common.core.timer.SongCountSleepTimer;
import app.common.core.timer.TimeLimitSleepTimer;
import app.common.core.timer.UnlimitedSleepTimer;
import app.util.DensityUtils;
import app.util.EventTracker;
import app.tracking.ViewClickTracker;
import app.util.SoundEffects;
import app.util.ToastUtil;
import app.core.common.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewAudioFragment extends UIBaseFragment {
    public SmartTabLayout tabLayout;
    public LinearLayout tabContainer;
    public SupportViewPagerFixed viewPager;
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView playButton;
    public TextView songNameText;
    public ProgressBar miniProgressBar;
    public TextView timeText;
    public ImageView playModeButton;
    public ImageView timerButton;
    /**
     * Mirrors the service play mode (12, 13 or 14). It is read back in refreshPlayState and
     * written by the mode button, which then pushes it to AppPrefs and AudioPlayerService.
     */
    public int playMode;
    public RelativeLayout timeControlLayout;
    public RelativeLayout timeSetLayout;
    public TextView unlimitedText;
    public TextView count5Text;
    public TextView count10Text;
    public TextView count20Text;
    public TextView time10Text;
    public TextView time20Text;
    public TextView time30Text;
    public TextView time40Text;
    public TextView time50Text;
    public TextView time60Text;
    /**
     * The timer option shown as chosen. Selection is marked by disabling the view, so the previous
     * one is re-enabled when another is picked.
     */
    public TextView selectedTimerText;

    /**
     * Replaced as a whole by a successful category request. Its order fixes the order of pager
     * pages, image tabs and tabColors, so index i means the same category in all of them.
     */
    public List<AudioCategoryModel> categories = new ArrayList<>();
    public int[] tabColors;
    public ImageView errorImage;
    public ProgressBar loadingBar;
    public MainTopBar topBar;
    public Animator fadeAnimator;
    /**
     * Page name handed to QueryActivity.open from the top bar's left icon.
     */
    public String trackerPage = "audio.home";

    /**
     * Stays null until the category tabs are built. onResume treats null as "not loaded yet" and
     * refreshData skips its work while it is null.
     */
    public FragmentPagerItemAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_new;
    }

    public View miniLrcButton;

    private void onSearchClick(View view) {
        SearchActivity.start(mActivity);
        EventTracker.track("audio.home", "search.click");
    }

    private void onLrcClick(View view) {
        ViewClickTracker.onClick(view);
        Intent intent = new Intent(mActivity, LrcActivity.class);
        intent.putExtra("extra_show_lrc", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The fade animator leaves the panel at alpha 0, so alpha is reset before showing it again.
     * Re-applying the saved choice restores the highlight, and for type 21 it also restarts the
     * unlimited timer through applyTimerSelection.
     */
    public final void showTimerPanel() {
        timeControlLayout.setVisibility(View.VISIBLE);
        timeControlLayout.setAlpha(1f);
        applyTimerSelection(AppPrefs.getInstance(mActivity).getTimerType(),
                AppPrefs.getInstance(mActivity).getTimerDuration(),
                AppPrefs.getInstance(mActivity).getSongLimit());
    }

    // Timer types: 21 = unlimited, 22 = limited by song count, 23 = limited by time.
    public final void applyTimerSelection(int timerType, long duration, long songLimit) {
        // The choice is saved before the UI is touched, so the stored values change even when no
        // option matches the duration or limit.
        AppPrefs.getInstance(mActivity).setTimerType(timerType);
        AppPrefs.getInstance(mActivity).setTimerDuration(duration);
        AppPrefs.getInstance(mActivity).setSongLimit(songLimit);
        // For type 21 this builder is sent as it is. The song-count branches below add their own
        // value to the same builder before building.
        TrackerBE.Builder songLimitBuilder = new TrackerBE.Builder().add("song_limit", "unlimited");
        if (timerType == 21) {
            selectTimerOption(unlimitedText);
            startTimer(new UnlimitedSleepTimer(), 1000, 21);
            EventTracker.track("audio.player", "alarm.selected", songLimitBuilder.build());
        }
        if (timerType == 22) {
            // Only 5, 10 and 20 have options. Any other limit leaves the current highlight
            // unchanged. This branch highlights and tracks but starts no timer, so callers of type
            // 22 start one themselves.
            if (songLimit == 5L) {
                selectTimerOption(count5Text);
                EventTracker.track("audio.player", "alarm.selected", songLimitBuilder.add("song_limit", "song.limited.5").build());
            }
            if (songLimit == 10L) {
                selectTimerOption(count10Text);
                EventTracker.track("audio.player", "alarm.selected", songLimitBuilder.add("song_limit", "song.limited.10").build());
            }
            if (songLimit == 20L) {
                selectTimerOption(count20Text);
                EventTracker.track("audio.player", "alarm.selected", songLimitBuilder.add("song_limit", "song.limited.20").build());
            }
        }

        if (timerType == 23) {
            TrackerBE.Builder timeLimitBuilder = new TrackerBE.Builder().add("type", "time.limited.10");
            // Durations are in milliseconds. The int product is widened to long for the
            // comparison, so 30 * 60 * 1000 = 1,800,000 matches a saved duration of 1,800,000 and
            // highlights time30Text.
            if (duration == 10 * 60 * 1000) {
                selectTimerOption(time10Text);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.build());
            }
            if (duration == 20 * 60 * 1000) {
                selectTimerOption(time20Text);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.add("type", "time.limited.20").build());
            }
            if (duration == 30 * 60 * 1000) {
                selectTimerOption(time30Text);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.add("type", "time.limited.30").build());
            }
            if (duration == 40 * 60 * 1000) {
                selectTimerOption(time40Text);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.add("type", "time.limited.40").build());
            }
            if (duration == 50 * 60 * 1000) {
                selectTimerOption(time50Text);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.add("type", "time.limited.50").build());
            }
            if (duration == 60 * 60 * 1000) {
                selectTimerOption(time60Text);
                EventTracker.track("audio.player", "alarm.selected", timeLimitBuilder.add("type", "time.limited.60").build());
            }
        }

    }

    public final void selectTimerOption(TextView textView) {
        // Passing the already selected view re-enables it and then disables it again, so it stays
        // selected.
        if (selectedTimerText != null) {
            selectedTimerText.setEnabled(true);
        }
        textView.setEnabled(false);
        selectedTimerText = textView;
    }


    @Override
    public void refreshData() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment f = pagerAdapter.getPage(i);
                if (f instanceof UIBaseFragment) {
                    ((UIBaseFragment) f).refreshData();
                }
            }
        }
    }

    @Override
    public void initData() {
        // Requires the views from initView. The animator must exist before bindListeners, which
        // attaches its end listener. Starting the fade here hides the timer panel on entry: the
        // end callback arrives later on the main thread, after the listener that sets GONE is
        // attached.
        refreshPlayModeIcon();
        fadeAnimator = ObjectAnimator.ofFloat(timeControlLayout, "alpha", 1f, 0f);
        fadeAnimator.setDuration(500);
        startFadeAnimation();
        bindListeners();
        updateMiniPlayer();
    }

    @Override
    public void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.smart_top_bar);
        tabContainer = rootView.findViewById(R.id.layout_tab);
        viewPager = rootView.findViewById(R.id.pager_fragment_audio_container);
        errorImage = rootView.findViewById(R.id.img_network_error_default);
        loadingBar = rootView.findViewById(R.id.pbar_network_error_loading);
        nextButton = rootView.findViewById(R.id.mini_player_play_next);
        prevButton = rootView.findViewById(R.id.mini_player_play_prev);
        playButton = rootView.findViewById(R.id.mini_player_play_stop);
        songNameText = rootView.findViewById(R.id.mini_player_song_name);
        miniProgressBar = rootView.findViewById(R.id.audio_player_progress_mini);
        timeText = rootView.findViewById(R.id.mini_player_play_time);
        playModeButton = rootView.findViewById(R.id.mini_player_play_mode);
        timerButton = rootView.findViewById(R.id.mini_player_play_timer);
        timeControlLayout = rootView.findViewById(R.id.rlayout_audio_time_controll);
        timeSetLayout = rootView.findViewById(R.id.rlayout_audio_time_controll_set);
        unlimitedText = rootView.findViewById(R.id.tv_audio_time_controll_unlimited);
        count5Text = rootView.findViewById(R.id.tv_audio_time_controll_count5);
        count10Text = rootView.findViewById(R.id.tv_audio_time_controll_count10);
        count20Text = rootView.findViewById(R.id.tv_audio_time_controll_count20);
        time10Text = rootView.findViewById(R.id.tv_audio_time_controll_time10);
        time20Text = rootView.findViewById(R.id.tv_audio_time_controll_time20);
        time30Text = rootView.findViewById(R.id.tv_audio_time_controll_time30);
        time40Text = rootView.findViewById(R.id.tv_audio_time_controll_time40);
        time50Text = rootView.findViewById(R.id.tv_audio_time_controll_time50);
        time60Text = rootView.findViewById(R.id.tv_audio_time_controll_time60);

        miniLrcButton = rootView.findViewById(R.id.mini_player_lrc);

        topBar = rootView.findViewById(R.id.main_top_bar);

        songNameText.setText(getString(R.string.app_name));

        // The top bar's banner is not used on this screen.
        topBar.getBanner().setVisibility(View.GONE);

        miniPlayerView = rootView.findViewById(R.id.mini_audio_player);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Status bar uses the audio bar color, with dark-mode text switching enabled.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.audio_bar).
                autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).init();
    }

    public final void bindListeners() {
        // Left icon opens the query screen, tagged with this screen's tracker page.
        topBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QueryActivity.open(NewAudioFragment.this.trackerPage);
            }
        });
        topBar.setRightIconListener(this::onSearchClick);

        miniLrcButton.setOnClickListener(this::onLrcClick);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative index means nothing is loaded, so nothing is posted. The next index
                // is sent without an upper bound check here. For example, index 3 posts state 4
                // with index 4.
                int currentIndex = AudioPlayerService.getCurrentIndex();
                if (currentIndex >= 0) {
                    currentIndex += 1;
                    EventBus.getDefault().post(new AudioStateEvent(4, currentIndex, 0, 0));
                    EventTracker.track("audio.player", "next");
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentIndex = AudioPlayerService.getCurrentIndex();
                // Going back from index 0 wraps to the last track: with 8 tracks it posts state 3
                // with index 7. A negative index posts nothing, yet "prev" is still tracked.
                if (currentIndex > 0) {
                    currentIndex -= 1;
                    EventBus.getDefault().post(new AudioStateEvent(3, currentIndex, 0, 0));
                } else if (currentIndex == 0) {
                    currentIndex = AudioPlayerService.getPlaylistSize() - 1;
                    EventBus.getDefault().post(new AudioStateEvent(3, currentIndex, 0, 0));
                }
                EventTracker.track("audio.player", "prev");
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = AudioPlayerService.getCurrentIndex();
                // Pause (state 2) is posted only when the service reports both playing and active.
                // Resume (state 6) needs playing without active and a valid index. When isPlaying
                // is false, the button posts nothing.
                if (AudioPlayerService.isPlaying() && AudioPlayerService.isActive()) {
                    EventBus.getDefault().post(new AudioStateEvent(2, index, 0, 0));
                    EventTracker.track("audio.player", "pause");
                } else if (AudioPlayerService.isPlaying() && index >= 0) {
                    EventBus.getDefault().post(new AudioStateEvent(6, index, 0, 0));
                    EventTracker.track("audio.player", "play");
                }
            }
        });

        // Play modes cycle: 12 (in order) -> 13 (repeat one) -> 14 (shuffle) -> 12.
        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default branch covers mode 12 and any unknown value, both of which move to
                // 13.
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
                // The icon, the saved preference and the live service are all updated, so the mode
                // survives a restart and takes effect at once.
                refreshPlayModeIcon();
                AppPrefs.getInstance(mActivity).setAudioPlayMode(playMode);
                AudioPlayerService.setPlayMode(playMode);
            }
        });

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimerPanel();
            }
        });
        // Consumes clicks on the panel so they don't dismiss the overlay behind it.
        timeSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A tap on the dimmed area outside the panel fades the panel out.
        timeControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFadeAnimation();
            }
        });

        unlimitedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other options, only the type is saved here. The stored duration and
                // song limit keep their earlier values.
                AppPrefs.getInstance(mActivity).setTimerType(21);
                selectTimerOption(unlimitedText);
                startTimer(new UnlimitedSleepTimer(), 1000, 21);
                startFadeAnimation();
            }
        });

        count5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyTimerSelection saves the values and highlights the option but starts no
                // timer for type 22, so the song-count timer is started here with the count as its
                // parameter. The stored 60-minute duration is not used by this timer.
                applyTimerSelection(22, 60 * 60 * 1000, 5);
                startTimer(new SongCountSleepTimer(), 5, 22);
                startFadeAnimation();
            }
        });

        count10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTimerSelection(22, 60 * 60 * 1000, 10);
                startTimer(new SongCountSleepTimer(), 10, 22);
                startFadeAnimation();
            }
        });

        count20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTimerSelection(22, 60 * 60 * 1000, 20);
                startTimer(new SongCountSleepTimer(), 20, 22);
                startFadeAnimation();
            }
        });

        time10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time-limited timer gets the duration in milliseconds. The selection is saved
                // afterwards with a song limit of 20 that this type does not read.
                startTimer(new TimeLimitSleepTimer(), 10 * 60 * 1000, 23);
                applyTimerSelection(23, 10 * 60 * 1000, 20L);
                startFadeAnimation();
            }
        });

        time20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(new TimeLimitSleepTimer(), 20 * 60 * 1000, 23);
                applyTimerSelection(23, 20 * 60 * 1000, 20L);
                startFadeAnimation();
            }
        });

        time30Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(new TimeLimitSleepTimer(), 30 * 60 * 1000, 23);
                applyTimerSelection(23, 30 * 60 * 1000, 20L);
                startFadeAnimation();
            }
        });

        time40Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(new TimeLimitSleepTimer(), 40 * 60 * 1000, 23);
                applyTimerSelection(23, 40 * 60 * 1000, 20L);
                startFadeAnimation();
            }
        });

        time50Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(new TimeLimitSleepTimer(), 50 * 60 * 1000, 23);
                applyTimerSelection(23, 50 * 60 * 1000, 20L);
                startFadeAnimation();
            }
        });

        time60Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(new TimeLimitSleepTimer(), 60 * 60 * 1000, 23);
                applyTimerSelection(23, 60 * 60 * 1000, 20L);
                startFadeAnimation();
            }
        });

        // Both normal end and cancel set the panel to GONE, so it never stays in the layout at
        // alpha 0 catching clicks.
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                timeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                timeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is tracked under a fixed name. Other pages use their title, so their
                // event names follow the category names from the server. Tinting keeps the
                // selected tab white and the others grey.
                if (position == 0) {
                    EventTracker.track("audio.home.selected", "view");
                } else {
                    EventTracker.track("audio.home." + pagerAdapter.getPageTitle(position), "view");
                }
                ViewUtils.tintTab(tabLayout, position, 0xFF666666, 0xFFFFFFFF);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void loadCategoryTabs() {
        FragmentPagerItems.Creator items = FragmentPagerItems.with(mActivity);

        // Each image tab is 31 by 28 dp with weight 1, so the tabs share the container's width
        // equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(AppContextHolder.getApplication(), 31),
                DensityUtils.dp2px(AppContextHolder.getApplication(), 28), 1f);

        int count = categories.size();
        tabColors = new int[count];
        for (int i = 0; i < count; i++) {
            AudioCategoryModel category = categories.get(i);
            String name = category.getName();
            // The anonymous listener below needs an effectively final copy of the loop index.
            int finalIndex = i;
            com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem item;
            // One category name gets the collection page, with no arguments. Every other category
            // gets a playlist page that receives its id, name and the category model. A null name
            // would throw NullPointerException from the switch on String, which the catch in
            // loadCategories turns into a network-error toast.
            switch (name) {
                case "\u7cbe\u9009":
                    item = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(name, NewAudioCollectionFragmentV2.class);
                    break;
                default:
                    Bundle args = new Bundle();
                    args.putInt("PARMS_PLAYLIST_ID", category.getId());
                    args.putString("PARMS_PLAYLIST_NAME", name);
                    args.putSerializable("PARMS_CATEGORY", category);
                    item = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(name, NewAudioPlayListFragment.class, args);
                    break;
            }

            items.add(item);
            // The image tab and the pager item are added in the same iteration, so tab i opens
            // page i through selectPage.
            ViewUtils.addTab(tabContainer, category.getImage(), -1, lp, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPage(finalIndex);
                }
            });
            // Indicator colors line up with tabs by index, so each selected tab's indicator uses
            // its category's color.
            tabColors[i] = category.getColor();
        }

        // The adapter uses this fragment's child manager, so the pages follow this fragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), items.create());

        pagerAdapter = adapter;

        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setSelectedIndicatorColors(tabColors);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int i) {
                selectPage(i);
            }
        });
        ((TextView) tabLayout.getTabAt(0)).setTextColor(0xFFFFFFFF);

        showTabs();
    }

    public final void showErrorState() {
        // Hides the tab strip and its parent, the pager, and the loading area, leaving only the
        // error image.
        tabLayout.setVisibility(View.GONE);
        ((View) (tabLayout.getParent())).setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void startFadeAnimation() {
        // Null before initData. A running fade is not restarted, so repeated taps during the 500
        // ms fade don't reset it.
        if (fadeAnimator != null && !fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the onEventMainThread handlers below receive events on the main
        // thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The playback callback refers to this fragment, so it is cleared with it.
        AudioPlayerService.setPlaybackCallback(null);
        super.onDestroy();
    }

    public void onEventMainThread(CategorySelectEvent event) {
        AudioCategoryModel category = event.getCategory();
        // Pages follow categories index for index. The event's model comes from another request,
        // so the category is found by id. One not in the list gives -1, which the pager clamps to
        // page 0.
        int index = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (category != null && categories.get(i).getId() == category.getId()) {
                index = i;
                break;
            }
        }
        // setCurrentItem on the pager with the index found above.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is bound to the main thread's looper. The 500 ms delay asks the service to
        // post its playback state after resume has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioPlayerService.postPlaybackState(NewAudioFragment.this.getActivity());
            }
        }, 500);
        if (topBar != null) topBar.updateForState(1);

        // Play mode may have changed elsewhere, so it is re-read from the service on every resume.
        refreshPlayState();

        // A failed or empty request leaves the adapter null, so the next resume tries again. Once
        // tabs exist they are not rebuilt.
        if (pagerAdapter == null) {
            loadCategories();
        }
    }

    /**
     * Shared by the image tabs and the tab strip clicks, so both play the tab sound.
     */
    public final void selectPage(int position) {
        viewPager.setCurrentItem(position);
        SoundEffects.play(R.raw.tab_top);
    }

    public final void refreshPlayState() {
        playMode = AudioPlayerService.getPlayMode();
        refreshPlayModeIcon();

    }

    public View miniPlayerView;

    public void updateMiniPlayer() {
        // Returns early when there is no state, no list, or the index is past the end, which
        // leaves the current display untouched.
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state == null || state.getAudios() == null ||
                state.getIndex() >= state.getAudios().size()) {
            return;
        }
        // Times are converted from milliseconds to whole seconds. For duration 245,000 and
        // position 61,000 this gives 245 and 61, progress (61 / 245) * 100 = 24.9, truncated to
        // 24, and the text "01:01/04:05". A zero duration keeps progress at 0.
        int duration = (int) (state.getSongDuration() / 1000);
        int position = (int) (state.getCurrentPlayPosition() / 1000);
        int progress = 0;
        if (duration != 0) {
            progress = (int) ((position * 1.0 / duration) * 100);
        }

        miniProgressBar.setProgress(progress);
        String totalTime = String.format("%02d:%02d", duration / 60, duration % 60);
        String currentTime = String.format("%02d:%02d", position / 60, position % 60);
        timeText.setText(currentTime + "/" + totalTime);
        songNameText.setText(state.getAudios().get(state.getIndex()).getName());
    }

    public final void loadCategories() {
        // Requests the category list for the "original" set. The callback runs both table building
        // and the error display.
        Api.INSTANCE.getAudioService().getAudioCategories("original").enqueue(new BaseApiListener<List<AudioCategoryModel>>() {
            @Override
            public void onApiSuccess(List<AudioCategoryModel> models) {
                // Null or empty results change nothing, so the loading view stays as it was.
                if (models == null || models.size() == 0) return;
                try {
                    NewAudioFragment.this.categories = models;
                    loadCategoryTabs();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        ToastUtil.showMessage(getString(R.string.message_network_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // getString needs the fragment attached, so the failure path does nothing once the
                // fragment is detached.
                if (NewAudioFragment.this.isAdded()) {
                    try {
                        ToastUtil.showMessage(getString(R.string.message_network_error));
                        showErrorState();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns the mini player to its idle look: play icon, empty progress, zeroed time, app name.
     */
    public final void resetMiniPlayer() {
        playButton.setImageResource(R.drawable.audio_player_play);
        miniProgressBar.setProgress(0);
        timeText.setText("00:00/00:00");
        songNameText.setText(getString(R.string.app_name));
    }

    public final void refreshPlayModeIcon() {
        // Guards calls made before initView has found the button.
        if (playModeButton == null) {
            return;
        }

        switch (playMode) {
            case 12:
                playModeButton.setImageResource(R.drawable.audio_player_mode_order);
                break;
            case 13:
                playModeButton.setImageResource(R.drawable.audio_player_mode_singcircle);
                break;
            case 14:
                playModeButton.setImageResource(R.drawable.audio_player_mode_random);
                break;
            // Unknown modes keep whatever icon is already shown.
            default:
                break;
        }
    }

    /**
     * The parameter's meaning depends on the timer: milliseconds for time limits, a track count
     * for song limits, and 1000 for the unlimited timer. The timer is also registered with the
     * service as its play interceptor under the given type.
     */
    public void startTimer(SleepTimer timer, long timerParam, int type) {
        timer.start(mActivity, timerParam);
        AudioPlayerService.setPlayInterceptor(timer, type);
        // Each call replaces the service's callback, so only the latest one is active. When
        // playback ends, the display is reset and the unlimited timer is installed again, and that
        // call sets a fresh callback in turn.
        AudioPlayerService.setPlaybackCallback(new AudioPlayerService.PlaybackCallback() {
            @Override
            public void onPlayEnd() {
                resetMiniPlayer();
                selectTimerOption(unlimitedText);
                startTimer(new UnlimitedSleepTimer(), 1000, 21);
            }
        });
    }

    public final void showTabs() {
        // Reverses showErrorState: tabs and pager are shown, while the error image and the loading
        // area are hidden.
        tabLayout.setVisibility(View.VISIBLE);
        ((View) (tabLayout.getParent())).setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public void onEventMainThread(AudioItemEvent event) {
        // Uses the same seconds conversion and mm:ss formatting as updateMiniPlayer, taken from
        // the event's millisecond fields. It also makes the mini player visible.
        int duration = (int) (event.duration / 1000);
        int position = (int) (event.position / 1000);
        int progress = (int) ((position * 1.0) / duration * 100);
        String totalTime = String.format("%02d:%02d", duration / 60, duration % 60);
        String currentTime = String.format("%02d:%02d", position / 60, position % 60);
        miniProgressBar.setProgress(progress);
        timeText.setText(currentTime + "/" + totalTime);
        songNameText.setText(event.name);

        miniPlayerView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(PlayStateEvent event) {
        // State 1 shows the pause icon (playing) and 2 the play icon. State 3 resets the display
        // only if the service is no longer playing.
        if (event.getState() == 1) {
            playButton.setImageResource(R.drawable.audio_player_pause);
        } else if (event.getState() == 2) {
            playButton.setImageResource(R.drawable.audio_player_play);
        } else if (event.getState() == 3 && !AudioPlayerService.isPlaying()) {
            resetMiniPlayer();
        }
    }

    public void onEventMainThread(AudioSelectEvent event) {
        // The song name comes from the event's list at its index.
        String audioName = event.list.get(event.index).getName();
        songNameText.setText(audioName);
    }

    public void onEventMainThread(AudioStateEvent event) {
        // This fragment also receives the events it posts itself, so a tap on next (4), pause (2)
        // or play (6) updates the icon through this handler. State 7 clears the progress and time
        // but keeps the song name. Other states, such as 3 from the prev button, change only
        // visibility.
        switch (event.state) {
            case 1:
                playButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 2:
                playButton.setImageResource(R.drawable.audio_player_play);
                break;
            case 4:
                playButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 6:
                playButton.setImageResource(R.drawable.audio_player_pause);
                break;
            case 7:
                miniProgressBar.setProgress(0);
                playButton.setImageResource(R.drawable.audio_player_play);
                timeText.setText("00:00/00:00");
                break;
        }
        miniPlayerView.setVisibility(View.VISIBLE);
    }
}

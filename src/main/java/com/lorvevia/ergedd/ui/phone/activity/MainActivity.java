/*
 * Hosts the phone home screen, where three tab fragments (home, grade and profile) share one
 * container and only one is visible at a time. onCreate reuses any fragments the system kept by
 * tag, opens a deep link from the intent, wires the views, creates the fragments still missing,
 * shows tab 0 and starts the upgrade, popup and user-info checks. The radio group listener,
 * selectTab, back presses and several EventBus handlers all switch tabs through showFragment.
 * showFragment also keeps currenttab, which dispatchTouchEvent and onBackPressed read. Each
 * network reconnect pulls an A/B config that may open the baby-level screen, and onDestroy undoes
 * the registrations made at start.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.NetworkReceiver;
import com.lorvevia.ergedd.data.ActivityDataBean;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.VipWebActivity;
import com.lorvevia.ergedd.ui.phone.fragment.GradeFragment;
import com.lorvevia.ergedd.ui.phone.fragment.HomeFragment;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.view.ActivityDialog;
import com.lorvevia.ergedd.view.CommonRadioButton;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import com.bytedance.applog.tracker.Tracker;
import com.bytedance.applog.IDataObserver;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.event.CheckFreeVipEvent;
import app.event.ActionEvent;
import app.event.EmptyEvent;
import app.event.SchemeUriEvent;
import app.event.LogoutEvent;
import app.event.NoNetworkEvent;
import app.event.ProfileTabShownEvent;
import app.event.GradeEntryEvent;
import app.event.UserInfoRefreshEvent;
import app.notify.ApiClient;
import app.util.SoundEffects;
import app.util.ToastUtil;
import app.util.UpgradeHelper;
import app.util.AppUtils2;
import app.util.LoginManager;
import app.util.LogoutManager;
import app.dialog.UserAgreementDialog;
import app.dialog.popup.PopupManager;
import app.ui.tip.FreeVipManager;
import app.router.Router;
import app.router.UrlUtils;
import app.state.AppState;

import org.json.JSONObject;

@Route(path = "/home/main")
public class MainActivity extends UIBaseActivity implements NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * addFragmentToContainer adds each tab fragment under one of these tags, so that
     * restoreFragments can find the same instances after the activity is recreated.
     */
    private final static String TAG_COLLECTION = "TAG_COLLECTION";
    private final static String TAG_GRADE = "TAG_GRADE";
    private final static String TAG_PROFILE = "TAG_PROFILE";
    /**
     * Holds the time in ms of the last back press on the home tab. Because it starts at 0, the
     * first press always takes the hint branch of handleBackPressExit.
     */
    public long mlastbacktime = 0;
    /**
     * finishApp sets this to true before the activity finishes.
     */
    public boolean appExited;
    /**
     * onDestroy releases this and clears it when it is non-null.
     */
    public UserAgreementDialog playerController;
    public RadioGroup tabGroup;
    public UIBaseFragment collectionFragment;
    public UIBaseFragment gradeFragment;
    public UIBaseFragment profileFragment;
    public CommonRadioButton gradeButton;
    /**
     * Kept so that onDestroy can unregister the receiver that registerNetworkReceiver registered.
     */
    public NetworkReceiver receiver;
    /**
     * Holds the observer that checkGradeSelection registered, so that a later call or onDestroy
     * can remove it and only one observer stays registered.
     */
    private IDataObserver gradeObserver;

    /**
     * The tab listener sets this to the page of the last checked id: 0 home, 1 grade, 2 profile.
     * Any unknown id also gives 0.
     */
    public int pageIndex;
    /**
     * showFragment sets this to the tab of the fragment it last showed (0 home, 1 grade, 2
     * profile). dispatchTouchEvent and onBackPressed use it to pick their behaviour.
     */
    public int currenttab = 0;

    /**
     * onConnected calls this on every reconnect. Without a network it only shows a toast.
     * Otherwise it replaces any earlier observer with a new one and asks AppLog to pull the A/B
     * configs. The observer handles the result in onRemoteAbConfigGet.
     */
    public final void checkGradeSelection() {
        if (AppUtils2.isNoNetwork(currentActivity)) {
            ToastUtil.showToastResSafe(R.string.message_network_error);
            return;
        }
        // Removing the previous observer first means repeated reconnects do not stack observers
        // that would each react to the same config.
        if (gradeObserver != null) {
            com.bytedance.applog.AppLog.removeDataObserver(gradeObserver);
        }
        gradeObserver = new IDataObserver() {

            @Override
            public void onRemoteIdGet(boolean changed, @Nullable String oldDid, @NonNull String newDid, @NonNull String oldIid, @NonNull String newIid, @NonNull String oldSsid, @NonNull String newSsid) {

            }

            @Override
            public void onRemoteConfigGet(boolean changed, @Nullable JSONObject config) {

            }

            @Override
            public void onIdLoaded(@NonNull String did, @NonNull String iid, @NonNull String ssid) {

            }

            @Override
            public void onAbVidsChange(@NonNull String vids, @NonNull String extVids) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean changed, @NonNull JSONObject abConfig) {
                // The group defaults to an empty string. Group A and every other value do nothing;
                // only group B can open the level screen.
                String gradle = com.bytedance.applog.AppLog.getAbConfig("Group_grade", "");
                if ("A".equals(gradle)) {
                } else if ("B".equals(gradle)) {
                    // The flag is cleared before the screen starts, so later config callbacks do
                    // not open the screen again while the flag stays false.
                    if (AppConstants.flagEnabled) {
                        AppConstants.flagEnabled = false;
                        SelectBabyLevelActivity.start(MainActivity.getBaseActivity(MainActivity.this), 0, "home_first");
                    }
                }
            }
        };
        com.bytedance.applog.AppLog.addDataObserver(gradeObserver);
        com.bytedance.applog.AppLog.pullAbTestConfigs();
    }

    /**
     * 切换Fragment
     *
     * @param fragment 要展示的Fragment
     * @param fragmentArrays 需要隐藏的Fragment
     */
    public final void showFragment(UIBaseFragment fragment, UIBaseFragment... fragmentArrays) {
        // Any exception from the collection request is ignored, so the switch still goes ahead.
        try {
            System.gc();
        } catch (Exception ignored) {
        }
        // All adds, hides and the show go into one transaction, so the container changes in a
        // single commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //先隐藏其他fragment
        for (Fragment f : fragmentArrays) {
            // Null entries are skipped. Fragments not yet in the manager are added and hidden in
            // the same step, so every passed fragment ends up registered under its tag.
            if (f != null) {
                if (!f.isAdded()) {
                    addFragmentToContainer(transaction, f);
                }
                transaction.hide(f);
            }
        }

        if (!fragment.isAdded()) {
            addFragmentToContainer(transaction, fragment);
        }
        transaction.show(fragment);
        // onDataReady is called while the transaction is still pending, before the commit.
        fragment.onDataReady();
        // commitAllowingStateLoss does not throw if the state was already saved. That can happen
        // with switches driven by events or by the delayed runnable in the LogoutEvent handler.
        transaction.commitAllowingStateLoss();

        //取消编辑
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL", -1, "VIDEO_AND_AUDIO"));
        // Only the three tab fragments update currenttab. Any other fragment leaves the previous
        // value unchanged.
        if (fragment == collectionFragment) {
            currenttab = 0;
        } else if (fragment == gradeFragment) {
            currenttab = 1;
        } else if (fragment == profileFragment) {
            currenttab = 2;
        }
    }

    /**
     * A fragment of any other type is added with an empty tag, which restoreFragments never looks
     * up.
     */
    public final void addFragmentToContainer(FragmentTransaction transaction, Fragment f) {
        transaction.add(R.id.rlayout_main_phone_container, f,
            f instanceof HomeFragment ? TAG_COLLECTION :
                (f instanceof GradeFragment ? TAG_GRADE :
                    (f instanceof ProfileFragment ? TAG_PROFILE : "")
                )
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations make the activity appear without a transition, and startWithUri does the
        // same on the caller's side.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_phone_main);
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .init();
        Router.getInstance().inject(this);
        // The first-entry flag is marked done on the first launch, so later launches no longer see
        // it as first.
        if (AppPrefs.getInstance(this).isFirstEnterApp()) {
            AppPrefs.getInstance(this).markFirstEnterAppDone();
        }
        // Runs only on recreation. Reusing the fragments the manager kept means initContent
        // creates new instances only for tags it cannot find, so no duplicates stack in the
        // container.
        if (savedInstanceState != null) {
            restoreFragments();
        }
        handleIntentData(getIntent());
        // initViews must run before initContent and setupTabListener, which both use tabGroup. The
        // listener is attached after initContent, so the first selectTab(0) shows home directly
        // without the listener running.
        initViews();
        initContent();
        registerNetworkReceiver();
        // Registered here and removed in onDestroy. Every connect callback re-runs
        // checkGradeSelection.
        NetworkUtils.registerNetworkStatusChangedListener(this);
        setupTabListener();
        ProxyCacheServerUtils.INSTANCE.deleteStaleVideoCacheAsync();
        SoundEffects.init();
    }

    /**
     * A tag that is not found leaves its field null, and initContent then fills that field with a
     * new instance.
     */
    public final void restoreFragments() {
        //内存不足时，fragment可能被销毁，再恢复的时候找到存在缓存的fargment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG_COLLECTION) != null) {
            collectionFragment = (UIBaseFragment) fragmentManager.findFragmentByTag(TAG_COLLECTION);
        }
        if (fragmentManager.findFragmentByTag(TAG_GRADE) != null) {
            gradeFragment = (UIBaseFragment) fragmentManager.findFragmentByTag(TAG_GRADE);
        }
        if (fragmentManager.findFragmentByTag(TAG_PROFILE) != null) {
            profileFragment = (UIBaseFragment) fragmentManager.findFragmentByTag(TAG_PROFILE);
        }
    }

    /**
     * Listens for the connectivity broadcast and both Wi-Fi broadcasts. A failure is only printed,
     * which is also why onDestroy wraps unregisterReceiver in its own try.
     */
    public void registerNetworkReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // 监听wifi状态变化
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // 监听wifi连接状态
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            receiver = new NetworkReceiver();
            registerReceiver(receiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only a Uri with a non-empty path is opened, and any exception from reading or opening it is
     * swallowed. The data is cleared for every non-null intent, so a later read of the same intent
     * finds no Uri. For example, a link containing vipwebView with source=payment sets the scheme
     * tracking before opening, while the same link with source=home goes straight to openUrl.
     */
    public final void handleIntentData(Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            String link = uri.toString();
            try {
                String source = uri.getQueryParameter("source");
                // A payment link to vipwebView first gets the VIP page's tracking values, then
                // openUrl opens the page.
                if (link.contains("vipwebView") && "payment".equals(source)) {
                    VipWebActivity.setTrackParams("scheme", "", "scheme");
                }
                UrlUtils.openUrl(link);
            } catch (Exception ex) {

            }
        }
        intent.setData(null);
    }

    /**
     * The grade button's click listener only records tracking and sets the pending tag. The
     * fragment switch itself happens in the radio group's change listener.
     */
    public final void initViews() {
        tabGroup = findViewById(R.id.rgroup_main_phone_tab);
        gradeButton = findViewById(R.id.btn_phone_main_grade);
        gradeButton.setOnClickListener(v -> {
            Tracker.onClick(v);
            GradeFragment.Companion.updatePendingTag("gradetab");
            // The before-learning event is sent only while Device.isSetAga() returns false.
            if (!Device.isSetAga()) {
                TrackSdk.onEvent(
                    "learn_show_before",
                    "learn_click_before",
                    null,
                    "gradetab",
                    AppState.getLastView());
            }
        });

    }


    /**
     * Every fragment field that restoreFragments left null gets a new instance, so all three are
     * non-null before selectTab(0) shows home. After that it runs the launch tasks and the
     * user-info check, then starts the upgrade check.
     */
    public final void initContent() {

        if (collectionFragment == null) {
            collectionFragment = new HomeFragment();
        }

        if (gradeFragment == null) {
            gradeFragment = new GradeFragment();
        }

        if (profileFragment == null) {
            String track = "";
            profileFragment = ProfileFragment.newInstance(track);
        }

        selectTab(0);
        initLaunchTasks();
        checkUserInfo();
        //弹出活动弹框
        UpgradeHelper.checkUpgrade(this, new UpgradeHelper.UpgradeCallback() {

            @Override
            public void onFinish() {
                // Finishing the upgrade flow exits through finishApp, which may also end the
                // process.
                finishApp();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onNoUpgrade() {
                // The activity popup is requested only on this branch, that is, only when no
                // upgrade is offered.
                fetchActivityData();
            }
        });


        if (AppUtils2.isLoggedIn()) {
            LoginManager.reportServerTime();
        }

    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // Each reconnect pulls the A/B config again. The level screen still opens only while
        // AppConstants.flagEnabled is true.
        checkGradeSelection();
    }



    @Override
    public void onResume() {
        try {
            System.gc();
        } catch (Exception ignored) {
        }
        super.onResume();
    }


    public final void setupTabListener() {
        // Each radio id shows its own fragment and hides the other two. An unknown id shows
        // nothing and sets pageIndex to 0.
        tabGroup.setOnCheckedChangeListener((group, id) -> {
            Tracker.onCheckedChanged(group, id);
            int page;
            switch (id) {
                case R.id.btn_phone_main_video:
                    showFragment(collectionFragment, gradeFragment, profileFragment);
                    page = 0;
                    break;
                case R.id.btn_phone_main_grade:
                    showFragment(gradeFragment, collectionFragment, profileFragment);
                    page = 1;
                    break;
                case R.id.btn_phone_main_profile:
                    showFragment(profileFragment, collectionFragment, gradeFragment);
                    page = 2;
                    break;
                default:
                    page = 0;
                    break;
            }
            pageIndex = page;
        });
    }


    /**
     * A null body or a failed request shows nothing. The dialog is built on currentActivity, which
     * it reaches through getContextActivity.
     */
    public final void fetchActivityData() {
        Api.getConfigServiceStatic().getNotificationAlert().enqueue(new BaseApiListener<ActivityDataBean>() {
            @Override
            public void onApiSuccess(ActivityDataBean datas) {
                if (datas == null) {
                    return;
                }
                new ActivityDialog(MainActivity.getContextActivity(MainActivity.this), datas).show();
            }

            @Override
            public void onApiFailure(ApiErrorMessage apiErrorMessage) {

            }
        });

    }

    /**
     * Called from onDestroy. It releases the popup manager and empties four shared AppConstants
     * strings so they do not carry over after this activity.
     */
    public final void clearSessionData() {
        PopupManager.getInstance().release();
        AppConstants.reservedStringC = "";
        AppConstants.reservedStringD = "";
        AppConstants.reservedStringE = "";
        AppConstants.reservedStringF = "";
    }


    /**
     * Shows the back floating view. The SchemeUriEvent handler runs this again.
     */
    public final void initLaunchTasks() {
        AppUtils2.showBackFloatingView(MainActivity.this);
    }

    /**
     * Resets the video play mode to 0 and finishes the activity, then lets killProcessIfIdle
     * decide whether to end the process.
     */
    public final void finishApp() {
        appExited = true;
        AppPrefs.getInstance(currentActivity).setVideoPlayMode(0);
        finish();
        killProcessIfIdle();
    }

    /**
     * A second press within 2000 ms exits. For example, a first press at t=10000 (mlastbacktime 0)
     * gives 10000 > 2000, so the hint shows and 10000 is stored. A press at t=11500 gives 1500, so
     * finishApp runs. A press at t=12001 gives 2001 and shows the hint again, while one exactly
     * 2000 ms later exits.
     */
    public final void handleBackPressExit() {
        long curtime = System.currentTimeMillis();
        if ((curtime - mlastbacktime) > 2000) {
            mlastbacktime = curtime;
            ToastUtil.showMessage(getString(R.string.exit_hint));
            TrackSdk.onEvent("app", "excitpage_show");
        } else {
            finishApp();
        }
    }

    /**
     * Keeps the process alive while queued downloads can continue on Wi-Fi, or while the audio
     * service is running. Otherwise it reports the kill to analytics and calls System.exit(0). A
     * non-empty queue without Wi-Fi does not prevent the exit.
     */
    public final void killProcessIfIdle() {
        if (AppUtils2.isWifiConnected(AppContextHolder.getApplication()) && !DownloadQueue.getInstance().isEmpty()) {
            return;
        }
        if (AppUtils2.isAudioServiceRunning()) {
            return;
        }
        MobclickAgent.onKillProcess(AppContextHolder.getApplication());
        System.exit(0);
    }

    /**
     * Logs out, starts MainActivity from currentActivity, and after 800 ms moves to the profile
     * tab. Any exception silently skips the remaining steps.
     */
    public void onEventMainThread(LogoutEvent event) {
        try {
            LogoutManager.logoutAndTrack();
            MainActivity.start(currentActivity);
            tabGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProfileTab();
                }
            }, 800);
        } catch (Exception exception) {
        }

    }

    /**
     * Checks the profile button and shows the profile fragment directly, then announces the switch
     * with ProfileTabShownEvent.
     */
    public void showProfileTab() {
        tabGroup.check(R.id.btn_phone_main_profile);
        showFragment(profileFragment, collectionFragment, gradeFragment);
        EventBus.getDefault().post(new ProfileTabShownEvent());
    }

    public void onEventMainThread(SchemeUriEvent event) {
        initLaunchTasks();
    }

    public void onEventMainThread(EmptyEvent event) {
    }

    public void onEventMainThread(UserInfoRefreshEvent event) {
        checkUserInfo();
    }


    /**
     * Only an event carrying exactly this code triggers the check. It passes true here, while
     * checkUserInfo passes false.
     */
    public void onEventMainThread(CheckFreeVipEvent event) {
        if (event.getCheckFreeVipCode() == 23717111) {
            FreeVipManager.INSTANCE.checkFreeVip(this, true, null);
        }
    }

    /**
     * Switches to the profile tab and shows the no-network toast that points to cached videos.
     */
    public void onEventMainThread(NoNetworkEvent event) {
        showFragment(profileFragment, collectionFragment, gradeFragment);
        tabGroup.check(R.id.btn_phone_main_profile);
        ToastUtil.showToastResSafe(R.string.no_network_please_watch_cache_video);
    }

    /**
     * Does nothing when logged out. After a successful user fetch it runs the free-VIP check with
     * false, and failures are ignored.
     */
    public final void checkUserInfo() {
        if (AppUtils2.isLoggedIn()) {
            LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(User result) {
                    FreeVipManager.INSTANCE.checkFreeVip(MainActivity.this, false, null);
                }

                @Override
                public void onFailure(ApiErrorMessage errorMessage) {

                }
            });
        }
    }

    /**
     * A link delivered to the running instance goes through the same handling as in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentData(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are forwarded to the fragment of currenttab before normal dispatch. The
        // forwarded call's result is not used, so every event still reaches super, which decides
        // the return value.
        if (currenttab == 0 && collectionFragment != null && collectionFragment instanceof HomeFragment) {
            ((HomeFragment) collectionFragment).handleScrollEvent(ev);
        } else if (currenttab == 1 && gradeFragment != null && gradeFragment instanceof GradeFragment) {
            ((GradeFragment) gradeFragment).handleTouch(ev);
        } else if (currenttab == 2 && profileFragment != null && profileFragment instanceof ProfileFragment) {
            ((ProfileFragment) profileFragment).onScrollTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the network listener and the AppLog observer, detaches the tabs, drops the API
        // callback, releases sounds and the dialog, and unregisters the receiver, all before
        // super.onDestroy.
        clearSessionData();
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
        if (gradeObserver != null) {
            com.bytedance.applog.AppLog.removeDataObserver(gradeObserver);
            gradeObserver = null;
        }
        detachFragments();
        ApiClient.getInstance().setCallback(null);
        SoundEffects.release();

        if (playerController != null) {
            playerController.setListener(null);
            playerController.release();
            playerController = null;
        }
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Detaches every non-null tab fragment in one transaction. It allows state loss because it
     * runs from onDestroy, after the state may already have been saved.
     */
    public final void detachFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (collectionFragment != null) {
            transaction.detach(collectionFragment);
        }
        if (gradeFragment != null) {
            transaction.detach(gradeFragment);
        }
        if (profileFragment != null) {
            transaction.detach(profileFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both return the currentActivity field of the base class. The anonymous callbacks in this
     * class use them to reach that field.
     */
    public static Activity getContextActivity(MainActivity mainActivity) {
        return mainActivity.currentActivity;
    }

    public static Activity getBaseActivity(MainActivity mainActivity) {
        return mainActivity.currentActivity;
    }

    public static UIBaseFragment getCollectionFragment(MainActivity mainActivity) {
        return mainActivity.collectionFragment;
    }

    /**
     * Shows the first fragment and hides the array entries; the first argument does not have to be
     * the home fragment.
     */
    public static void switchFragment(MainActivity mainActivityPhone, UIBaseFragment collectionFragment, UIBaseFragment[] fragments) {
        mainActivityPhone.showFragment(collectionFragment,fragments);
    }


    public static UIBaseFragment getProfileFragment(MainActivity mainActivityPhone) {
        return mainActivityPhone.profileFragment;
    }

    public static UIBaseFragment getGradeFragment(MainActivity mainActivityPhone) {
        return mainActivityPhone.gradeFragment;
    }


    public void onEventMainThread(GradeEntryEvent event) {
        selectTab(1);
    }

    /**
     * Any value other than 0, 1 or 2 does nothing.
     */
    public final void selectTab(int tabIdx) {
        if (tabIdx == 0) {
            tabGroup.check(R.id.btn_phone_main_video);
            showFragment(collectionFragment, gradeFragment, profileFragment);
            return;
        }
        if (tabIdx == 1) {
            tabGroup.check(R.id.btn_phone_main_grade);
            showFragment(gradeFragment, collectionFragment, profileFragment);
            return;
        }
        if (tabIdx == 2) {
            tabGroup.check(R.id.btn_phone_main_profile);
            showFragment(profileFragment, collectionFragment, gradeFragment);
            return;
        }
    }

    public static void start(@NonNull Context context) {
        startWithUri(context, null);
    }

    /**
     * Only a non-null uri is set as the data, and handleIntentData opens it later. The context
     * must be an Activity, because it is cast for the transition override.
     */
    public static void startWithUri(@NonNull Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        if (uri != null) {
            intent.setData(uri);
        }
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // On any tab other than home, an album in edit mode in the profile is refreshed first, and
        // otherwise back returns to home. Only on the home tab does back count toward exiting.
        if (currenttab != 0) {
            if (profileFragment != null && profileFragment instanceof ProfileFragment
                && ((ProfileFragment) profileFragment).isAnyAlbumInEditMode()) {
                ((ProfileFragment) profileFragment).refreshAlbumFragments();
            } else {
                tabGroup.check(R.id.btn_phone_main_video);
                showFragment(collectionFragment, gradeFragment, profileFragment);
            }
        } else {
            handleBackPressExit();
        }
    }

    /**
     * Disconnects are ignored; only onConnected reacts to network changes.
     */
    @Override
    public void onDisconnected() {

    }

}

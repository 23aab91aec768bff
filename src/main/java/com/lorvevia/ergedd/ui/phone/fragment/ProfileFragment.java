/*
 * Shows the user's profile screen: a login/account header, a tab pager of cached-album pages, a
 * storage-usage bar and a delete bar for the album edit mode. Views are bound in initView. The tab
 * pager, its listeners and the first data loads are set up later in onLazyLoad. EventBus handlers
 * registered in onCreate and removed in onDestroy drive the delete bar, the login view and the
 * loading indicator. The isStopped flag, kept by onStart and onStop, keeps user data from being
 * pushed into the login view while the fragment is stopped. Storage sizes are measured on a
 * background thread and applied on the main thread.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.FeedbackActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.ProfileVideoCacheDeleteView;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.lorvevia.ergedd.view.UserLoginModuleView;
import com.lorvevia.track.TrackSdk;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import app.core.AppContextHolder;
import app.event.AvatarRefreshEvent;
import app.event.CheckedHolder;
import app.event.ActionEvent;
import app.event.PreLoginEvent;
import app.event.SelectedHolder;
import app.event.StorageChangedEvent;
import app.event.UserDataClearedEvent;
import app.event.UserLogoutEvent;
import app.event.VisibleHolder;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.EmptyObserver;
import app.util.LoginManager;
import app.util.StorageUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import app.tracking.ViewClickTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends UIBaseFragment {
    /**
     * Bar shown while the album pages are in delete edit mode; its text, checked state and
     * visibility follow the ActionEvent and SelectedHolder handlers below.
     */
    private ProfileVideoCacheDeleteView cacheDeleteView;
    ProgressBar cacheProgress;//已用空间和剩余空间
    /**
     * Shows "used of total" storage text, filled in by refreshStorageUsage.
     */
    CommonTextView cacheText;

    /**
     * The channel is kept in the arguments, so it is still there when the fragment is recreated.
     * setupTabs selects the tab whose title equals it, or tab 0 when none matches or it is null.
     */
    public static ProfileFragment newInstance(String lastTabChannel) {

        ProfileFragment profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_last_tab_channel", lastTabChannel);
        profileFragment.setArguments(bundle);

        return profileFragment;
    }

    private SmartTabLayout tabLayout;
    private SupportViewPagerFixed viewPager;
    /**
     * Resolved once from the application context when the fragment is built. Its length sets the
     * tab count, the offscreen page limit and the range of the title-style loop; it holds a single
     * title.
     */
    private String[] tabTitles = new String[]{AppContextHolder.getApplication().getString(R.string.watched)};
    private FragmentPagerItemAdapter pagerAdapter;
    private UserLoginModuleView loginModuleView;

    private String lastTabChannel;
    private View cacheUsageView;

    private void setupPageListener() {
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change refreshes the delete bar's page type and posts a cancel
                // action. This fragment's own ActionEvent handler receives the cancel and hides
                // the delete bar, so edit mode never carries over to another tab.
                cacheDeleteView.setPageType(resolvePageType());
                EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL", -1, "VIDEO_AND_AUDIO"));
                // The usage bar is shown for the first two positions and hidden for any later one.
                if (position == 0 || position == 1) {
                    cacheUsageView.setVisibility(View.VISIBLE);
                } else {
                    cacheUsageView.setVisibility(View.GONE);
                }
                // getPage can return null for a page that has not been created; instanceof is then
                // false and the refresh is skipped.
                Fragment currentFragment = pagerAdapter.getPage(position);
                if (currentFragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) currentFragment).refreshData();
                }
                updateTabTitleStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A change in the app bar's offset counts as scrolling for the touch-based scroll tracking
        // in onScrollTouch.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset)
        );
    }


    private AppBarLayout appBarLayout;


    private void setupTabs() {
        // Builds the adapter from the first title only, with an empty argument bundle for
        // ProfileAlbumCacheFragment.
        FragmentPagerItems.Creator tabCreator = FragmentPagerItems.with(mActivity);
        Bundle tabArgs = new Bundle();
        tabCreator.add(FragmentPagerItem.of(tabTitles[0], ProfileAlbumCacheFragment.class, tabArgs));
        // The child fragment manager makes the tab pages children of this fragment, so they follow
        // its lifecycle.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                tabCreator.create());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_F7D962));

        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        // Selects the index of the title matching lastTabChannel; if several matched, the last one
        // would win. If nothing matches, index 0 is used.
        int initialTabIndex = 0;
        for (int i = 0; i < tabTitles.length; i++) {
            if (tabTitles[i].equals(lastTabChannel)) {
                initialTabIndex = i;
            }
        }
        // Titles are styled here directly rather than left to the page listener, so the first tab
        // is styled as soon as the tabs are built.
        updateTabTitleStyles(initialTabIndex);
        viewPager.setCurrentItem(initialTabIndex);

    }

    String pageName = "mine";


    /**
     * Index 1 maps to "GAME"; every other index, including 0, maps to "VIDEO".
     */
    private String resolvePageType() {
        return viewPager.getCurrentItem() == 1 ? "GAME" : "VIDEO";
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    /**
     * Set while a user fetch is in flight so refreshUserInfo won't start a second one. Both
     * callbacks clear it.
     */
    private boolean isLoadingUser;
    private ProgressBar loadingProgress;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events are also received while the fragment
        // is stopped or hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        // Expects the arguments bundle set by newInstance; without it getArguments returns null
        // and this line throws.
        lastTabChannel = bundle.getString("intent_last_tab_channel");

        ImageView imageLeft = view.findViewById(R.id.title_back);
        imageLeft.setImageResource(R.drawable.icon_profile_setting);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                openSettings("setup_mine");
            }
        });
        CommonTextView textRight = view.findViewById(R.id.title_right_text);
        textRight.setText(R.string.advise);
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                // A logged-in user goes straight to feedback. Otherwise, if the activity is alive
                // and the login view is bound, the catalog tail is set to "feedback_mine" and
                // login starts. The VisibleHolder handler checks that tail later and opens
                // feedback.
                if (AppUtils2.isLoggedIn()) {
                    FeedbackActivity.start(mActivity);
                    return;
                }
                if (AppUtils2.isActivityDestroyed(mActivity)) {
                    return;
                }
                if (null == loginModuleView) {
                    return;
                }
                AppState.instance.setCatalogTail("feedback_mine");
                loginModuleView.handleClick("login", "feedback_mine");
            }
        });
        textRight.setVisibility(View.VISIBLE);
        cacheDeleteView = view.findViewById(R.id.profile_edit_view);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.smart_top_bar);
        viewPager = (SupportViewPagerFixed) view.findViewById(R.id.pager_profile_container);
        // The limit equals the tab count, so every tab page is kept alive rather than destroyed
        // when off screen.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        loginModuleView = view.findViewById(R.id.user_login_view);
        loginModuleView.setPv(pageName);

        loadingProgress = view.findViewById(R.id.pbar_network_error_loading);
        loadingProgress.setVisibility(View.GONE);

        coordinatorLayout = view.findViewById(R.id.cdlContent);
        appBarLayout = view.findViewById(R.id.appBar);
        cacheText = view.findViewById(R.id.cache_text);
        cacheProgress = view.findViewById(R.id.cache_progress);
        cacheUsageView = view.findViewById(R.id.cache_usage);
        cacheDeleteView.setPageType(resolvePageType());
        // The indicator is hidden along with its parent container until a fetch asks for it.
        hideLoadingIndicator();

        // Any scroll inside the coordinator layout marks a scroll for onScrollTouch to report.
        coordinatorLayout.getViewTreeObserver().addOnScrollChangedListener(this::onListScrolled);

    }

    @Override
    public void onLazyLoad() {
        // The page listener is installed before setupTabs, so it is already in place when
        // setupTabs sets the current item.
        refreshStorageUsage();
        refreshUserInfo(true);
        setupPageListener();
        setupTabs();
    }


    private void openSettings(String c_page) {
        SettingActivity.startSettingActivity(mActivity);
    }


    /**
     * The cached User.getCurrent() is shown at once, then fresh data is fetched when logged in and
     * no fetch is running. Passing true shows the loading indicator during the fetch. The login
     * view is only updated while the fragment is started, and both outcomes hide the indicator.
     */
    private void refreshUserInfo(boolean isLoading) {
        if (loginModuleView != null && !isStopped) {
            loginModuleView.setData(User.getCurrent());
        }

        if (!AppUtils2.isLoggedIn()) {
            return;
        }

        if (isLoadingUser) {
            return;
        }

        isLoadingUser = true;
        if (isLoading) {
            showLoadingIndicator();
        }
        LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                isLoadingUser = false;
                if (loginModuleView != null && !isStopped) {
                    loginModuleView.setData(user);
                }
                hideLoadingIndicator();
            }

            @Override
            public void onFailure(ApiErrorMessage errorMessage) {
                isLoadingUser = false;
                hideLoadingIndicator();
            }

        });
    }

    private void refreshStorageUsage() {
        // Returns early before initView has bound the views, for example when a
        // StorageChangedEvent arrives first.
        if (cacheText == null || cacheProgress == null) return;
        Observable.create(new ObservableOnSubscribe<List<Long>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Long>> emitter) throws Exception {
                // Total is used plus free space. For example, 2 GB used and 6 GB free gives a
                // total of 8 GB.
                long mTotal;
                long mUsed = StorageUtils.getMoviesCacheSize();
                long mFree = StorageUtils.getMoviesFreeSpace();
                mTotal = mUsed + mFree;
                List<Long> longs = new ArrayList<>();
                longs.add(mUsed);
                longs.add(mTotal);
                emitter.onNext(longs);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<List<Long>>() {
                    @Override
                    public void onNext(List<Long> values) {
                        // The sizing can end after this fragment is detached; getString below
                        // needs it attached.
                        if (!isAdded()) return;
                        Long mUsed = values.get(0);
                        Long mTotal = values.get(1);
                        // Progress is in tenths of a percent so the bar stays precise. Continuing
                        // the example, 2 / 8 * 1000 gives 250.
                        cacheProgress.setMax(1000);
                        // When both sizes are zero, the float division gives NaN, which the int
                        // cast turns into 0.
                        int progress = (int) (mUsed * 1000.0F / mTotal);
                        cacheProgress.setProgress(progress);
                        // The storage_reduce format receives two strings: the formatted used size,
                        // then the formatted total.
                        cacheText.setText(String.format(getString(R.string.storage_reduce), StorageUtils.formatSize(mUsed), StorageUtils.formatSize(mTotal)));
                        setViewVisibility(cacheText, View.VISIBLE);
                        setViewVisibility(cacheProgress, View.VISIBLE);

                    }

                    // If measuring fails, the text and the bar are hidden instead of showing stale
                    // values.
                    @Override
                    public void onError(Throwable e) {
                        setViewVisibility(cacheText, View.GONE);
                        setViewVisibility(cacheProgress, View.GONE);
                    }
                });

    }

    /**
     * Scroll-change callbacks only raise the flag; the tracking event is sent on the following
     * ACTION_UP.
     */
    private void onListScrolled() {
        isScrolling = true;
    }

    private boolean isScrolling = false;

    /**
     * The host must feed touch events in. ACTION_DOWN clears the flag. ACTION_UP sends one
     * "scroll.action" event if a scroll or app bar move happened since then, and clears the flag
     * again.
     */
    public void onScrollTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isScrolling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isScrolling) {
                TrackSdk.onEvent("function_show", "scroll.action", null, null, "mine");
            }
            isScrolling = false;
        }
    }


    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        isScrolling = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    /**
     * Public, and false until onStop first runs. Every login-view update in this class checks it.
     */
    public boolean isStopped;

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    public void onEventMainThread(PreLoginEvent event) {
        if (loginModuleView != null) {
            loginModuleView.preLogin();
        }
    }


    @Override
    public void onDestroy() {
        // The login view is reset before the EventBus registration is removed. The isRegistered
        // check keeps a repeated destroy from unregistering twice.
        if (loginModuleView != null) {
            loginModuleView.reset();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // refreshUserInfo(false) refreshes without the loading indicator each time the screen
        // becomes visible again.
        AppState.instance.setExtraTag("home_show");
        refreshStorageUsage();
        refreshUserInfo(false);
        AppState.instance.setLastView("mine");
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Leaving the screen cancels any pending delete in every album page, so edit mode isn't
        // kept while hidden.
        refreshAlbumFragments();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isAnyAlbumInEditMode() {
        // Returns false until setupTabs has created the adapter.
        if (pagerAdapter == null) {
            return false;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment instanceof ProfileAlbumCacheFragment) {
                ProfileAlbumCacheFragment cacheFragment = (ProfileAlbumCacheFragment) fragment;
                if (cacheFragment.isEditMode()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshAlbumFragments() {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment instanceof ProfileAlbumCacheFragment) {
                ((ProfileAlbumCacheFragment) fragment).cancelDelete();
            }
        }
    }


    @Override
    public void refreshData() {
        // Forwards the refresh to each tab page that is a UIBaseFragment; pages that were never
        // created return null and are skipped.
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment instanceof UIBaseFragment) {
                ((UIBaseFragment) fragment).refreshData();

            }
        }
    }

    public void onEventMainThread(AvatarRefreshEvent event) {
        if (loginModuleView != null) {
            loginModuleView.loadAvatar();
        }
    }

    public void onEventMainThread(VisibleHolder event) {
        if (loginModuleView != null) {
            // The reset always runs. Only a visible event then rebinds the current user, and opens
            // feedback when the catalog tail set by the feedback button is still "feedback_mine".
            loginModuleView.reset();
        }
        if (event.visible) {
            if (loginModuleView != null) {
                loginModuleView.setData(User.getCurrent());
            }
            if (null != loginModuleView && "feedback_mine".equals(AppState.instance.getCatalogTail())) {
                FeedbackActivity.start(mActivity);
            }
        }
    }

    public void onEventMainThread(CheckedHolder event) {
        if (event.checked) {
            // Shows or hides the indicator together with its parent container, like
            // showLoadingIndicator and hideLoadingIndicator.
            loadingProgress.setVisibility(View.VISIBLE);
            ((ViewGroup) loadingProgress.getParent()).setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
        }
    }


    public void onEventMainThread(UserLogoutEvent event) {
        // Skipped while stopped; the next onVisible calls refreshUserInfo, which rebinds the
        // current user.
        if (loginModuleView != null && !isStopped) {
            loginModuleView.setData(null);
        }
    }


    public void onEventMainThread(UserDataClearedEvent event) {
        if (loginModuleView != null && !isStopped) {
            loginModuleView.setData(null);
        }
    }

    public void onEventMainThread(ActionEvent event) {
        switch (event.action) {
            // "Cancel all" and "not all selected" both put the select button back to its unchecked
            // "all selected" label.
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
            case "ACTION_DELETE_NOT_ALL_SELECTED":
                cacheDeleteView.setSelectText(R.string.all_selected);
                cacheDeleteView.setSelect(false);
                break;
            // Once every item is selected, the button switches to its checked "cancel all
            // selected" label.
            case "ACTION_DELETE_ALL_SELECTED":
                cacheDeleteView.setSelectText(R.string.cancel_all_selected);
                cacheDeleteView.setSelect(true);
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                cacheDeleteView.setState(event);
                break;
            case "ACTION_DELETE_ENTER_EDIT":
                showDeleteView();
                break;
            // Confirming and cancelling both close the delete bar through hideDeleteView.
            case "ACTION_DELETE_CONFIRM":
                hideDeleteView();
                break;
            case "ACTION_DELETE_CANCEL":
                hideDeleteView();
        }
    }

    public void onEventMainThread(StorageChangedEvent event) {
        refreshStorageUsage();
    }

    public void onEventMainThread(SelectedHolder event) {
        if (cacheDeleteView != null) {
            cacheDeleteView.setSelectAllImg(event.selected);
        }
    }

    /**
     * 显示删除界面
     */
    private void showDeleteView() {
        if (cacheDeleteView != null) {
            cacheDeleteView.setVisibility(View.VISIBLE);
            // Reset after showing, so each entry into edit mode starts from a fresh bar.
            cacheDeleteView.resetView();
        }
    }

    /**
     * 隐藏删除
     */
    private void hideDeleteView() {
        if (cacheDeleteView != null) {
            cacheDeleteView.setVisibility(View.GONE);
            // Besides hiding the bar, this resets it and clears the select-all image, so the next
            // edit mode starts unchecked.
            cacheDeleteView.reset();
            cacheDeleteView.setSelectAllImg(false);
        }
    }

    /**
     * Every title gets the same color. The selected tab gets 18sp bold text and the others 16sp
     * normal. Each tab view must contain tv_tab_title.
     */
    private void updateTabTitleStyles(int selected) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabTitles.length; i++) {
            TextView titleView = tabLayout.getTabAt(i).findViewById(R.id.tv_tab_title);
            titleView.setTextColor(getResources().getColor(R.color.color_banner_title));

            if (selected == i) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    private void setViewVisibility(View v, int visibility) {
        // Only calls setVisibility when the visibility would actually change.
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    private void showLoadingIndicator() {
        // The parent container is shown too, since hiding it would also hide the bar inside it.
        loadingProgress.setVisibility(View.VISIBLE);
        ((View) loadingProgress.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        loadingProgress.setVisibility(View.GONE);
        ((View) loadingProgress.getParent()).setVisibility(View.GONE);
    }

}

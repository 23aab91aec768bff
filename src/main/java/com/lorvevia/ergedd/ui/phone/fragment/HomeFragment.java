/*
 * Builds the home screen: a top bar with a grade title, a search entry and a VIP entry, above a
 * tab strip and a pager that holds one StudyFragment page per category tab. When the fragment is
 * first visible it calls lazyLoad. onLazyLoad shows the loading bar, reads the stored grade code,
 * starts two asynchronous requests (one for the plan title, one for the tab list) and wires the
 * listeners. The tab callbacks append to categoryTabs and build the pager from it, falling back to
 * cached JSON when the request fails. GradeChangedEvent and VisibleHolder events clear that list
 * and the adapter, then run onLazyLoad again; the pager listener and selectTab read the same list
 * to turn a position into a tab id for tracking.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.PlanDataBean;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SearchActivity;
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyLevelActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.lorvevia.ergedd.view.nav.CommonNavView;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import de.greenrobot.event.EventBus;

import app.util.JsonUtils;
import app.tracking.ViewClickTracker;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.GradeChangedEvent;
import app.event.VisibleHolder;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends UIBaseFragment {
    /**
     * Static, so every instance shares it; buildPagerAdapter resets it to 0 before the pager is
     * attached, so each rebuild opens on the first tab.
     */
    public static int currentTabIndex = 0;
    public LinearLayout gradeTextLayout;
    public LinearLayout searchLayout;
    public LottieAnimationView vipBuyAnimation;
    public LinearLayout vipBuyLayout;
    public TextView gradeText;
    public CommonNavView navView;
    public SupportViewPagerFixed viewPager;
    public RelativeLayout contentLayout;
    public LinearLayout networkErrorLayout;
    public ImageView networkErrorImage;
    public CommonTextView networkErrorText;
    public ProgressBar loadingBar;
    public FragmentStatePagerItemAdapter pagerAdapter;
    /**
     * Single source of the tabs; page positions match list indexes because the adapter is built
     * from this list in order. The load callbacks only append to it, so it must be cleared before
     * any reload.
     */
    public final List<CategoryTabBean> categoryTabs = new ArrayList<>();
    /**
     * Set by selectTab when a click changes the page, so the onPageSelected that follows skips its
     * "slide" event and the change is logged once, as a click.
     */
    public boolean isTabClicked;
    /**
     * Read by handleScrollEvent at ACTION_UP and reset to false on both ACTION_DOWN and ACTION_UP.
     */
    public boolean isScrolling = false;

    /**
     * Set back to false once a tab request finishes, in both the success path and the failure
     * path.
     */
    public boolean isLoadingTabs;

    @Override
    public void initView(View main) {
        gradeTextLayout = main.findViewById(R.id.grade_text_layout);
        gradeText = main.findViewById(R.id.grade_text);
        searchLayout = main.findViewById(R.id.search_layout);
        vipBuyLayout = main.findViewById(R.id.vip_buy_layout);
        vipBuyAnimation = main.findViewById(R.id.vip_buy);
        navView = main.findViewById(R.id.smart_top_bar_layout);
        viewPager = main.findViewById(R.id.pager_fragment_video_container);
        contentLayout = main.findViewById(R.id.content_layout);
        networkErrorLayout = main.findViewById(R.id.img_network_error_layout);
        networkErrorImage = main.findViewById(R.id.img_network_error_default);
        networkErrorText = main.findViewById(R.id.text_network_error);
        loadingBar = main.findViewById(R.id.pbar_network_error_loading);
    }

    /**
     * Guarded because it runs from a delayed runnable, after the view may have changed; with no
     * bound view it does nothing.
     */
    private void stopVipBuyAnimation() {
        if (vipBuyAnimation != null) {
            vipBuyAnimation.cancelAnimation();
        }
    }

    @Override
    public void onDelayedStart() {
        super.onDelayedStart();
        // The Handler binds to the calling thread's looper and cancels the VIP animation 3000 ms
        // later. Until then the posted runnable keeps a reference to this fragment.
        new Handler().postDelayed(this::stopVipBuyAnimation, 3000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onLazyLoad() {
        // Only the tab-list callbacks hide this bar; the plan-title request never touches it.
        showLoadingBar();
        // The same code drives both requests: it is matched against plan codes for the title and
        // sent as the grade for the tab list.
        String gradeCode = AppPrefs.getInstance(AppContextHolder.getApplication()).getGradeCode();
        loadPlanTitle(gradeCode);
        loadCategoryTabs(gradeCode);
        // setOnClickListener replaces any earlier listener, so running onLazyLoad again does not
        // stack click handlers.
        setupClickListeners();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        lazyLoad();
    }

    public final void setupClickListeners() {
        gradeTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                AppState.instance.setCatalogTail("home");
                SelectBabyLevelActivity.start(requireContext(), 1, "home_age");
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                AppUtils2.disableViewOneSecond(v);
                SearchActivity.start(requireContext());
                TrackSdk.onEvent("search", "search_entrance", null, null, "home");
            }
        });
        vipBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                AppUtils2.startVipPayment(requireContext(), "", "home", "topentrance", "home");
                TrackSdk.onEvent("home_show", "home_click", null, "0", "pay", null, null);
            }
        });

        navView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change from selectTab was already logged as a click, so the flag is
                // consumed here and no slide event is sent.
                if (isTabClicked) {
                    isTabClicked = false;
                } else {
                    CategoryTabBean bean = null;
                    int tabId = -1;
                    String tabTitle = "";
                    // The bounds and null checks leave the defaults when the position has no tab.
                    // For example, position 2 with two tabs logs "tab_-1" followed by the
                    // truncated empty title.
                    if (categoryTabs != null && position < categoryTabs.size() && (bean = categoryTabs.get(position)) != null) {
                        tabId = bean.getId();
                        tabTitle = bean.getName();
                    }
                    TrackSdk.onEvent("home_show", "tab_show", "slide", null, "home", "tab_" + tabId + AppState.instance.truncateTitle(tabTitle), null);
                }

                // Runs for both clicks and swipes, so AppState always holds the id and title of
                // the page now shown.
                if (categoryTabs != null && position < categoryTabs.size()) {
                    CategoryTabBean bean = categoryTabs.get(position);
                    if (bean != null) {
                        final int navId = bean.getId();
                        final String navTitle = bean.getName();
                        AppState.instance.resetIndex(navId);
                        AppState.instance.setTitleKey(navTitle);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns early when detached, because getChildFragmentManager needs an attached fragment and
     * would throw otherwise.
     */
    public final void buildPagerAdapter() {
        if (getActivity() == null) {
            return;
        }

        currentTabIndex = 0;
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mContext);
        // 首页Tab导航
        for (int i = 0; i < categoryTabs.size(); i++) {
            CategoryTabBean bean = categoryTabs.get(i);

            // The first tab seeds AppState directly, since the pager starts at index 0 and
            // onPageSelected is not relied on for that initial page.
            if (i == 0) {
                AppState.instance.resetIndex(bean.getId());
                AppState.instance.setTitleKey(bean.getName());
            }

            // Each page gets its tab id, name, default flag and banners as arguments. The cast to
            // Serializable throws if the banner list type is not Serializable; in the success
            // path, that exception is caught by loadCategoryTabs.
            Bundle bundle = new Bundle();
            bundle.putInt(StudyFragment.TAB_ID_ARG, bean.getId());
            bundle.putString(StudyFragment.TAB_NAME_ARG, bean.getName());
            bundle.putBoolean(StudyFragment.IS_DEFAULT_ARG, bean.isIs_default());
            bundle.putSerializable(StudyFragment.BANNER_LIST_ARG, (Serializable) bean.getBanners());

            creator.add(FragmentPagerItem.of(bean.getName(), StudyFragment.class, bundle));
        }

        // 初始化viewPagerTab
        pagerAdapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(), creator.create());
        setupTabLayout();
        showContentLayout();
    }

    /**
     * Hides the content and reuses the shared error layout with the network image and text.
     */
    public final void showNetworkError() {
        contentLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        networkErrorImage.setImageResource(R.drawable.error_network);
        networkErrorText.setText(R.string.network_error);
    }

    /**
     * Reuses the same error layout with the empty-data image and text, but leaves contentLayout's
     * visibility as it is.
     */
    public final void showEmptyState() {
        networkErrorLayout.setVisibility(View.VISIBLE);
        networkErrorImage.setImageResource(R.drawable.empty_data);
        networkErrorText.setText(R.string.data_empty);
    }

    public final void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * The adapter is assigned before navView.setViewPager, so the nav view receives a pager that
     * already holds its pages.
     */
    public final void setupTabLayout() {
        navView.setNabData(categoryTabs);
        viewPager.setAdapter(pagerAdapter);
        navView.setViewPager(viewPager);
        navView.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                selectTab(position);
            }
        });
        try {
            // The jump is not animated (smoothScroll false). Any exception is printed and
            // swallowed, so the remaining setup in buildPagerAdapter still runs.
            viewPager.setCurrentItem(currentTabIndex, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideLoadingBar() {
        // The bar sits inside a container, so the parent is hidden too; otherwise an empty
        // container would stay on screen.
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void showLoadingBar() {
        loadingBar.setVisibility(View.VISIBLE);
        ((View) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Scans the plans for the first non-empty code equal to planCode and shows that plan's title
     * if it is not empty, stopping at the first match. A null planCode matches nothing because
     * code.equals(null) is false. On failure, or when nothing matches, gradeText keeps its current
     * text.
     */
    public final void loadPlanTitle(String planCode) {
        Api.getUserServiceStatic().getStudyPlans().enqueue(new BaseApiListener<List<PlanDataBean>>() {
            @Override
            public void onApiSuccess(List<PlanDataBean> response) {
                try {
                    if (response != null && response.size() > 0) {
                        for (int i = 0; i < response.size(); i++) {
                            PlanDataBean planBean = response.get(i);
                            if (planBean != null) {
                                // 和计划 code 是否存在匹配
                                String code = planBean.code;
                                if (!TextUtils.isEmpty(code)) {
                                    if (code.equals(planCode)) {
                                        String title = planBean.title;
                                        if (!TextUtils.isEmpty(title)) {
                                            gradeText.setText(title);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * On success, a non-empty list is appended, the pager is built and the raw response is cached
     * as JSON; a null or empty list shows the empty state. On failure, the cached JSON is parsed
     * and used when non-empty; otherwise the error message is toasted and the network error layout
     * is shown.
     */
    public final void loadCategoryTabs(String gradeCode) {
        Api.getAlbumServiceStatic().getTabs(gradeCode).enqueue(new BaseApiListener<List<CategoryTabBean>>() {
            @Override
            public void onApiSuccess(List<CategoryTabBean> response) {
                hideLoadingBar();
                try {
                    if (response != null && response.size() > 0) {
                        // This appends rather than replaces, which is why both event handlers
                        // clear the list first. Reloading five tabs without clearing would give
                        // ten pages.
                        categoryTabs.addAll(response);
                        try {
                            buildPagerAdapter();
                            // The cache is written only after buildPagerAdapter returns without
                            // throwing, so the failure path replays the last list that built
                            // successfully.
                            AppPrefs.getInstance(getContext()).setHomeBbkCategory(JsonUtils.toJson(response));
                        } catch (Exception e) {
                            showNetworkError();
                        }
                    } else {
                        /* 做一个空数据处理 */
                        showEmptyState();
                    }
                    isLoadingTabs = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    showNetworkError();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                hideLoadingBar();
                //请求网络失败，判断缓存数据  展示网络失败 或加载缓存
                try {
                    // If nothing is cached, or the JSON does not parse into a list, the result is
                    // null, empty or an exception, and each of those ends in showNetworkError.
                    String homeBbkCategory = AppPrefs.getInstance(getContext()).getHomeBbkCategory();
                    //从json中获取
                    List<CategoryTabBean> response = JsonUtils.fromJson(homeBbkCategory, new TypeToken<List<CategoryTabBean>>() {
                    }.getType());
                    if (response != null && response.size() > 0) {
                        categoryTabs.addAll(response);
                        // Tabs built from the cache are not written back, so the stored JSON stays
                        // as the last successful network response.
                        buildPagerAdapter();
                    } else {
                        /* 做一个网络错误处理 */
                        ToastUtil.showMessage(error.getMessage());
                        showNetworkError();
                    }
                } catch (Exception e) {
                    showNetworkError();
                }
                isLoadingTabs = false;
            }
        });
    }

    @Override
    public void onDataReady() {
    }

    public final void selectTab(int position) {
        // The flag is set only when the page actually changes. Re-clicking the current tab fires
        // no onPageSelected, so a true flag would otherwise linger and suppress the next swipe's
        // event. For example, with the pager on 1, clicking 3 sets it true and onPageSelected
        // clears it.
        isTabClicked = position != viewPager.getCurrentItem();
        viewPager.setCurrentItem(position);
        CategoryTabBean bean = null;
        int tabId = -1;
        String tabTitle = "";
        if (categoryTabs != null && position < categoryTabs.size() && (bean = categoryTabs.get(position)) != null) {
            tabId = bean.getId();
            tabTitle = bean.getName();
        }
        // Uses the same label format as the swipe event, with "click" as the action, so the two
        // can be told apart.
        TrackSdk.onEvent("home_show", "tab_show", "click", null, "home", "tab_" + tabId + AppState.instance.truncateTitle(tabTitle), null);
    }

    /**
     * Uses the raw getAction value. DOWN starts a gesture with the flag cleared; UP sends one
     * event if the flag is set, then clears it.
     */
    public void handleScrollEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isScrolling = false;
        } else if (action == MotionEvent.ACTION_UP) {
            if (isScrolling) {
                TrackSdk.onEvent("function_show", "scroll.action", null, null, "mine");
            }
            isScrolling = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The greenrobot EventBus delivers the onEventMainThread methods on the main thread.
        // Registration lasts from onCreate until onDestroy, and unregistering is guarded by
        // isRegistered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 清空 tab 数据并重新加载
     */
    public void onEventMainThread(GradeChangedEvent eventBusCenter) {
        // Clearing must happen before onLazyLoad because the tab callbacks append. onLazyLoad
        // reads the grade code again, so the new grade's tabs and plan title are fetched.
        if (categoryTabs != null) {
            categoryTabs.clear();
        }

        if (pagerAdapter != null) {
            // Dropping the reference lets buildPagerAdapter create a fresh adapter. The pager
            // keeps showing the old one until the new tabs arrive.
            pagerAdapter = null;
        }
        onLazyLoad();
    }

    /**
     * 清空 tab 数据并重新加载
     */
    public void onEventMainThread(VisibleHolder event) {
        // Same reset as the GradeChangedEvent handler: clear first, since loadData appends.
        if (categoryTabs != null) {
            categoryTabs.clear();
        }

        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Every VisibleHolder event repeats the whole load: the loading bar is shown again and
        // both requests are sent anew.
        onLazyLoad();
    }

    /**
     * These lifecycle overrides only pass the call to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}

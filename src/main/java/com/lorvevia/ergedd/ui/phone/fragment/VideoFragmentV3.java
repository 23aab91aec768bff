/*
 * Runs the video home screen: a top bar, a category tab strip and a pager with one child page per
 * category fetched from the album service. initData sets the tab colours and top-bar listeners,
 * then requests albums and categories. A category response fills categories and calls setupPager,
 * which builds the pages, picks the starting tab, binds the pager to the navigator and swaps the
 * loading or error views for the content. categories, currentIndex and the two colours are shared
 * with CategoryNavigatorAdapter and TabClickListener, and currentIndex still holds the previous
 * tab whenever notifyWorldFragments runs. Albums feed a repeating timer that refreshes the top
 * bar; it is started on resume or when albums load and is stopped on pause.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumCategory;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.BabyInfoEvent;
import lib.common.core.util.ColorPair;
import app.util.EventTracker;
import app.util.RegionUtil;
import app.core.common.util.ViewUtils;
import lib.common.core.view.dialog.CollectBabyDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class VideoFragmentV3 extends UIBaseFragment implements CollectBabyDialog.Listener, NetworkUtils.OnNetworkStatusChangedListener {
    public SupportViewPagerFixed viewPager;
    public MagicIndicator magicIndicator;
    /**
     * Category name to open first, taken from the arguments and matched against category names in
     * setupPager.
     */
    public String lastTabChannel;
    /**
     * Position of the current page; onTabSelected updates it, and it is saved and restored with
     * the instance state.
     */
    public int currentIndex = 0;
    public List<AlbumCategory> categories = new ArrayList<>();
    public MainTopBar topBar;
    public FragmentPagerItemAdapter pagerAdapter;
    public CollectBabyDialog collectDialog;
    public CommonNavigator navigator;
    /**
     * True while a category request is outstanding, so onResume does not start another; it is
     * cleared when the request fails or returns at least one category.
     */
    public boolean dataRequested = false;
    public int selectedColor;
    public int normalColor;
    public ColorPair[] colorPairs;
    public List<Album> albums;
    public CountDownTimer refreshTimer;
    public ImageView errorImage;
    public ProgressBar loadingBar;
    public int categoryCount;

    private void onSearchClick(View v) {
        EventTracker.track("video.home", "search.click");
        SearchVideoActivity.launch(mActivity);
    }

    public static VideoFragmentV3 newInstance(String tabChannel) {
        VideoFragmentV3 instance = new VideoFragmentV3();
        Bundle args = new Bundle();
        args.putString("intent_last_tab_channel", tabChannel);
        instance.setArguments(args);
        return instance;
    }

    // lets the tab adapter reach the host activity kept by the base fragment
    FragmentActivity getHostActivity() {
        return mActivity;
    }

    /**
     * Called at the end of setupPager: it hides the spinner and its parent, shows the tab strip's
     * parent, then refreshes the statistics level for the page now shown.
     */
    public final void showContent() {
        magicIndicator.setVisibility(View.VISIBLE);
        ((View) magicIndicator.getParent()).setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
        updateLevelReport();
    }

    @Override
    public void onCollectResult(String picFilePath, String babyId) {
        if (topBar != null) {
            topBar.updateForState(0);
        }
    }

    public final void startRefreshTimer() {
        // Cancelling first keeps at most one timer running, since both onResume and a later album
        // load call this.
        stopRefreshTimer();
        if (albums == null || albums.size() == 0) {
            return;
        }
        // Integer.MAX_VALUE ms is about 24.8 days, so the timer keeps ticking every 23 seconds and
        // hands the current albums to the top bar until stopRefreshTimer cancels it.
        refreshTimer = new CountDownTimer(Integer.MAX_VALUE, 23 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                topBar.updateAlbums(albums);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    public final void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void refreshData() {
        // Before the pager exists there are no pages to refresh; after that, the call is forwarded
        // to every page that is a UIBaseFragment.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).refreshData();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initData() {
        setupTopBar();
        loadData();
    }

    @Override
    public void initView(View rootView) {
        // The key matches the one written in newInstance.
        lastTabChannel = getArguments().getString("intent_last_tab_channel");
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        topBar = (MainTopBar) rootView.findViewById(R.id.main_top_bar);
        viewPager = (SupportViewPagerFixed) rootView.findViewById(R.id.pager_fragment_video_container);
        errorImage = (ImageView) rootView.findViewById(R.id.img_network_error_default);
        loadingBar = rootView.findViewById(R.id.pbar_network_error_loading);
        topBar.setIcon(0, R.drawable.icon_search_video);
    }

    @Override
    public boolean needNetworkListener() {
        return true;
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

    @Override
    public void onReleaseData() {
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // Retries only while no categories have loaded; loadCategories appends to the list, so a
        // list that is already filled is not reloaded here.
        if (categories != null && categories.size() == 0) {
            showLoading();
            loadCategories();
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public final void setupTopBar() {
        // Every title view's enter and leave callbacks read these colours, so they must be set
        // before setupPager builds the navigator; initData calls this before loadData.
        selectedColor = mActivity.getResources().getColor(R.color.color_F7563B);
        normalColor = mActivity.getResources().getColor(R.color.color_6D3F02);
        topBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollectDialog(false);
                EventTracker.track("video.home", "head.click");
            }
        });
        topBar.setRightIconListener(v -> onSearchClick(v));
    }

    public final void setupPager() {
        // The category callback can arrive after the fragment has left its activity, and then no
        // pages are built.
        if (getActivity() == null) {
            return;
        }
        // The navigator has to exist before magicIndicator.setNavigator below.
        setupNavigator();
        FragmentPagerItems.Creator builder = FragmentPagerItems.with(mActivity);
        FragmentPagerItem fragment;
        categoryCount = categories.size();
        colorPairs = new ColorPair[categoryCount];
        for (int i = 0, j = 0; i < categoryCount; i++, j++) {
            AlbumCategory item = categories.get(i);
            String category = item.getName();
            // The page class depends on the category name: 世界 gets a DiscoverWorldFragment with no
            // arguments, 儿歌 and 拼读 get the playlist id and name, 精选 gets only the playlist id, and
            // any other name becomes a VideoAlbumFragment with the category id and name.
            switch (category) {
                case "世界":
                    fragment = FragmentPagerItem.of(category, DiscoverWorldFragment.class);
                    break;
                case "儿歌": {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PARMS_PLAYLIST_ID", item.getId());
                    bundle.putString("PARMS_PLAYLIST_NAME", category);
                    fragment = FragmentPagerItem.of(category, ChildSongFragment.class, bundle);
                    break;
                }
                case "拼读": {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PARMS_PLAYLIST_ID", item.getId());
                    bundle.putString("PARMS_PLAYLIST_NAME", category);
                    fragment = FragmentPagerItem.of(category, SpellFragment.class, bundle);
                    break;
                }
                case "精选": {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PARMS_PLAYLIST_ID", item.getId());
                    fragment = FragmentPagerItem.of(category, VideoCollectionFragment.class, bundle);
                    break;
                }
                default: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PARAMS_CATEGORY_ID", item.getId());
                    bundle.putString("PARAMS_CATEGORY_NAME", category);
                    fragment = FragmentPagerItem.of(category, VideoAlbumFragment.class, bundle);
                    break;
                }
            }
            builder.add(fragment);
            colorPairs[j] = new ColorPair(normalColor, selectedColor);
            // Read as (empty lastTabChannel and name 儿歌) or (name equals lastTabChannel), and the
            // last match wins. With lastTabChannel 精选 and categories [世界, 儿歌, 精选] the start tab is
            // 2; with no channel it is 1. A match replaces an index restored in onCreate.
            if (TextUtils.isEmpty(lastTabChannel) && category.equals("儿歌") || category.equals(lastTabChannel)) {
                currentIndex = i;
            }
        }
        try {
            pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), builder.create());
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every page alive once created, so switching
            // tabs does not recreate pages.
            viewPager.setOffscreenPageLimit(categoryCount);
            magicIndicator.setNavigator(navigator);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onTabSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Links pager scrolling to the indicator; the navigator is then rebuilt from the
            // filled categories list before the pager jumps to the starting page.
            ViewPagerHelper.bind(magicIndicator, viewPager);
            navigator.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
        } catch (Exception e) {

        }
        showContent();
    }

    public final void showNetworkError() {
        // Hides the tab strip with its parent and the pager, leaving only the error image.
        magicIndicator.setVisibility(View.GONE);
        ((View) magicIndicator.getParent()).setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void showCollectDialog(boolean isFirst) {
        // Each call replaces the reference with a new dialog, and onDestroyView clears the
        // listener and dismisses only the latest one.
        collectDialog = new CollectBabyDialog(mActivity, isFirst);
        collectDialog.setListener(this);
        collectDialog.showFrom("video.home");
    }

    public final void setupNavigator() {
        navigator = new CommonNavigator(mActivity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CategoryNavigatorAdapter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restored index is the start tab unless setupPager finds a matching category name.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("intent_saveinstancestate_index", 0);
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Glide.get(mActivity).setMemoryCategory(MemoryCategory.HIGH);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topBar != null) {
            // Views and the dialog are released here, while the EventBus registration lasts until
            // onDestroy.
            topBar.release();
        }
        if (collectDialog != null) {
            collectDialog.setListener(null);
            collectDialog.dismiss();
            collectDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the player instances registered under the list tag.
        VideoViewManager.instance().releaseByTag("list");
    }

    public void onEventMainThread(BabyInfoEvent event) {
        // Any BabyInfoEvent can open the collect dialog, but checkCollectBabyInfo shows it only
        // the first time.
        checkCollectBabyInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume means the top bar is refreshed only between
        // resume and pause.
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topBar != null) {
            topBar.updateForState(0);
        }
        // The first resume with no pager and no request in flight starts the category load; later
        // resumes only refresh the statistics level.
        if (pagerAdapter == null && !dataRequested) {
            dataRequested = true;
            loadCategories();
        } else {
            updateLevelReport();
            Log.d("Level---->", "m_v_onResume " + currentIndex);
        }
        // Does nothing until albums have loaded; loadAlbums then starts the timer itself.
        startRefreshTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("intent_saveinstancestate_index", currentIndex);
    }

    public final void notifyWorldFragments(int position) {
        // A null page fails the instanceof checks below and is skipped.
        Fragment f = pagerAdapter.getPage(position);
        // Acts only when the tab changes, comparing with currentIndex before onTabSelected updates
        // it. Leaving a DiscoverWorldFragment tab hides that page and arriving at one shows it,
        // while tapping the current tab changes nothing.
        if (currentIndex != position) {
            Fragment oldFragment = pagerAdapter.getPage(currentIndex);
            if (oldFragment instanceof DiscoverWorldFragment) {
                ((DiscoverWorldFragment) oldFragment).setVisible(false);
            }
            if (f instanceof DiscoverWorldFragment) {
                ((DiscoverWorldFragment) f).setVisible(true);
            }
        }
    }

    public final void onTabSelected(int position) {
        notifyWorldFragments(position);
        // Guards against a position past the end of categories; currentIndex is still updated
        // below.
        if (position < categories.size()) {
            AlbumCategory category = categories.get(position);
            if ("精选".equals(category.getName())) {
                EventTracker.track("video.home.selected", "view");
            } else if ("学本领".equals(category.getName())) {
                EventTracker.track("video.home.skill", "view");
            } else if ("世界".equals(category.getName())) {
                EventTracker.track("video.home.world", "view");
            } else {
                // Any other category is tracked under its page title, which setupPager set to the
                // category name.
                EventTracker.track("video.home." + pagerAdapter.getPageTitle(position), "view");
            }
            AppPrefs.getInstance(AppContextHolder.getApplication()).setLastCategory(category.getName());
        }
        // Set last so that notifyWorldFragments above still saw the previous tab.
        currentIndex = position;
    }

    public final void loadData() {

        // Albums and categories are requested independently, and neither waits for the other.
        loadAlbums();

        // Set before the request so that onResume does not issue a second one while this one is in
        // flight.
        dataRequested = true;
        loadCategories();
    }

    public final void loadAlbums() {
        Api.getAlbumServiceStatic().fetchAlbumList(String.valueOf(15)).enqueue(new BaseApiListener<List<Album>>() {
            @Override
            public void onApiSuccess(List<Album> data) {
                // An empty response leaves albums and the timer as they were.
                if (data != null && data.size() > 0) {
                    albums = data;
                    startRefreshTimer();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    public final void loadCategories() {
        Api.getAlbumServiceStatic().fetchCategories("new", 0, 100, 20).enqueue(new BaseApiListener<AlbumCategory[]>() {
            @Override
            public void onApiSuccess(AlbumCategory[] data) {
                // An empty response leaves the loading view in place and dataRequested set.
                if (data != null && data.length > 0) {
                    // In a copyright-restricted region, categories whose isCopyright_sensitive() is not 0
                    // are dropped.
                    if (RegionUtil.isCopyrightRestricted()) {
                        List<AlbumCategory> filterList = new ArrayList<>();
                        for (AlbumCategory category : data) {
                            if (category.isCopyright_sensitive() == 0) {
                                filterList.add(category);
                            }
                        }
                        categories.addAll(filterList);
                    } else {
                        // Both branches append to categories rather than replacing it.
                        categories.addAll(Arrays.asList(data));
                    }
                    ViewUtils.bindCategories(mActivity, categories);
                    try {
                        setupPager();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dataRequested = false;
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                handleApiError(error);
                // After a failure the error image shows, and onConnected reloads on reconnect
                // while categories is still empty.
                showNetworkError();
                dataRequested = false;
            }
        });
    }

    public final void updateLevelReport() {
        try {
            // Before the pager exists there is no page to report.
            if (pagerAdapter == null) return;
            Fragment f = pagerAdapter.getItem(currentIndex);
            // Only these two page types set the level; any other page leaves the previous level1
            // value in the report.
            if (f instanceof VideoCollectionFragment) {
                SourceManager.getInstance().getReport().setLevel1(StatisBusiness.Level1.vm.toString());
            } else if (f instanceof VideoAlbumFragment) {
                // The id comes from the category of the current page. For example, currentIndex 3
                // reads categories.get(3).
                SourceManager.getInstance().getReport().setLevel1(StatisBusiness.Level1.va + "_" + categories.get(currentIndex).getId());
            }
            Log.d("Level---->", "setLevel1Data " + currentIndex + "  " + SourceManager.getInstance().getReport().getLevel1());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkCollectBabyInfo() {
        // The flag is stored before the dialog opens, so the dialog appears with isFirst true only
        // while the stored flag is unset.
        boolean collected = AppPrefs.getInstance(mActivity).getBooleanValue("collect_baby_info_first_show");
        if (!collected) {
            AppPrefs.getInstance(mActivity).setBooleanValue("collect_baby_info_first_show", true);
            showCollectDialog(true);
        }
    }

    public final void showLoading() {
        // Shows only the spinner and its parent; the error image and content keep their current
        // visibility.
        loadingBar.setVisibility(View.VISIBLE);
        ((View) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }


}

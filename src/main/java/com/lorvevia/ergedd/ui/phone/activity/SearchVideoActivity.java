/*
 * A search screen for videos and albums. At creation it injects an optional keyword, builds a grid
 * of hot albums and the stored history keywords, and searches right away if a keyword was passed.
 * Every search goes through submitSearch, which stores the keyword in local history and calls
 * requestSearch. The album query runs only for the first page, while video pages keep loading from
 * a scroll listener. The flags requesting, noVideoResult, networkError and searchShown are shared
 * between the callbacks and listeners, and they decide whether paging, submission and back
 * navigation go ahead.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.track.PageSourceConstants;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.data.video.VideoDownloadObj;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.SearchAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.SearchHotVideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.decoration.GridSpacingItemDecoration;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.SearchHistoryView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.brironix.ergedd.api.Api;

import app.core.AppPrefs;
import app.event.DownloadEvent;
import app.event.TabSwitchEvent;
import app.router.Router;
import app.util.PlayHelper;
import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.util.DeviceInfo;
import app.util.RegionUtil;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This path is the same one launch() builds, so both ways of opening the screen reach this
 * activity.
 */
@Route(path = "/home/searchVideo")
public class SearchVideoActivity extends UIBaseActivity implements SearchHotVideoAdapter.OnItemClickListener {

    public ImageView cleanView;
    public EditText searchInput;
    public ImageView networkErrorView;
    public ProgressBar loadingBar;
    public RecyclerView defaultList;
    public SearchHistoryView historyView;
    public SearchHotVideoAdapter hotVideoAdapter;
    /**
     * True while the result list is showing. onBackPressed uses it to step back to the default
     * list instead of closing the screen.
     */
    public Boolean searchShown = false;
    public TextView actionButton;
    /**
     * Holds the stored history string split on "--". It is refreshed on each loadHistoryKeywords
     * call.
     */
    public String[] historyKeywords = new String[]{};
    /**
     * Set when a video page comes back empty, which stops scroll paging. Each new search resets it
     * to false before submitting.
     */
    public boolean noVideoResult = false;
    /**
     * Set when a request starts and cleared by the success or failure callback of either query.
     * While it is true, the scroll listener asks for no further page.
     */
    public boolean requesting = false;
    public RecyclerView searchList;
    public SearchAdapter searchAdapter;
    public LinearLayoutManager layoutManager;
    public boolean networkError;
    public RotateAnimation rotateAnimation;
    /**
     * Router.inject in onCreate fills this from the "keyword" extra. initList then types it into
     * the input and submits it.
     */
    @Autowired(name = "keyword")
    public String keyword;
    /**
     * A new instance is made for each first-page search, so that search's album and video outcomes
     * are judged together.
     */
    public SearchState resultState;

    /**
     * Uses an explicit intent with no extras, so keyword stays null and nothing is searched
     * automatically.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchVideoActivity.class));
    }

    public static void launch(Context context) {
        Router.getInstance().buildPostcardByPath("/home/searchVideo").navigation(context);
    }

    /**
     * Clears earlier results before submitting so that requestSearch takes its first-page branch,
     * which includes the album query. The cursor moves to the end of the inserted text.
     */
    private void searchFromHistory(String keyword) {
        searchInput.setText(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setSelection(keyword.length());
        }
        if (searchAdapter != null) {
            searchAdapter.clearResults();
        }
        noVideoResult = false;
        submitSearch();
        EventTracker.track("video.search", "history.keyword.click", new TrackerBE.Builder()
                .add("keyword", searchInput.getText().toString().trim()).build());
    }

    /**
     * The action button works as both cancel and search. Its label, set by afterTextChanged and by
     * a successful search, decides the branch here.
     */
    private void onActionClick(View v) {
        if (currentActivity.getString(R.string.cancel).equals(actionButton.getText())) {
            finish();
        } else {
            EventTracker.track("video.search", "input.keyword.submit", new TrackerBE.Builder()
                    .add("keyword", searchInput.getText().toString().trim()).build());
            if (searchAdapter != null) {
                searchAdapter.clearResults();
            }
            noVideoResult = false;
            submitSearch();
        }
    }

    private void playAlbum(Album item) {
        PlayHelper.playAlbum(currentActivity, item);
    }

    /**
     * Each query uses an offset equal to the count already in the adapter and a page size of 20.
     * For example, after a first page of 20 videos, the next scroll asks for videos at offset 20.
     * Only an empty adapter triggers the album query, so later pages load videos alone.
     */
    public final void requestSearch(String keyword) {
        requesting = true;
        if (searchAdapter.getItemCount() == 0) {
            // A fresh state leaves both flags null, so updateResultState stays silent until both
            // answers of this search arrive.
            resultState = new SearchState();
            Api.getVideoServiceStatic().searchAlbums(keyword, searchAdapter.getAlbumCount(), 20, DeviceInfo.getDeviceId()).enqueue(new BaseApiListener<Album[]>() {
                @Override
                public void onApiSuccess(Album[] response) {
                    requesting = false;
                    List<Album> albums = new ArrayList<>();
                    if (response != null && response.length > 0) {
                        if (RegionUtil.isCopyrightRestricted()) {
                            for (Album album : response) {
                                if (album.isCopyright_sensitive() == 0) {
                                    albums.add(album);
                                }
                            }
                        } else {
                            albums.addAll(Arrays.asList(response));
                        }
                        // The result view is shown even if filtering removed everything, as long
                        // as the server returned some albums.
                        showSearchResults();
                        if (albums.size() > 0) {
                            resultState.albumFound = true;
                        } else {
                            resultState.albumFound = false;
                        }
                        resultState.updateResultState();
                        searchAdapter.setAlbums(albums);
                        actionButton.setText(R.string.cancel);
                        actionButton.setTextColor(getResources().getColor(R.color.color_6C5602));
                        clearHistoryPanel();
                    } else {
                        resultState.albumFound = false;
                        resultState.updateResultState();
                        // The empty view appears only when neither albums nor videos are on screen
                        // yet.
                        if (searchAdapter.getItemCount() == 0) {
                            reloadHistory();
                        }
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage error) {
                    // The try block only guards the toast. The fallback below still runs if
                    // showing it throws.
                    try {
                        requesting = false;
                        ToastUtil.showApiError(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The default panel is restored only when nothing is displayed. If a later
                    // page fails, the results already shown stay in place.
                    if (searchAdapter.getItemCount() == 0) {
                        showSuggestions();
                    }
                }
            });
        }
        // Runs on every call, both first page and paging. The offset is the number of videos
        // already in the adapter.
        Api.getVideoServiceStatic().searchVideos(keyword, searchAdapter.getVideoCount(), 20, DeviceInfo.getDeviceId()).enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            public void onApiSuccess(VideoModel[] response) {
                requesting = false;
                List<VideoModel> videos = new ArrayList<>();
                if (response != null && response.length > 0) {
                    if (RegionUtil.isCopyrightRestricted()) {
                        for (VideoModel videoModel : response) {
                            if (videoModel.isCopyright_sensitive() == 0) {
                                videos.add(videoModel);
                            }
                        }
                    } else {
                        videos.addAll(Arrays.asList(response));
                    }
                    showSearchResults();
                    if (videos.size() > 0) {
                        resultState.videoFound = true;
                    } else {
                        resultState.videoFound = false;
                    }
                    // The video count is still zero only on the first page, because this check
                    // runs before addVideos. That way paging never fires result tracking again.
                    if (searchAdapter.getVideoCount() == 0) {
                        resultState.updateResultState();
                    }
                    searchAdapter.addVideos(videos);
                    actionButton.setText(R.string.cancel);
                    actionButton.setTextColor(getResources().getColor(R.color.color_6C5602));
                    clearHistoryPanel();
                } else {
                    // An empty video page marks the end of the results and turns off scroll
                    // paging.
                    noVideoResult = true;
                    resultState.videoFound = false;
                    if (searchAdapter.getVideoCount() == 0) {
                        resultState.updateResultState();
                    }
                    if (searchAdapter.getItemCount() == 0)
                        reloadHistory();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                try {
                    requesting = false;
                    ToastUtil.showApiError(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (searchAdapter.getItemCount() == 0) {
                    showSuggestions();
                }
            }
        });
    }

    public final void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.video_bar)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    public final void reloadHistory() {
        historyView.showEmptyView();
    }

    public final void showHistory() {
        historyView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the input focus and then asks the input method manager to open the soft keyboard for
     * it.
     */
    public final void focusSearchInput() {
        searchInput.requestFocus();
        searchInput.setFocusable(true);
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchInput, 0);
    }

    /**
     * Swaps the history panel and hot grid for the result list, and marks results as showing for
     * back handling.
     */
    public final void showSearchResults() {
        hideHistoryView();
        defaultList.setVisibility(View.GONE);
        searchList.setVisibility(View.VISIBLE);
        searchShown = true;
    }

    /**
     * Gathers the album and video outcomes of one first-page search. A field stays null until its
     * response succeeds, so a failed request leaves it null.
     */
    public class SearchState {
        public Boolean videoFound;
        public Boolean albumFound;

        /**
         * Tracks an event only once both flags are set. For example, albums false with videos true
         * tracks "view", while both false tracks "no.result" with the trimmed keyword. If either
         * request failed, no event is sent.
         */
        public final void updateResultState() {
            if (albumFound != null && videoFound != null) {
                if (albumFound || videoFound) {
                    EventTracker.setCurrentPage("video.search.result");
                    EventTracker.track("video.search.result", "view");
                } else if (!albumFound && !videoFound) {
                    EventTracker.setCurrentPage("video.search.result");
                    EventTracker.track("video.search.result", "no.result", new TrackerBE.Builder()
                            .add("keyword", searchInput.getText().toString().trim()).build());
                }
            }
        }
    }

    public final void bindListeners() {
        // Clearing the input always hides the result list. Under a network error the handler
        // returns before restoring history, so searchShown and focus stay unchanged.
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
                clearHistoryPanel();
                searchList.setVisibility(View.GONE);
                if (networkError) {
                    return;
                } else {
                    showHistory();
                    loadHistoryKeywords();
                    defaultList.setVisibility(View.VISIBLE);
                }
                searchShown = false;
                focusSearchInput();
            }
        });

        // The handler returns true for every editor action, but only the search action clears
        // results and submits.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchAdapter != null) {
                        searchAdapter.clearResults();
                    }
                    noVideoResult = false;
                    submitSearch();
                    EventTracker.track("video.search", "input.keyword.submit", new TrackerBE.Builder()
                            .add("keyword", searchInput.getText().toString().trim()).build());
                }
                return true;
            }
        });

        // An empty input makes the button "cancel" and any text makes it "search". onActionClick
        // reads this label.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    actionButton.setText(R.string.cancel);
                    actionButton.setTextColor(getResources().getColor(R.color.color_6C5602));
                } else {
                    actionButton.setText(R.string.search);
                    actionButton.setTextColor(getResources().getColor(R.color.color_C24200));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        historyView.setOnItemClickListener((groupKeyword) -> {
            searchFromHistory(groupKeyword);
        });

        actionButton.setOnClickListener((view) -> {
            onActionClick(view);
        });

        // Scrolling the hot-album grid closes the soft keyboard.
        defaultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideKeyboard();
            }
        });
    }


    /**
     * History is kept as one string, newest first, with "--" after the entries. For example,
     * saving "a" gives "a--", and saving "b" afterwards gives "b--a--". A keyword already in the
     * list leaves the string unchanged rather than moving it to the front.
     */
    public final void saveKeyword(String currentKeyword) {
        String words = AppPrefs.getInstance(currentActivity).getLocalSearchHistory();
        if (words != null) {
            boolean contains = false;
            String[] split = words.split("--");
            for (String word : split) {
                if (word.equals(currentKeyword)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                // When 20 or more entries are stored, the text from the last "--" onward is cut
                // before the new keyword is put in front.
                if (split.length >= 20)
                    words = words.substring(0, words.lastIndexOf("--"));
                words = currentKeyword + "--" + words;
            }

        } else {
            // The first entry is stored with a trailing separator, as the format above shows.
            words = new String(currentKeyword + "--");
        }
        AppPrefs.getInstance(currentActivity).setLocalSearchHistory(words);
    }

    /**
     * Called on key-up of the delete key. It acts only once the input is empty, bringing back the
     * history and hot grid unless there is a network error.
     */
    public final void onBackspace() {
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            clearHistoryPanel();
            if (networkError) {
                return;
            } else {
                showHistory();
                defaultList.setVisibility(View.VISIBLE);
                loadHistoryKeywords();
            }
        }
    }


    /**
     * This is the only place networkError is set, and it runs once in onCreate. The flag then
     * blocks submitSearch and the history restore on clean or backspace.
     */
    public final void checkNetwork() {
        if (AppUtils2.isNoNetwork(currentActivity)) {
            networkErrorView.setVisibility(View.VISIBLE);
            networkError = true;
            hideHistoryView();
            defaultList.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.GONE);
            networkError = false;
        }
    }


    /**
     * A rating prompt can take the place of playback. That needs Wi-Fi, no rating yet, an open
     * count above 50 that is a multiple of 5 (for example 55), and the current millisecond time
     * divisible by 7. When the prompt shows, the method returns without playing.
     */
    public final void handleAlbumPlay(Album albums) {

        boolean needScore = AppUtils2.isWifiConnected(currentActivity);
        if (needScore && !AppPrefs.getInstance(currentActivity).isRated()) {
            long playCount = AppPrefs.getInstance(currentActivity).getOpenAppCount();
            if (playCount > 50 && playCount % 5 == 0 && System.currentTimeMillis() % 7 == 0) {
                new ChooseDialog(currentActivity).show();
                EventTracker.track("rating.indicator", "view", new TrackerBE.Builder()
                        .add("pv", "video.search").build());
                return;
            }
        }
        // Warns about data use when the network is usable but is not Wi-Fi.
        if (AppUtils2.isNetworkUsable(currentActivity) && !AppUtils2.isWifiConnected(currentActivity)) {
            ToastUtil.showToast(R.string.play_video_by_net_hint);
        }
        Runnable action = () -> {
            playAlbum(albums);
        };
        // A usable network plays at once. Otherwise the mobile-data branch is tried. With no
        // connection at all, a TabSwitchEvent is posted, and this activity handles it by
        // finishing.
        if (AppUtils2.isNetworkUsable(currentActivity)) {
            action.run();
        } else if (AppUtils2.isMobileConnected(currentActivity)) {
            // The static flag is cleared after one confirmation, so later mobile plays in the
            // process skip the dialog.
            if (PlayerHelper.needParentConfirm) {
                // Ask a parent to confirm playback over mobile data
                UnlockDialog dialog = new UnlockDialog(currentActivity, "请确认您是家长",
                        "非 WiFi 播放将产生流量费用！", (v) -> {
                    PlayHelper.allowMobilePlay();
                    action.run();
                    PlayerHelper.needParentConfirm = false;
                });
                // The dialog is shown only while the activity is alive and not finishing.
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    dialog.show();
                }
            } else {
                PlayHelper.allowMobilePlay();
                action.run();
            }
        } else {
            EventBus.getDefault().post(new TabSwitchEvent("视频"));
        }
    }

    /**
     * Hides the loading spinner along with its parent container, then hides history and shows the
     * error image.
     */
    public final void showNetworkError() {
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) (loadingBar.getParent())).setVisibility(View.GONE);
        hideHistoryView();
        networkErrorView.setVisibility(View.VISIBLE);
    }


    public final void clearHistoryPanel() {
        historyView.hideEmptyView();
    }

    /**
     * Wires the views from the layout. historyView is built in code and handed to the hot-album
     * adapter. The grid has three columns with spacing converted from dp.
     */
    public final void initViews() {
        cleanView = (ImageView) findViewById(R.id.search_clean_all);
        searchInput = (EditText) findViewById(R.id.search_song_name);
        searchList = (RecyclerView) findViewById(R.id.search_songs_list);
        networkErrorView = (ImageView) findViewById(R.id.img_network_error_default);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        actionButton = (TextView) findViewById(R.id.btn_action);
        defaultList = (RecyclerView) findViewById(R.id.default_list_view);
        historyView = new SearchHistoryView(SearchVideoActivity.this);
        hotVideoAdapter = new SearchHotVideoAdapter(this, historyView);
        GridLayoutManager manager = new GridLayoutManager(currentActivity, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all 3 spans, so it fills a row alone. Positions 1 to 3 then
                // share the next row, one span each.
                return position == 0 ? 3 : 1;
            }
        });
        defaultList.setLayoutManager(manager);
        defaultList.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(33), DensityUtils.dp2px(18)));
        defaultList.setAdapter(hotVideoAdapter);
        hotVideoAdapter.setOnItemClickListener(this);
        searchInput.setFocusable(true);//能不能处于焦点
        searchInput.setFocusableInTouchMode(true);//能不能接收触摸
        searchInput.requestFocus();//请求获得焦点
    }

    public final void hideLoadingBar() {
        ((ViewGroup) (loadingBar.getParent())).setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Requests hot albums with the argument "1000". Success appends a non-empty list and hides the
     * spinner, while failure shows the network error view.
     */
    public final void loadHotVideos() {
        prepareHotVideos();

        Api.getAlbumServiceStatic().getHotAlbums(String.valueOf(1000)).enqueue(new BaseApiListener<List<Album>>() {
            @Override
            public void onApiSuccess(List<Album> response) {
                if (response != null && response.size() > 0) {
                    hotVideoAdapter.addAlbums(response);
                }
                hideLoadingBar();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                showNetworkError();
            }
        });
    }

    /**
     * Playback starts first, then the item is tracked and the static source markers are set to the
     * search values.
     */
    @Override
    public void onItemClick(Album item, int position) {
        handleAlbumPlay(item);
        EventTracker.track("video.search", "hot.album.click.abtest.b", new TrackerBE.Builder()
                .add("name", item.getName()).add("position", position).build());
        PageSourceConstants.VIDEO_SOURCE = "search";
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.search_hot.toString();
    }

    public final void hideHistoryView() {
        historyView.setVisibility(View.GONE);
    }

    /**
     * While results are showing, back returns to the history and hot grid and clears the input.
     * Otherwise back closes the activity as usual.
     */
    @Override
    public void onBackPressed() {
        if (searchShown) {
            searchShown = false;
            clearHistoryPanel();
            showHistory();
            loadHistoryKeywords();
            defaultList.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            // Clearing the text fires afterTextChanged, which resets the button to "cancel".
            searchInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * The order matters. The content view must exist before initViews finds its views, and inject
     * must run before initList reads keyword. Because checkNetwork runs after initList,
     * networkError is still false when an injected keyword is submitted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_phone_search_video);
        Router.getInstance().inject(this);
        initStatusBar();
        initViews();
        initList();
        bindListeners();
        checkNetwork();
        EventTracker.track("video.search", "view");
    }

    /**
     * Restores the default panel after a failed request: empty view, history keywords and hot
     * grid, with the result list hidden.
     */
    public final void showSuggestions() {
        reloadHistory();
        showHistory();
        loadHistoryKeywords();
        defaultList.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
    }

    /**
     * Builds the search adapter only once and hooks up paging. Any injected keyword is searched at
     * the end, after the list is ready.
     */
    public final void initList() {
        loadHotVideos();
        loadHistoryKeywords();
        if (searchAdapter == null) {
            searchAdapter = new SearchAdapter(currentActivity);
            searchInput.setHint(R.string.search_video_input_hint);
        }
        layoutManager = new WrapContentLinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false);
        searchList.setLayoutManager(layoutManager);
        // Item animations are turned off for the result list.
        searchList.setItemAnimator(null);
        searchList.setVisibility(View.GONE);
        searchList.setAdapter(searchAdapter);
        // A full turn around the view's own center, lasting 1000 ms at linear speed, repeated
        // Integer.MAX_VALUE times.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With an empty adapter there is nothing to page, which also skips the layout
                // manager queries below.
                if (searchAdapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (!noVideoResult) {
                    if (!requesting) {
                        // The next page loads when the last visible item is within the last two
                        // and the user is scrolling down. For example, with 20 items, a last
                        // visible position of 18 meets 18 >= 18 and submits.
                        if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                            submitSearch();
                        }
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                searchInput.setSelection(keyword.length());
            }
            submitSearch();
        }
    }

    public final void prepareHotVideos() {
    }

    /**
     * A null preference hides the keyword section. String.split drops the trailing empty piece
     * left by the final "--", so "b--a--" becomes ["b", "a"].
     */
    public final void loadHistoryKeywords() {
        String words = AppPrefs.getInstance(currentActivity).getLocalSearchHistory();
        if (words == null)
            historyView.hideHistoryKeywords();
        else {
            historyKeywords = words.split("--");
            historyView.showHistoryKeywords();
            historyView.setHistoryKeywords(Arrays.asList(historyKeywords));
        }
    }

    /**
     * Under greenrobot EventBus naming, this runs on the main thread. It reuses the adapter's
     * download record for the video, or makes a new one, copies the progress fields and hands it
     * back to the adapter.
     */
    public void onEventMainThread(DownloadEvent downloadEvent) {
        if (searchAdapter == null) {
            return; // Discard event.
        }
        VideoDownloadObj obj = searchAdapter.getDownloadObj(downloadEvent.videoId);
        if (obj == null) {
            obj = new VideoDownloadObj();
        }
        obj.videoId = downloadEvent.videoId;
        obj.completeFileSize = downloadEvent.completeFileSize;
        obj.fileSize = downloadEvent.fileSize;
        obj.updateFileSize = downloadEvent.updateFileSize;
        obj.videoUrl = downloadEvent.url;
        this.searchAdapter.onDownloadUpdated(obj.videoId, obj);
    }

    /**
     * Any tab switch closes this screen, including the one posted by handleAlbumPlay when there is
     * no network.
     */
    public void onEventMainThread(TabSwitchEvent tabSwitchEvent) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The check reads the key code from the event itself, not from the keyCode parameter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            onBackspace();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The text is not trimmed. Input containing "%" is rejected with a toast. Empty input, or a
     * network error seen at creation, submits nothing. The keyword is saved before the request
     * starts.
     */
    public final void submitSearch() {
        hideKeyboard();
        String keyword = searchInput.getText().toString();
        if (keyword.contains("%")) {
            ToastUtil.showToast(R.string.please_do_not_input_special_character);
            return;
        }
        if (!TextUtils.isEmpty(keyword) && !networkError) {
            saveKeyword(keyword);
            requestSearch(keyword);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // Ends the page timing that onResume starts.
        EventTracker.onPageEnd(this, "video.search");
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onPageStart(this, "video.search");
        // Refreshes the adapter's views when coming back to the screen. The adapter is null only
        // before initList has run.
        if (searchAdapter != null) {
            // Refresh current views.
            searchAdapter.refresh();
        }
        // Sets the report's first level to the video-search value each time the screen resumes.
        SourceManager.getInstance().getReport().setLevel1(StatisBusiness.Level1.vs.toString());
    }
}

/*
 * Runs a paged album search with a text box, live suggestions and a locally stored history. Each
 * text change goes to onQueryChanged, which fetches suggestion tips unless needToSearchRecommend
 * was just cleared ahead of a programmatic setText. A search starts from the button, the IME done
 * key, a suggestion tap, a history tap or scrolling near the bottom. search saves the query to
 * history and requests 20 albums for the current page. The results either replace or extend the
 * grid, depending on reset. The shared flags isLoading, isNoMore and page control paging, and
 * isShowResult decides whether back returns to history or finishes the activity.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SearchData;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.SearchAlbumResultAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.SearchRecommondAdapter;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.view.ReflowContainerView;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.tracking.ViewClickTracker;
import app.core.AppPrefs;
import app.state.AppState;
import app.course.listener.ItemBinder;
import app.course.listener.AlbumClickListener;
import app.util.ToastUtil;

import java.util.List;

/**
 * A search Activity can be used for both video and audio search
 */
public class SearchActivity extends UIBaseActivity {

    @BindView(R.id.et_search)
    public EditText etSearch;
    @BindView(R.id.search_history)
    public LinearLayout historySearchLayout;
    @BindView(R.id.search_recommond_list)
    public RecyclerView recommondList;
    @BindView(R.id.rcy_album)
    public RecyclerView albumList;
    @BindView(R.id.local_search_del_layout)
    public LinearLayout deleteLocalSearchHistory;
    @BindView(R.id.local_history_record)
    public ReflowContainerView historyRecord;
    @BindView(R.id.title_back)
    public ImageView backBtn;
    @BindView(R.id.search_empty_layout)
    public LinearLayout emptyLayout;
    @BindView(R.id.search_clear)
    public LinearLayout clearLayout;
    @BindView(R.id.search_layout)
    public LinearLayout searchLayout;

    public LayoutInflater inflater;
    public LinearLayoutManager recommendLayoutManager;
    public SearchRecommondAdapter recommendAdapter;
    public SearchAlbumResultAdapter albumAdapter;
    public GridLayoutManager albumLayoutManager;
    /**
     * Filled from the stored history string by showHistory; empty until then.
     */
    public String[] historyItems = {};
    /**
     * The 1-based page to request next; a reset search sets it to 1, and each response with a
     * non-null album list increments it.
     */
    public int page = 1;
    /**
     * Set when a page comes back with fewer than 20 albums; it stops scroll paging until the next
     * reset search clears it.
     */
    public boolean isNoMore = false;
    /**
     * Guards against overlapping search requests; both API callbacks clear it, and the success
     * path clears it even when handling throws.
     */
    public boolean isLoading = false;
    /**
     * A one-shot skip: code that fills the box itself sets this to false so the resulting text
     * change fetches no suggestions, and onQueryChanged sets it back to true.
     */
    public boolean needToSearchRecommend = true;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    @BindView(R.id.img_network_error_default)
    public ImageView mErrorView;
    /**
     * True only while the album grid shows results; handleBack checks it.
     */
    public boolean isShowResult = false;
    public int searchSource = 0; // 0: manual, 1: suggestion, 2: history


    /**
     * 开启搜索页面
     *
     * @param context Context
     */
    public static void start(Context context) {
        // A null context is ignored and nothing starts.
        if (context != null) {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        applyDarkStatusBar();
        ButterKnife.bind(this);
        setupListeners();
        initData();
    }

    @OnClick(R.id.search_clear)
    public void clickClear() {
        etSearch.setText("");
        // This hides the suggestion list, the error image and the clear button for the emptied
        // box.
        onQueryChanged(false, "");
    }

    @OnClick(R.id.local_search_del_layout)
    public void clickDeleteLocalSearch() {
        // Only the stored string is cleared; the old history views stay in historyRecord until
        // showHistory rebuilds them.
        AppPrefs.getInstance(currentActivity).setLocalSearchHistory("");
        historySearchLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.search_button)
    public void clickSearch() {
        // The tracked query is getQueryText, which is the trimmed text or, if the box is empty,
        // the trimmed hint.
        TrackSdk.onEvent("search", "search_click", "manual", null, null, getQueryText(), null);
        searchSource = 0;
        search(true);
    }

    public final void addAlbumResults(List<Album> albums) {
        albumAdapter.addAlbums(albums);
    }

    /**
     * Stores history as one string in which each entry is followed by "--", newest first. For
     * example, stored "a--b--" plus query "c" becomes "c--a--b--". A query already present leaves
     * the string unchanged and does not move it to the front.
     */
    public final void saveSearchHistory(String query) {
        // 处理历史本地sp记录
        String localRecord = AppPrefs.getInstance(currentActivity).getLocalSearchHistory();
        boolean isInHistory = false;
        if (!TextUtils.isEmpty(localRecord)) {
            // split drops the trailing empty piece, so "a--b--" gives ["a","b"].
            String[] olebities = localRecord.split("--");
            for (String olebity : olebities) {
                if (olebity.equals(query)) {
                    isInHistory = true;
                    break;
                }
            }
            if (!isInHistory) { // 如果本地sp中存在本次搜索的关键词,则不着急保存.
                // With five or more entries, the oldest entry is cut off before the new query is
                // prepended.
                if (olebities.length >= 5) {
                    // Worked case: "e1--e2--e3--e4--e5--" searched back from length-3 skips the
                    // final "--" and finds the one after e4, keeping "e1--e2--e3--e4--". The
                    // prepend then makes five entries again.
                    localRecord = localRecord.substring(0, localRecord.lastIndexOf("--", localRecord.length() - 3) + 2);
                }
                String newHistoryRecord4Show = query + "--" + localRecord;
                localRecord = newHistoryRecord4Show;
            }
        } else {
            // The first ever entry also ends with "--", matching the format the split and cut
            // above expect.
            localRecord = query + "--";
        }
        AppPrefs.getInstance(currentActivity).setLocalSearchHistory(localRecord);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views, and before any search,
     * because it creates both adapters.
     */
    public final void setupListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides suggestions and the clear button; any text may load
                // suggestions.
                if (TextUtils.isEmpty(s)) {
                    onQueryChanged(false, s.toString());
                } else {
                    onQueryChanged(true, s.toString());
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action searches. Returning false lets the editor still apply its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    TrackSdk.onEvent("search", "search_click", "manual", null, null, getQueryText(), null);
                    searchSource = 0;
                    search(true);
                }
                return false;
            }
        });
        // Touching the box brings back the search panel that search() hides. Returning false lets
        // the EditText still take focus and place the cursor.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                searchLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    setClearButtonVisible(true);
                }
                return false;
            }
        });

        {
            recommendAdapter = new SearchRecommondAdapter(this);
            recommendAdapter.setListener(new ItemBinder() {
                @Override
                public void bindItem(View view, final Object data, int position) {
                    // Clearing the flag stops the setText below from fetching suggestions for the
                    // chosen text.
                    needToSearchRecommend = false;
                    etSearch.setText((CharSequence) data);
                    TrackSdk.onEvent("search", "search_click", "think", null, null, getQueryText(), null);
                    searchSource = 1;
                    search(true);
                }
            });
            recommendLayoutManager = new LinearLayoutManager(this);
            recommondList.setLayoutManager(recommendLayoutManager);
            recommondList.setAdapter(recommendAdapter);
        }

        {
            albumAdapter = new SearchAlbumResultAdapter();
            albumAdapter.listener = new AlbumClickListener() {
                @Override
                public void onAlbumClick(View view, Album album, int index, int position) {
                    String action;
                    // Type 2 opens the audio list; every other type opens the video player.
                    if (album.getType() == 2) {
                        Intent intent = new Intent(currentActivity, AudiosActivity.class);
                        intent.putExtra("KEY_ALBUM", album);
                        startActivity(intent);
                        action = "album.audio";
                    } else {
                        VideoPlayerActivityV5.start(currentActivity, album);
                        action = "album.video";
                    }
                    // The album id is sent as a string together with the source name and the
                    // current query.
                    TrackSdk.onEvent("search", "search_result_click", getSearchSourceName(), action, "" + album.getId(), getQueryText(), null);
                    AppState.INSTANCE.setLastView("search");
                    // The grid position is 0-based, so the stored index is 1-based, for example
                    // position 0 is stored as 1.
                    AppState.INSTANCE.setIndex(position + 1);
                    AppState.INSTANCE.setSearchPrefix(getSearchSourceName());
                    AppState.INSTANCE.setSearchSuffix(getQueryText());
                }
            };

            albumLayoutManager = new GridLayoutManager(this, 2);
            albumList.setLayoutManager(albumLayoutManager);
            albumList.setAdapter(albumAdapter);
            albumList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // With an empty grid no paging is attempted.
                    if (albumAdapter.getItemCount() == 0) {
                        return;
                    }
                    int lastItemIndex = albumLayoutManager.findLastVisibleItemPosition();
                    int allItemCount = albumLayoutManager.getItemCount();
                    // Loads the next page only on a downward scroll when the last visible item is
                    // within the final two. With 20 items, for example, that means index 18 or
                    // later. isLoading and isNoMore stop duplicate or useless requests.
                    if (!isNoMore && !isLoading && lastItemIndex >= allItemCount - 2 && dy > 0) {
                        search(false);
                    }
                }
            });
        }
    }

    public final void handleBack() {
        // While results are shown, back clears the box and returns to the history view; otherwise
        // it closes the activity.
        if (isShowResult) {
            clickClear();
            resetToSearchLayout();
        } else {
            finish();
        }
    }

    /**
     * Used for tracking; search reads the box itself. Typed text is trimmed here but sent
     * untrimmed by search.
     */
    public final String getQueryText() {
        String query = etSearch.getText().toString();
        if (TextUtils.isEmpty(query)) {
            query = etSearch.getHint().toString();
        }
        query = query.trim();
        return query;
    }

    public final String getSearchSourceName() {
        switch (searchSource) {
            case 1:
                return "think";
            case 2:
                return "history";
            case 0:
            default:
                return "manual";
        }
    }


    /**
     * reset true starts over at page 1 and replaces the grid; false asks for the next page and
     * appends.
     */
    public final void search(final boolean reset) {
        String query;
        // Without a connection only the error view is shown; isLoading and page are left
        // unchanged.
        if (!NetworkUtils.isConnected()) {
            showNetworkError();
            return;
        }
        // Checked before reset is applied, so a tap during a request neither resets page nor
        // starts a second request.
        if (isLoading) return;
        isLoading = true;
        if (reset) {
            page = 1;
            isNoMore = false;
        }
        query = etSearch.getText().toString();
        // An empty box searches the trimmed hint, which is copied into the box with the suggestion
        // fetch suppressed.
        if (TextUtils.isEmpty(query)) {
            query = etSearch.getHint().toString().trim();
            needToSearchRecommend = false;
            etSearch.setText(query);
        }
        showProgressBar();
        etSearch.clearFocus();
        setClearButtonVisible(false);
        searchLayout.setVisibility(View.GONE);
        // History is saved before the request, so a failed search is still recorded. Paging calls
        // save the same query again, which the duplicate check ignores.
        saveSearchHistory(query);
        KeyboardUtils.hideSoftInput(etSearch);
        // The page size of 20 must match the size check in the success path, which uses it to
        // detect the last page.
        Api.getVideoServiceStatic()
                .searchVideos(20, page, query)
                .enqueue(new BaseApiListener<SearchData>() {
                    @Override
                    public void onApiSuccess(SearchData data) {
                        hideProgressBar();
                        try {
                            isLoading = false;
                            // A null response shows the empty state only when nothing is already
                            // in the grid.
                            if (data == null) {
                                if (albumAdapter.getItemCount() == 0) {
                                    showEmptyResult();
                                }
                            } else {
                                List<Album> albumList = data.getAlbums();
                                if (albumList == null) {
                                    // A null list shows the empty state on a reset search or when
                                    // the grid is empty; page stays as it was.
                                    if (albumAdapter.getItemCount() == 0 || reset) {
                                        showEmptyResult();
                                    }
                                } else {
                                    // A short page, for example 13 albums, marks the end of the
                                    // results.
                                    if (albumList.size() < 20) {
                                        isNoMore = true;
                                    }
                                    page++;
                                    // Reset searches and an empty grid replace the contents
                                    // through showFullResults; otherwise the albums are appended.
                                    if (albumAdapter.getItemCount() == 0 || reset) {
                                        showFullResults(albumList);
                                    } else {
                                        addAlbumResults(albumList);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // isLoading is cleared again here so a failure while updating views
                            // does not block later searches.
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        hideProgressBar();
                        isLoading = false;
                        try {
                            // The message lookup and the toast are wrapped so that an error in
                            // either is only logged.
                            ToastUtil.showMessage(error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void hideProgressBar() {
        // The bar's parent container is hidden as well, so casting the parent to View assumes it
        // is a view.
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    public final void hideSuggestionsAndError() {
        mErrorView.setVisibility(View.GONE);
        recommondList.setVisibility(View.GONE);
    }

    /**
     * Runs after setupListeners. The inflater must exist before showHistory, because building the
     * history views uses it.
     */
    public final void initData() {
        hideProgressBar();
        KeyboardUtils.showSoftInput(etSearch);
        inflater = LayoutInflater.from(this);
        showHistory();
    }

    /**
     * Also empties the album adapter, so the next search never appends to old results.
     */
    public final void resetToSearchLayout() {
        isShowResult = false;
        showHistory();
        searchLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recommondList.setVisibility(View.GONE);
        albumList.setVisibility(View.GONE);
        albumAdapter.clearAlbums();
    }

    @OnClick(R.id.title_back)
    public void clickBack() {
        handleBack();
    }

    /**
     * removeAllViews comes before adding, so a rebuild shows each stored entry once.
     */
    public final void showHistory() {
        String localSp = AppPrefs.getInstance(currentActivity).getLocalSearchHistory();
        if (!TextUtils.isEmpty(localSp)) {
            showHistoryLayout();
            historyItems = localSp.split("--");
            historyRecord.removeAllViews();
            for (int i = 0; i < historyItems.length; i++) {
                View tagView = createHistoryItemView(historyItems[i]);
                historyRecord.addView(tagView);
            }
        } else {
            historySearchLayout.setVisibility(View.GONE);
        }
    }

    public final View createHistoryItemView(String data) {
        // Inflated without a parent; historyRecord adds the view afterwards.
        View inflate = inflater.inflate(R.layout.item_search_textview, null);
        TextView text = inflate.findViewById(R.id.item_search_content);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ViewClickTracker.onClick(view);
                // The flag is cleared so the setText below fetches no suggestions; the search is
                // tagged with source 2.
                needToSearchRecommend = false;
                etSearch.setText(data);
                TrackSdk.onEvent("search", "search_click", "history", null, null, data, null);
                searchSource = 2;
                search(true);
            }
        });
        text.setText(data);
        return inflate;
    }

    /**
     * The flag is always set back to true after text appears, so only the one change caused by a
     * programmatic setText is skipped.
     */
    public final void onQueryChanged(boolean hasText, String query) {
        if (hasText) {
            if (needToSearchRecommend) {
                loadSuggestions(query);
            }
            needToSearchRecommend = true;
            setClearButtonVisible(true);
        } else {
            hideSuggestionsAndError();
            setClearButtonVisible(false);
        }
    }

    public final void setClearButtonVisible(boolean visible) {
        if (visible) {
            clearLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            clearLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Asks for up to 10 tips for the keyword. The keyword is handed to the adapter before the
     * request, and an empty reply or a failure leaves the current list unchanged.
     */
    public final void loadSuggestions(final String keyword) {
        if (recommendAdapter != null) {
            recommendAdapter.setKeyword(keyword);
        }
        Api.getVideoServiceStatic()
                .getSearchTips(keyword, 10)
                .enqueue(new BaseApiListener<List<String>>() {
                    @Override
                    public void onApiSuccess(List<String> data) {
                        try {
                            if (data != null && data.size() != 0) {
                                showSuggestions(data);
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

    public final void showSuggestions(List<String> data) {
        mErrorView.setVisibility(View.GONE);
        recommondList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The adapter's items are replaced rather than added to.
        recommendAdapter.replaceItems(data);
    }

    public final void showNetworkError() {
        hideProgressBar();
        // isShowResult becomes false, so a back press from this error closes the activity.
        isShowResult = false;
        mErrorView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        recommondList.setVisibility(View.GONE);
        albumList.setVisibility(View.GONE);
    }

    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    public final void showHistoryLayout() {
        isShowResult = false;
        historySearchLayout.setVisibility(View.VISIBLE);
        recommondList.setVisibility(View.GONE);
        albumList.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public final void showFullResults(List<Album> albums) {
        TrackSdk.onEvent("search", "search_result_show", getSearchSourceName(), "full", null, getQueryText(), null);
        // Setting isShowResult makes back clear the box and return to history instead of closing.
        isShowResult = true;
        mErrorView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recommondList.setVisibility(View.GONE);
        albumList.setVisibility(View.VISIBLE);
        albumAdapter.setAlbums(albums);
    }

    public final void showEmptyResult() {
        TrackSdk.onEvent("search", "search_result_show", getSearchSourceName(), "empty", null, getQueryText(), null);
        // The history layout is hidden too, and isShowResult is false, so back from the empty
        // state closes the activity.
        isShowResult = false;
        mErrorView.setVisibility(View.GONE);
        recommondList.setVisibility(View.GONE);
        historySearchLayout.setVisibility(View.GONE);
        albumList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the views were bound.
        if (etSearch != null) {
            KeyboardUtils.hideSoftInput(etSearch);
        }
    }
}

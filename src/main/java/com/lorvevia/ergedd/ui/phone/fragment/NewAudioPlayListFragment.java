/*
 * Shows a paged list of audio playlists for the playlist id passed in the fragment arguments,
 * fetching 20 entries per request from the audio service. initView must run before initData,
 * because initData configures the RecyclerView that initView looks up. initData attaches the
 * adapter, installs a scroll listener that requests further pages, and fires the first request.
 * Each response reaches the callback in loadPlaylists, which fills an empty adapter through
 * showList or appends through appendList. The loading and noMoreData flags are shared by the
 * scroll listener and that callback: the listener skips while a request is pending or once a short
 * page has marked the end.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioCategoryListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

import java.util.List;

public class NewAudioPlayListFragment extends UIBaseFragment {

    /**
     * Read from the "PARMS_PLAYLIST_ID" argument in initData and sent to the service as a string.
     */
    public int playlistId;
    public AudioCategoryListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public ImageView emptyImage;
    public PtrPendulumLayout ptrLayout;
    /**
     * Set once a page returns fewer than 20 entries and never reset in this class, so paging stops
     * for the life of the fragment.
     */
    public boolean noMoreData = false;
    /**
     * True from the start of loadPlaylists until its success or failure callback runs; the scroll
     * listener checks it so it does not start a second request.
     */
    public boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_songlist_new;
    }

    @Override
    public void refreshData() {
        // Only redraws the items already held by the adapter; nothing is fetched again.
        adapter.notifyDataSetChanged();
        super.refreshData();
    }

    @Override
    public void initData() {
        playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
        getArguments().getString("PARMS_PLAYLIST_NAME");
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioCategoryListAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With an empty adapter the first page has not arrived or came back empty, so
                // scrolling must not request the next page.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Load the next page once the second-to-last item shows while scrolling down
                if (noMoreData || loading) {
                    return;
                }
                // Example: with 20 items loaded, positions run 0 to 19, so a load starts once
                // position 18 or later is visible. Only downward scrolling (dy > 0) counts.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    loadPlaylists();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The category is optional; without it the adapter keeps its default.
        if (getArguments().getSerializable("PARMS_CATEGORY") != null) {
            AudioCategoryModel category = (AudioCategoryModel) getArguments().getSerializable("PARMS_CATEGORY");
            adapter.setCategory(category);
        }
        loadPlaylists();
    }

    @Override
    public void initView(View rootView) {
        ptrLayout = rootView.findViewById(R.id.layout_ptr);
        ptrLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Only ends the pull-to-refresh animation after 1500 ms. No request is made, so
                // the list content stays as it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1500L);
            }

        });
        recyclerView = rootView.findViewById(R.id.rv_songlist_fragment_lists);
        progressBar = rootView.findViewById(R.id.pbar_network_error_loading);
        emptyImage = rootView.findViewById(R.id.img_network_error_default);
    }


    public final void loadPlaylists() {
        loading = true;
        // The offset is the adapter's current item count, so after two full pages the next request
        // starts at 40 with page size 20.
        Api.INSTANCE.getAudioService().getAudioPlaylists(String.valueOf(playlistId), "new", adapter.getItemCount(), 20).enqueue(new BaseApiListener<List<AudioPlaylistModel>>() {
            @Override
            public void onApiSuccess(List<AudioPlaylistModel> list) {
                try {
                    loading = false;
                    // Any page shorter than the page size, an empty one included, ends paging.
                    // Example: 13 entries after 40 means no further requests.
                    if (list == null || list.isEmpty() || list.size() < 20) {
                        noMoreData = true;
                    }
                    // An empty adapter means this is the first page, which also has to reveal the
                    // list and hide the loading views.
                    if (adapter.getItemCount() == 0) {
                        showList(list);
                    } else {
                        appendList(list);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loading = false;
                    showErrorState();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                loading = false;
                showErrorState();
            }
        });
    }

    /**
     * Hides both the progress bar and its parent view, so no loading area remains above or around
     * the list.
     */
    public final void showList(final List<AudioPlaylistModel> list) {
        adapter.replaceItems(list);
        recyclerView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    public final void appendList(final List<AudioPlaylistModel> list) {
        adapter.addItems(list);
    }

    /**
     * Hides the whole list, including pages that were already shown, whenever any request fails.
     */
    public final void showErrorState() {
        recyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }


}

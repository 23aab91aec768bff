/*
 * Shows audio categories and playlists in one adapter-backed list, with a pull-to-refresh frame, a
 * loading bar, an error image and a no-network banner. initView binds the views; initData then
 * builds the adapter and calls reloadData, which sends the category and playlist requests side by
 * side. Whichever request returns non-empty data first calls showContent. Categories are filtered
 * on an RxJava io thread and delivered on the main thread through a CompositeDisposable that
 * onDestroyView clears. A failure from either request goes through updateErrorState, and onResume
 * refreshes the network banner.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import app.util.EventTracker;
import app.util.Logger;
import app.util.AppUtils2;
import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewAudioCollectionFragmentV2 extends UIBaseFragment {

    public PtrPendulumLayout refreshLayout;
    public RecyclerView bannerList;
    public AudioCollectionAdapter adapter;
    public ProgressBar loadingBar;
    public ImageView errorImage;
    public RelativeLayout networkDisable;
    /**
     * Holds the category filtering subscriptions so they can be dropped together when the view is
     * destroyed.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_collection;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void initData() {
        // The host context must be an Activity or the cast throws. bannerList must already be
        // bound by initView before this runs.
        adapter = new AudioCollectionAdapter((Activity) getContext());
        bannerList.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        bannerList.setAdapter(adapter);
        reloadData();
    }

    @Override
    public void initView(View view) {
        // A view event is tracked each time the view is built.
        EventTracker.track("audio.home.selected", "view");
        refreshLayout = view.findViewById(R.id.layout_ptr);
        //定义下拉刷新的回调
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //模拟1.5s后刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //完成后在调用一下，关闭indicator
                        refreshLayout.refreshComplete();
                    }
                }, 1500L);
            }
        });
        bannerList = view.findViewById(R.id.audio_banner_list);
        errorImage = view.findViewById(R.id.img_network_error_default);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
        networkDisable = view.findViewById(R.id.network_disable);
    }

    public final void updateNetworkState() {
        // The banner reflects the network state only at the moments this is called, which is on
        // each resume.
        if (AppUtils2.isNoNetwork(mContext)) {
            networkDisable.setVisibility(View.VISIBLE);
        } else {
            networkDisable.setVisibility(View.GONE);
        }
    }

    public final void updateErrorState() {
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup)loadingBar.getParent()).setVisibility(View.GONE);
        // The error image appears only when nothing is shown. Example: playlists delivered albums,
        // then the category request fails; the adapter reports items, so the error image stays
        // hidden.
        if (adapter != null && adapter.getItemCount() > 0) {
            errorImage.setVisibility(View.GONE);
        } else {
            errorImage.setVisibility(View.VISIBLE);
        }
    }

    public void loadCategories() {
        Api.INSTANCE.getAudioService().getAudioCategories("original").enqueue(new BaseApiListener<List<AudioCategoryModel>>() {
            @Override
            public void onApiSuccess(List<AudioCategoryModel> data) {
                // Null or empty categories return without touching the view, so the loading bar
                // stays unless the playlist request shows content.
                if (data == null || data.size() == 0) {
                    return;
                }
                disposables.add(Observable
                        .fromIterable(data)
                        .filter(new AppendOnlyLinkedArrayList.NonThrowingPredicate<AudioCategoryModel>() {
                            @Override
                            public boolean test(AudioCategoryModel model) {
                                // Drops the category whose name equals "精选"; a category with a
                                // null name is kept, since equals(null) is false.
                                return !"精选".equals(model.getName());
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<AudioCategoryModel>>() {
                            @Override
                            public void accept(List<AudioCategoryModel> list) throws Exception {
                                adapter.setCategories(list);
                                showContent();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are only logged, and the view keeps whatever state it
                                // already has.
                                Logger.logInfo("NewAudioCollectionFragm", throwable.getMessage());
                            }
                        }));
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                updateErrorState();
            }
        });
    }

    public final void reloadData() {
        // Both requests are sent without waiting for each other, so categories and playlists can
        // arrive in either order.
        loadingBar.setVisibility(View.VISIBLE);
        loadCategories();
        loadPlaylists();
    }

    public void loadPlaylists() {
        Api.INSTANCE.getAudioService().getAudioPlaylists("original").enqueue(new BaseApiListener<List<AudioPlaylistModel>>() {
            @Override
            public void onApiSuccess(List<AudioPlaylistModel> dataList) {
                // Null or empty playlists return without changing the view, just as empty
                // categories do.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                adapter.setAlbums(dataList);
                showContent();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                updateErrorState();
            }
        });
    }

    public final void showContent() {
        bannerList.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending filtering work but keeps the container usable if the view is
        // created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network banner is rechecked on every resume, since connectivity may have changed
        // while the fragment was paused.
        updateNetworkState();
    }
}

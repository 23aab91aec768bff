/*
 * Shows a paged list of the user's works from the game service and lets each item be previewed
 * full screen, shared as a rendered image or deleted. `loadData` fetches the current `page` and
 * advances it only on success, and `onScrolled` calls it again near the end of the list. The
 * `page`, `noMore`, `loading` and `loadSerial` fields carry the paging state between these calls.
 * Saves, logins and successful deletes reset `page` to 1 and reload, which clears the adapter in
 * the callback, while logout clears it locally. Loading start and end go out as `LoadingEvent`
 * posts on EventBus rather than through a view here.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.color.bean.WorkResponseModel;
import com.lorvevia.ergedd.ui.phone.adapter.WorkListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;

import app.core.AppContextHolder;
import app.event.LoadingEvent;
import app.event.LoginEvent;
import app.event.LogoutEvent;
import app.event.SaveEvent;
import app.common.core.ui.dialog.LoadingDialog;
import com.blankj.utilcode.util.ImageUtils;
import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.mikaelzero.mojito.Mojito;
import net.mikaelzero.mojito.MojitoBuilder;
import net.mikaelzero.mojito.loader.glide.GlideImageLoader;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Returns itself as its own network listener, but `onConnected` is empty, so connection changes
 * trigger no reload.
 */
public class ProfilewWorkFragment extends UIBaseFragment implements NetworkUtils.OnNetworkStatusChangedListener {
    public RecyclerView recyclerView;
    public WorkListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ImageView emptyImage;
    public View workListScroll;
    public ProgressBar loadingBar;
    /**
     * Set once a page comes back with fewer than `pageSize` raw items, and cleared only where
     * `page` is reset to 1.
     */
    public boolean noMore = false;
    public boolean loading = false;
    /**
     * The 1-based number of the next page to request; a callback that sees 1 treats the result as
     * a fresh list and clears the adapter first.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * Each `loadData` call increments this and captures the new value, and callbacks whose
     * captured value is no longer current are ignored. For example, a scroll starts request 3 for
     * page 2, then a save resets `page` to 1 and starts request 4; request 3's reply is dropped,
     * so the page-1 list is not mixed with a stale page.
     */
    private int loadSerial = 0;
    public LoadingDialog loadingDialog;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; `shareWork` uses it for a delayed capture.
     */
    public Handler handler = new Handler();
    /**
     * Reused for every preview and cleared each time, so the viewer receives only the tapped
     * item's URL.
     */
    public ArrayList<String> paths;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work_list;
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initView(View parentView) {
        recyclerView = parentView.findViewById(R.id.rview_phone_playlist_list);
        emptyImage = parentView.findViewById(R.id.img_network_error_default);
        // The network-error image view doubles as the empty-state picture for this list.
        emptyImage.setImageResource(R.drawable.icon_work_data_empty);
        workListScroll = parentView.findViewById(R.id.work_list_scroll);
        loadingBar = parentView.findViewById(R.id.pbar_network_error_loading);
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        // No item animator, since every page change calls `notifyDataSetChanged` and there are no
        // per-item changes to animate.
        recyclerView.setItemAnimator(null);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty list never triggers paging from scrolls; the first request comes from
                // `initData`, and reloads come from the event and delete paths.
                if (adapter.countItems() == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // With 20 items (positions 0–19), the next page is requested once position 18 or
                // later is visible while scrolling down. `noMore` and `loading` stop repeats after
                // the last page or while a request is in flight.
                if (!noMore && !loading && lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    loadData();
                }
            }
        });
        //提前初始化图库
        Mojito.initialize(GlideImageLoader.with(AppContextHolder.getApplication()), new SketchImageLoadFactory());
        initAdapter();
        // The check avoids a duplicate registration, because `onCreate` already registered; this
        // branch only runs after `onDestroyView` has unregistered and a new view is built.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void appendList(List<WorkResponseModel> list) {
        adapter.addItems(list);
    }

    public final void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }


    public final void initAdapter() {
        adapter = new WorkListAdapter(mActivity, new WorkListAdapter.OnWorkActionListener() {
            @Override
            public void onItemClicked(View view, WorkResponseModel item, int position) {
                // Only items with a non-empty url open the viewer; other taps do nothing.
                if (item != null && !TextUtils.isEmpty(item.url)){
                    if (paths == null){
                        paths = new ArrayList<>();
                    }
                    try {
                        paths.clear();
                        paths.add(item.url);
                        MojitoBuilder c = Mojito.with(mActivity);
                        c.urls(paths);
                        c.views(view);
                        // Any exception while building or starting the viewer is swallowed, so a
                        // failed preview simply does not open.
                        c.start();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onItemPrimaryAction(WorkResponseModel data) {
                shareWork(data);
            }

            @Override
            public void onItemSecondaryAction(WorkResponseModel data) {
                deleteWork(data);
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and again in initView for a recreated view, released in
        // onDestroyView; the isRegistered check keeps a second onDestroyView from unregistering again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();

    }

    public void onEventMainThread(SaveEvent event) {
        // A save reloads from the first page, so the new work appears at the top after the adapter
        // is cleared.
        page = 1;
        noMore = false;
        loadData();
    }


    public final void deleteWork(WorkResponseModel dataBean) {
        if (dataBean == null) {
            return;
        }
        // Failure ends the loading state here. On success, the reload starts at page 1 and the
        // adapter is cleared, so `loadData` ends in `showList` or `showEmpty`, and both of those
        // post the loading end.
        postLoadingStart();
        // The work id is formatted into the `DELETE_GAME_WORK` path template.
        Api.getGameServiceStatic().deleteWork(String.format(Constants.DELETE_GAME_WORK, dataBean.id))
                .enqueue(new BaseApiListener<Object>() {
                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        ToastUtil.showMessage(getString(R.string.mine_work_page_delete_fail));
                        postLoadingEnd();
                    }

                    @Override
                    public void onApiSuccess(Object list) {
                        page = 1;
                        noMore = false;
                        loadData();
                        ToastUtil.showMessage(getString(R.string.mine_work_page_delete_success));
                    }
                });
    }

    public final void postLoadingEnd() {
        EventBus.getDefault().post(new LoadingEvent(false));
    }

    public final void showEmpty() {
        // The empty image and its container are shown and the list hidden; `showList` reverses all
        // three.
        emptyImage.setVisibility(View.VISIBLE);
        workListScroll.setVisibility(View.VISIBLE);
        postLoadingEnd();
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Sets loading before the request so onScrolled cannot queue the same page twice; the
     * latest request's callback clears it again. page advances only on success, so after a failure the next call
     * asks for the same page.
     */
    public final void loadData() {
        loading = true;
        final int serial = ++loadSerial;

        Api.getGameServiceStatic().getWorkList(Constants.WORK_LIST, page, pageSize)
                .enqueue(new BaseApiListener<List<WorkResponseModel>>() {
                    @Override
                    public void onApiSuccess(List<WorkResponseModel> list) {
                        if (serial != loadSerial) {
                            return;
                        }
                        // Clearing happens in the callback rather than before the request, so the
                        // old items stay visible until the new first page arrives.
                        if (page == 1) {
                            adapter.clearItems();
                            notifyAdapter();
                        }

                        // `page` advances before filtering, so page numbers follow the server's
                        // pages, not the count of shown items.
                        page++;
                        loading = false;
                        // Tested on the raw size before filtering. If the server returns 20 items
                        // and 5 of them are removed, 15 are shown and paging continues.
                        if (list == null || list.size() == 0 || list.size() < pageSize) {
                            noMore = true;
                        }

                        // only work types 1 and 4 are shown
                        if (list != null) {
                            Iterator<WorkResponseModel> iterator = list.iterator();
                            while (iterator.hasNext()){
                                int type = iterator.next().type;
                                // The list returned by the API is edited in place through the
                                // iterator.
                                if (1 != type && 4 != type){
                                    iterator.remove();
                                }
                            }
                        }

                        // If every item on a later page is filtered out, the existing list stays
                        // as it is. The empty view only appears when the adapter holds nothing.
                        if (list == null || list.size() <= 0) {
                            if (adapter.countItems() == 0) {
                                showEmpty();
                            }
                        } else {
                            // The first non-empty batch after a clear goes through `showList`,
                            // which also shows the list and hides the empty view. Later batches
                            // are only appended.
                            if (adapter.countItems() == 0) {
                                showList(list);
                            } else {
                                appendList(list);
                            }
                            notifyAdapter();
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        if (serial != loadSerial) {
                            return;
                        }
                        // A failed reload drops the stale items and shows the empty view. A failed
                        // later page keeps the items, and because `page` did not advance, the next
                        // scroll retries that page.
                        if (page == 1) {
                            adapter.clearItems();
                            notifyAdapter();
                        }

                        // `loading` is cleared so that the next scroll near the end can retry.
                        loading = false;
                        if (adapter.countItems() == 0) {
                            showEmpty();
                        }
                    }
                });
    }

    public final void shareWork(WorkResponseModel dataBean) {
        EventTracker.track("mine.work", "share");
        postLoadingStart();
        // Inflated with no parent and then measured and laid out by hand (width exactly 360dp,
        // height at most 640dp), so it can be drawn to a bitmap without being on screen.
        View shareRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_work_share_layout, null);
        ImageView shareWorkImg = shareRootView.findViewById(R.id.share_work_img);
        int bitmapWidth = DensityUtils.dp2px(360.0F);
        int bitmapHeight = DensityUtils.dp2px(640.0F);

        shareRootView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.AT_MOST));
        shareRootView.layout(0, 0, shareRootView.getMeasuredWidth(), shareRootView.getMeasuredHeight());

        // The bitmap is decoded as ARGB_8888 and placed into the off-screen layout once it is
        // ready.
        Glide.with(mActivity).asBitmap().load(dataBean.url).format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                postLoadingEnd();
                ToastUtil.showMessage(getString(R.string.mine_work_page_share_fail));
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareWorkImg.setImageBitmap(resource);

                // The off-screen view is captured one second after the bitmap is set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without a context the fragment is no longer attached, so only the
                        // loading state is ended and nothing is shared.
                        if (getContext() == null) {
                            postLoadingEnd();
                            return;
                        }
                        Bitmap bitmap = ImageUtils.view2Bitmap(shareRootView);
                        // The file name comes from the current time in milliseconds, so each share
                        // writes a new file.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File file = app.common.core.module.paint.utils.DrawFileUtils.createFile(AppContextHolder.getApplication(), fileName);
                        app.common.core.module.paint.utils.DrawFileUtils.saveBitmap(bitmap, file);
                        app.common.core.module.paint.utils.PaintScaleParser.shareImage(getContext(), file);
                        postLoadingEnd();
                    }
                }, 1000);
            }

        });

    }


    public final void postLoadingStart() {
        EventBus.getDefault().post(new LoadingEvent(true));
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {

    }

    public final void showList(List<WorkResponseModel> list) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.replaceItems(list);
        emptyImage.setVisibility(View.GONE);
        workListScroll.setVisibility(View.GONE);
        postLoadingEnd();
    }

    public void onEventMainThread(LoginEvent event) {
        // Only an event with `isLogin` true reloads; other login events are ignored.
        if (event.isLogin) {
            page = 1;
            noMore = false;
            loadData();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        page = 1;
        noMore = false;
        // The list is cleared locally without a request; `page` and `noMore` are reset, so the
        // next load starts from the first page.
        adapter.clearItems();
        showEmpty();

    }

}

/*
 * Runs a vertical feed of discover items in which one shared VideoView is moved into whichever
 * item the user asks to play, alongside a full-screen image viewer for picture taps. initView
 * builds the player first, then wires the adapter and two listeners. A scroll listener asks
 * subclasses for the next page through loadMore and, when scrolling stops, releases the player if
 * its item is mostly out of view. A detach listener releases it when its item leaves the window.
 * playingPosition records which adapter position holds the player (-1 for none), while isLoading
 * and isEnd are read here but never set in this class, so subclasses must maintain them around
 * loadMore and feed results back through refreshData, appendItems and showErrorView.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.DiscoverWorldAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.DiscoverWorldMutPicViewHolder;
import com.lorvevia.ergedd.ui.phone.player.view.VideoErrorView;
import com.lorvevia.ergedd.ui.phone.player.view.VideoSeekBarView;
import com.lorvevia.ergedd.ui.phone.player.view.VideoStatusView;
import com.lorvevia.ergedd.view.DiscoverItemView;
import com.lorvevia.ergedd.view.ImageFourLayout;
import com.lorvevia.ergedd.view.VideoViewLayout;

import app.core.AppContextHolder;
import com.lorvevia.ergedd.ui.phone.adapter.listener.OnDiscoverItemClickListener;
import app.util.AppUtils2;
import core.common.base.widget.PreviewLoader;

import net.mikaelzero.mojito.Mojito;
import net.mikaelzero.mojito.MojitoBuilder;
import net.mikaelzero.mojito.loader.glide.GlideImageLoader;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class RecyclerViewViewFragment extends UIBaseFragment {

    protected RecyclerView recyclerView;
    protected View errorView;
    protected View loadingView;
    protected int page = 1;
    protected DiscoverWorldAdapter adapter;
    protected WrapContentLinearLayoutManager layoutManager;
    protected boolean isLoading = false;
    protected boolean isEnd = false;
    /**
     * -1 means no item currently hosts the player; playVideoAt compares against it to ignore a
     * repeated tap on the item that is already playing.
     */
    protected int playingPosition = -1;
    /**
     * Written when the player falls back to idle; nothing in this class reads it.
     */
    protected int previousPlayingPosition;
    protected VideoView videoView;
    private StandardVideoController videoController;
    private VideoErrorView videoErrorView;
    private VideoSeekBarView seekBarView;
    protected int pendingPosition;

    /**
     * Image taps open the Mojito viewer over the tapped item's image views; play taps go to
     * playVideoAt with the adapter position.
     */
    private final OnDiscoverItemClickListener itemListener = new OnDiscoverItemClickListener() {
        @Override
        public void onImageClick(final ImageFourLayout itemView, final int position, final DiscoverWorldBean bean, final View view) {
            // Any failure while building or starting the viewer is swallowed, so a tap on an item
            // with bad data simply does nothing.
            try {
                // At most the first four sources are shown; for example, six URLs become
                // subList(0, 4), while three are used as they are.
                final List<String> uris = bean.source.size() > 4 ? bean.source.subList(0, 4) : bean.source;
                final View[] views = itemView.getViews().toArray(new View[0]);
                MojitoBuilder builder = Mojito.with(mActivity);
                builder.urls(uris);
                builder.autoLoadTarget(false);
                builder.setProgressLoader(new PreviewLoader());
                builder.position(position, 0, uris.size());
                builder.views(views);
                builder.start();
            } catch (Throwable e) {
            }
        }

        @Override
        public void onPlayClick(DiscoverWorldBean bean, int position) {
            playVideoAt(position);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view_layout;
    }


    @Override
    public void initView(View view) {
        // The player and its seek bar must exist before any click or scroll callback can reach
        // playVideoAt or releaseVideo.
        initVideoPlayer();
        recyclerView = view.findViewById(R.id.rv_discover_world_list);
        errorView = view.findViewById(R.id.img_network_error_default);
        loadingView = view.findViewById(R.id.pbar_network_error_loading);
        adapter = new DiscoverWorldAdapter();
        adapter.setOnItemClickListener(itemListener);
        recyclerView.setItemAnimator(null);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Visibility is checked only once scrolling settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVideoVisibility(view);
                }

            }

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             * <p>
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) {
                    return;
                }
                final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                final int itemCount = layoutManager.getItemCount();
                // Paging stops while a request is in flight or after the last page.
                if (isEnd || isLoading) return;
                // Loads when the last visible row is within five of the end: with 20 rows, a last
                // visible index of 15 passes, while 14 returns here.
                if (lastVisibleItemPosition < itemCount - 5) return;
                // Requiring dy > 0 means upward scrolls and layout passes, which report dy = 0,
                // never trigger a load.
                if (dy > 0) {
                    loadMore();
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Releases the shared player when the item hosting it is detached, unless it is
                // full screen, so full-screen playback survives its item scrolling away; lookup
                // failures are ignored.
                try {
                    DiscoverItemView discoverMul = view.findViewById(R.id.item_discover_mul);
                    if (discoverMul != null) {
                        VideoViewLayout videoLayout = discoverMul.videoLayout;
                        if (videoLayout == null || videoLayout.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Index 0 is checked because playVideoAt inserts the player at index 0 of
                        // the container.
                        View currentView = videoLayout.videoContainer.getChildAt(0);
                        if (currentView != null && currentView == videoView) {
                            if (!videoView.isFullScreen()) {
                                releaseVideo();
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }

        });
    }

    @Override
    public void initData() {

    }

    /**
     * 加载下一页数据
     */
    public abstract void loadMore();


    /**
     * Hides the list and the loading indicator together with its parent container, leaving only
     * the error image visible.
     */
    public void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        ((ViewGroup) loadingView.getParent()).setVisibility(View.GONE);
    }


    /**
     * Adds a later page to the end of the list, while refreshData replaces the whole list.
     */
    public void appendItems(List<DiscoverWorldBean> items) {
        adapter.addItems(items);
    }


    /**
     * Gives the process-wide manager with which playVideoAt registers the player under the tag
     * "list".
     */
    public VideoViewManager getVideoViewManager() {
        return VideoViewManager.instance();
    }


    /**
     * Creates the single VideoView reused for every item, with error and seek-bar components on
     * its controller, looping on and audio focus requests off; it also initializes Mojito with
     * Glide and Sketch loaders so the viewer used by onImageClick has them.
     */
    public void initVideoPlayer() {
        videoView = new VideoView(mActivity);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On returning to idle, the player is detached from whatever item hosted it and
                // the position is moved to previousPlayingPosition and then cleared.
                if (playState == VideoView.STATE_IDLE) {
                    AppUtils2.removeFromParent(videoView);
                    previousPlayingPosition = playingPosition;
                    playingPosition = -1;
                }
            }

        });
        videoController = new StandardVideoController(mActivity);
        videoErrorView = new VideoErrorView(mActivity);
        videoController.addControlComponent(videoErrorView);
        seekBarView = new VideoSeekBarView(mActivity);
        videoController.addControlComponent(seekBarView);
        videoController.addControlComponent();
        videoView.setLooping(true);
        videoView.setEnableAudioFocus(false);
        videoView.setVideoController(videoController);
        Mojito.initialize(GlideImageLoader.with(AppContextHolder.getApplication()), new SketchImageLoadFactory());
    }


    public void releasePlayer() {
        releaseVideo();
    }

    /**
     * Walks the attached rows, whose tags hold their view holders, and releases the player when
     * the row hosting it shows half or less of its video area.
     */
    private void checkVideoVisibility(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == null) continue;
            final Object tag = child.getTag();
            if (tag instanceof DiscoverWorldMutPicViewHolder) {
                DiscoverWorldMutPicViewHolder viewHolder = (DiscoverWorldMutPicViewHolder) tag;
                if (viewHolder.discoverItemView.videoLayout.getVisibility() == View.VISIBLE) {
                    Rect bounds = new Rect();
                    View videoLayout = viewHolder.discoverItemView.videoLayout;
                    // getLocalVisibleRect gives the visible part in the layout's own coordinates,
                    // so a clipped top or bottom shows as top > 0 or bottom < height.
                    videoLayout.getLocalVisibleRect(bounds);
                    int height = videoLayout.getHeight();
                    // With height 400, a visible range 0..180 (bottom clipped, 180 <= 200) or
                    // 220..400 (top clipped) releases, while 0..250 keeps playing.
                    final boolean needReleaseVideo =
                            (bounds.top == 0 && bounds.bottom <= height / 2) || (bounds.top >= height / 2 && bounds.bottom == height);
                    if (needReleaseVideo) {
                        View currentView = viewHolder.discoverItemView.videoLayout.videoContainer.getChildAt(0);
                        if (currentView != null && currentView == videoView) {
                            if (!videoView.isFullScreen()) {
                                releaseVideo();
                                // Only one player exists, so the scan can stop after releasing it.
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Stops playback, leaves full screen and forces portrait orientation; exceptions are ignored.
     */
    private void releaseVideo() {
        try {
            videoView.release();
            if (videoView.isFullScreen()) {
                videoView.stopFullScreen();
            }
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ignored) {

        }
        // Cleared after the try block so it is reset even when release throws, otherwise
        // playVideoAt could skip the next play request.
        playingPosition = -1;
    }

    /**
     * Shows the indicator and its parent container, which showErrorView and refreshData hide.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        ((View) loadingView.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the items, shows the list, hides the error and loading views and the loading
     * parent, then redraws every row.
     */
    public void refreshData(List<DiscoverWorldBean> items) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setItems(items);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        ((ViewGroup) loadingView.getParent()).setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Throwable from any step is swallowed, so a bad position or missing source leaves nothing
     * playing.
     */
    public void playVideoAt(final int position) {
        try {
            if (playingPosition == position) return;
            // Only one item can play at a time, so the current one is stopped before switching.
            if (playingPosition != -1) {
                releaseVideo();
            }
            DiscoverWorldBean data = adapter.getItems().get(position);
            // The URL is set before the row is looked up, so if the row is not laid out
            // (findViewByPosition returns null) the method returns with the URL set but nothing
            // playing.
            videoView.setUrl(data.source.get(0));
            final View itemLayoutView = layoutManager.findViewByPosition(position);
            if (itemLayoutView == null) {
                return;
            }
            final Object itemLayoutTag = itemLayoutView.getTag();
            if (itemLayoutTag instanceof DiscoverWorldMutPicViewHolder) {
                DiscoverWorldMutPicViewHolder viewHolder = (DiscoverWorldMutPicViewHolder) itemLayoutTag;

                if (viewHolder.discoverItemView.videoLayout.getVisibility() == View.VISIBLE) {
                    final VideoStatusView videoStatusView = viewHolder.discoverItemView.videoLayout.statusView;
                    // The controller's per-item components are swapped for this row's status view
                    // before the player moves in.
                    videoController.removeAllPrivateComponents();
                    videoController.addControlComponent(videoStatusView, true);
                    AppUtils2.removeFromParent(videoView);
                    // Inserted at index 0, the position the detach and scroll checks inspect.
                    viewHolder.discoverItemView.videoLayout.videoContainer.addView(videoView, 0);
                    getVideoViewManager().add(videoView, "list");
                    videoView.start();
                    // The mute state comes from the shared seek bar after starting, so muting
                    // carries over from one item to the next.
                    videoView.setMute(seekBarView.getMute());
                    playingPosition = position;
                }

            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

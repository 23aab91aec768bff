/*
 * Builds one scrolling list from several sources: at most one banner row, one recommended-albums
 * row and one game row at the top, followed by the AI video entries. Each top row is a nested
 * RecyclerView holding its own inner adapter, so only AI rows are bound here, by passing a shifted
 * position to aiAdapter. The setters hand new data to an inner adapter and then redraw the whole
 * outer list, which recomputes which top rows exist. getItemViewType and onBindViewHolder both
 * rely on the fixed order banner, recommend, game, AI.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AiVideoModel;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BannerVideoModel;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.RecommendAlbumViewHolder;

import app.util.DensityUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoCollectionAdapter extends RecyclerView.Adapter {
    public VideoAdapter videoAdapter;
    public AiVideoAdapter aiAdapter;
    public RecommendPagerAdapter recommendAdapter;
    public GameRecyclerViewAdapter gameAdapter;
    public BannerVideoRecyclerViewAdapter bannerAdapter;
    public Activity activity;

    /**
     * Creates every inner adapter up front, passing the activity to each and the type string to
     * the video, AI and banner adapters.
     */
    public VideoCollectionAdapter(Activity activity, String type) {
        this.activity = activity;
        videoAdapter = new VideoAdapter(activity, type, -1, 101);
        videoAdapter.setPageName("video.home.selected");
        videoAdapter.setSourceId("pagesource_videohome_collection_video");
        videoAdapter.setShowIndex(true);
        videoAdapter.setShowOrder(false);
        videoAdapter.setCollectionMode(true);

        aiAdapter = new AiVideoAdapter(activity, type, -1, 101);
        aiAdapter.setPageName("video.home.selected");
        videoAdapter.setSourceId("pagesource_videohome_collection_video");

        bannerAdapter = new BannerVideoRecyclerViewAdapter(activity, type, "video.home.selected");

        recommendAdapter = new RecommendPagerAdapter(activity);
        // Set here before the adapter is attached to any RecyclerView, because RecyclerView
        // refuses to change stable-id mode once the adapter has observers.
        recommendAdapter.setHasStableIds(true);

        gameAdapter = new GameRecyclerViewAdapter(activity, "video.home.game");
    }

    /**
     * Appends the new models to the list aiAdapter.getItems() returns, then reassigns the
     * animated-preview flag across every stored video, not only the new ones. Even when nothing
     * was added, both the AI adapter and this adapter are redrawn.
     */
    public void addAiVideos(@Nullable List<AiVideoModel> videoModels) {
        List<AiVideoModel> aiVideos = aiAdapter.getItems();
        boolean dataChanged = false;
        if (videoModels != null && !videoModels.isEmpty()) {
            dataChanged = true;
            aiVideos.addAll(videoModels);
        }

        if (dataChanged && !aiVideos.isEmpty()) {
            // every fourth video shows its animated preview
            int size = 0;
            // The counter runs across all models and skips null items and items without a video.
            // With two models of three videos each, the flagged ones are the first video overall
            // and the second video of the second model, at counts 0 and 4.
            for (AiVideoModel videoModel : aiVideos) {
                List<HomeItem> videoModelItems = videoModel.items;
                if (videoModelItems != null && !videoModelItems.isEmpty()) {
                    for (HomeItem item : videoModelItems) {
                        if (item != null) {
                            VideoModel itemVideo = item.getVideo();
                            if (itemVideo != null) {
                                if (size % 4 == 0) {
                                    itemVideo.setShowGifImage(true);
                                } else {
                                    itemVideo.setShowGifImage(false);
                                }
                                size++;
                            }
                        }
                    }
                }
            }
        }
        aiAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * No notification is sent here, so the list keeps showing the old rows until a later notify
     * call such as refreshAll or addAiVideos.
     */
    public void clearAiVideos() {
        List<AiVideoModel> aiVideos = aiAdapter.getItems();
        aiVideos.clear();
    }

    @Override
    public int getItemCount() {
        // Each top section adds at most one row, so with a banner and games but no recommendations
        // the count is 2 plus the AI rows.
        return getBannerItemCount() + aiAdapter.getItemCount() + getRecommendItemCount() + getGameItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // View types 1, 100 and 101 mark the top rows, so aiAdapter's own view types must not use
        // these values, or its rows would be created as top rows and skipped in binding.
        if (position < getBannerItemCount()) {
            return 100;
        } else if (position < getBannerItemCount() + getRecommendItemCount()) {
            return 1;
        } else if (position < getBannerItemCount() + getRecommendItemCount() + getGameItemCount()) {
            return 101;
        } else {
            // For example, with banner and game rows present, outer position 2 maps to AI position
            // 0.
            int pos = position - getBannerItemCount() - getRecommendItemCount() - getGameItemCount();
            return aiAdapter.getItemViewType(pos);
        }
    }

    /**
     * Clears the download states held by videoAdapter, then redraws the video, AI, recommend and
     * outer lists; the banner and game adapters are not notified.
     */
    public void refreshAll() {
        videoAdapter.clearDownloadStates();
        videoAdapter.notifyDataSetChanged();
        aiAdapter.notifyDataSetChanged();
        recommendAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Collapses the banner section to a single row when bannerAdapter has any items, else zero
     * rows; the game and recommend counts below follow the same rule.
     */
    public final int getBannerItemCount() {
        return bannerAdapter.getItemCount() == 0 ? 0 : 1;
    }

    public final int getGameItemCount() {
        return gameAdapter.getItemCount() == 0 ? 0 : 1;
    }

    public final int getRecommendItemCount() {
        return recommendAdapter.getItemCount() == 0 ? 0 : 1;
    }

    public int getAiVideoSize() {
        return aiAdapter.countItems();
    }

    /**
     * Subtracts the top-row count from the outer position before indexing videoAdapter's items, so
     * callers pass an outer list position at or after the top rows.
     */
    public Object getVideoItem(int position) {
        int p = position - getHeaderCount();
        return videoAdapter.getItems().get(p);
    }

    public int getHeaderCount() {
        return getBannerItemCount() + getRecommendItemCount() + getGameItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setBanners(@Nullable List<BannerVideoModel> banner) {
        bannerAdapter.setBannerList(banner);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Top rows need no binding because their nested RecyclerView shows its inner adapter's
        // data; only AI rows are forwarded, with the top-row count subtracted.
        if (viewType != 1 && viewType != 100 && viewType != 101) {
            aiAdapter.onBindViewHolder(holder, position - getBannerItemCount() - getRecommendItemCount() - getGameItemCount());
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View recommendView = LayoutInflater.from(activity).inflate(R.layout.layout_video_category_recommend, parent, false);
            RecyclerView recommendRecyclerView = recommendView.findViewById(R.id.video_recommend_recyclerView);
            recommendRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            recommendRecyclerView.setAdapter(recommendAdapter);
            return new RecommendAlbumViewHolder(recommendView);
        } else if (viewType == 100) {
            // The initializer block of this anonymous subclass attaches bannerAdapter in a
            // two-column grid as soon as the view is constructed.
            final RecyclerView recyclerView = new RecyclerView(parent.getContext()) {
                {
                    this.setAdapter(bannerAdapter);
                    this.setLayoutManager(new GridLayoutManager(activity, 2));
                }

            };
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            recyclerView.setBackground(activity.getResources().getDrawable(R.drawable.banner_video_bg));
            return new RecyclerView.ViewHolder(recyclerView) {
            };
        } else if(viewType == 101) {
            final Context context = parent.getContext();
            RecyclerView recyclerView = new RecyclerView(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(gameAdapter);

            recyclerView.addItemDecoration(new GalleryItemDecoration(context));

            // Makes each fling settle with a single game card centered.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(recyclerView);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // scale each card between 0.8 and 1.0 by how centered it is on screen
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = recyclerView.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                        try {
                            int childLeft = childAt.getLeft();
                            int childRight = DensityUtils.getScreenWidth() - childAt.getRight();
                            // childLeft is the gap from the list's left edge to the card and
                            // childRight the gap from the card to the screen's right edge; the
                            // smaller divided by the larger is 1 when the card is centered. On a
                            // 1080 px screen, a card spanning 100 to 980 gives 100/100, so scale
                            // 1.0; one spanning 40 to 680 gives 40/400 = 0.1, so scale 0.82; a
                            // card past either edge gives 0, so scale 0.8.
                            float scale = Math.abs(childLeft < 0 || childRight < 0 ? 0 : (float) (Math.min(childLeft, childRight) * 1.0 / Math.max(childLeft, childRight)));
                            scale = 0.8f + scale * (1 - 0.8f);
                            childAt.setLayoutParams(params);
                            childAt.setScaleY(scale);
                            childAt.setScaleX(scale);
                        } catch (Exception e) {
                        }
                    }
                }
            });

            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new RecyclerView.ViewHolder(recyclerView) {
            };
        }
        return aiAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Replacing the game items can add or remove the game row, so the whole outer list is redrawn.
     */
    public void setGameItems(List<ChildSongBannerItemModel> gameItems) {
        gameAdapter.setItems(gameItems);
        notifyDataSetChanged();
    }

    public void setRecommendAlbums(List<Album> recommendAlbums) {
        recommendAdapter.setAlbums(recommendAlbums);
        notifyDataSetChanged();
    }

    public void setAiMode(boolean isAi) {
        aiAdapter.setLoadMore(isAi);
        notifyDataSetChanged();
    }
}

/*
 * Shows video categories in a side list next to one vertical list that holds every category's
 * videos back to back, and keeps the two lists in step. loadCategories fetches the categories and
 * fills the side adapter. It then flattens the videos through buildItems into items and gives the
 * same list to the vertical adapter. Tapping a category finds the first item whose position field
 * equals the tapped index and jumps the vertical list there. Dragging the vertical list reads the
 * first visible item's position back and highlights that category, so both paths write
 * selectedCategory.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.VideoCategoryModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCategoryAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCategoryVerticalAdapterV2;
import com.brironix.ergedd.api.Api;

import app.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCategoryFragment extends UIBaseFragment implements UIBaseFragment.ChildPageListener {
    public RecyclerView categoryList;
    public VideoCategoryAdapter categoryAdapter;
    public RecyclerView verticalList;
    public VideoCategoryVerticalAdapterV2 verticalAdapter;
    public LinearLayoutManager verticalLayoutManager;
    public boolean loading = false;
    public ImageView errorImage;
    public ProgressBar loadingBar;
    /**
     * Page name used for every tracker event here, and passed to the vertical adapter as its key.
     */
    public String pageName = "video.home.skill";
    /**
     * Flattened videos of all categories, filled from the same list the vertical adapter receives;
     * scroll handling indexes it by the first visible adapter position.
     */
    public List<HomeItem> items = new ArrayList<>();
    /**
     * Category names that already started a group in buildItems, used as a set with the name as
     * both key and value.
     */
    public Map<String, String> seenNames = new HashMap<>();
    // Category currently highlighted, whether set by a tap or by scrolling the videos.
    private int selectedCategory;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_category_layout;
    }

    @Override
    public void initData() {
        loadCategories();
    }

    @Override
    public void initView(View view) {
        EventTracker.track(this.pageName, "view");
        errorImage = view.findViewById(R.id.img_network_error_default);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
        categoryList = view.findViewById(R.id.rv_category);
        verticalList = view.findViewById(R.id.rv_vertical_list);
        categoryAdapter = new VideoCategoryAdapter();
        categoryAdapter.setHasStableIds(true);
        categoryAdapter.setOnCategoryClickListener(new VideoCategoryAdapter.OnCategoryClickListener() {
            public int lastPosition;

            @Override
            public void onCategoryClicked(int position, VideoCategoryModel category) {
                Map<String, Object> trackerParams = new TrackerBE.Builder()
                        .add("name", category.name)
                        .add("position", position + 1)
                        .build();
                EventTracker.track(pageName, "item.click", trackerParams);
                // Tapping the category that is already highlighted only sends the tracker event,
                // so the list is not jumped back to the group start.
                if (selectedCategory != position) {
                    lastPosition = position;
                    selectedCategory = position;
                    categoryAdapter.selectPosition(position);
                    // Converts the category index into the index of its first video in items; for
                    // category 2 that is the first item whose position is 2.
                    scrollVerticalToPosition(verticalList, findPositionIndex(position));
                }
            }
        });
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setAdapter(categoryAdapter);
        //垂直滑动
        verticalLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        verticalAdapter = new VideoCategoryVerticalAdapterV2(mActivity, "精选", -1, 101);
        verticalList.setLayoutManager(verticalLayoutManager);
        verticalList.setAdapter(verticalAdapter);
        verticalAdapter.key = pageName;
        verticalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last state from onScrollStateChanged, so onScrolled can tell a user scroll from a
            // jump.
            public int scrollState;
            // Index of the first visible item that was last handled, so the category is recomputed
            // only when that index changes.
            public int lastPosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (verticalAdapter.getDataSize() == 0) {
                    return;
                }
                // Only scrolls made while dragging or settling move the highlight; the jump made
                // by scrollToPositionWithOffset after a tap leaves the state idle, so it cannot
                // overwrite the tapped category.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                int firstVisiblePos = verticalLayoutManager.findFirstVisibleItemPosition();
                verticalLayoutManager.getItemCount();
                if (!loading && lastPosition != firstVisiblePos && items.size() > 0) {
                    // Guards against a -1 position and against a layout that has more rows than
                    // items.
                    if (firstVisiblePos >= 0 && firstVisiblePos < items.size()) {
                        lastPosition = firstVisiblePos;
                        HomeItem item = items.get(lastPosition);
                        // getItemPosition returns -1 for a missing item or one with no group, and
                        // the highlight then stays as it was.
                        int pos = getItemPosition(item);
                        if (pos != -1) {
                            categoryAdapter.selectPosition(pos);
                            selectedCategory = pos;
                        }
                    }
                }
            }
        });

        showNetworkErrorPlaceholder(this);
    }

    @Override
    public void updateReportLevel() {
        SourceManager.getInstance().getReport().setLevel1(StatisBusiness.Level1.vm.toString());
    }

    /**
     * Flattens categories into one list, giving each category's videos the same position (its
     * group number) and putting the category image only on the group's first item. Categories with
     * null or empty videos are skipped and use up no number. end marks the last item of each
     * group: it is set on the previous item when a new group starts, and on the final item after
     * the loop. Example: A with two videos and B with one gives A1 (0, image A), A2 (0, no image,
     * end), B1 (1, image B, end).
     */
    public final ArrayList<HomeItem> buildItems(List<VideoCategoryModel> models) {
        ArrayList<HomeItem> allItems = new ArrayList<>();
        int currentPosition = -1;
        for (VideoCategoryModel category : models) {
            List<HomeItem> categoryItem = category.videos;
            String image = category.image;
            String name = category.name;
            if (categoryItem == null || categoryItem.size() <= 0) {
                continue;
            }

            for (HomeItem item : categoryItem) {
                // A name not yet in seenNames starts a new group; an already seen name keeps the
                // current number, so its videos join the group before them.
                if (seenNames.get(name) == null) {
                    currentPosition++;
                    seenNames.put(name, name);
                    item.image = image;
                    if (allItems.size() > 0) {
                        allItems.get(allItems.size() - 1).end = true;
                    }
                    item.end = false;
                    item.position = currentPosition;
                    allItems.add(item);
                } else {
                    item.position = currentPosition;
                    item.image = null;
                    item.end = false;
                    allItems.add(item);
                }
            }
        }

        if (allItems.size() > 0) {
            allItems.get(allItems.size() - 1).end = true;
        }

        return allItems;
    }

    /**
     * Linear scan that returns the index in items of the first non-null item in the given group,
     * or -1 when none matches.
     */
    public final int findPositionIndex(int position) {
        int found = -1;
        for (int i = 0; i < items.size(); i++) {
            HomeItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.position == position) {
                found = i;
                break;
            }
        }
        return found;
    }

    public final int getItemPosition(HomeItem item) {
        int po = -1;
        if (item == null) {
            return po;
        }
        if (item.position != -1) {
            return item.position;
        }

        return po;
    }

    /**
     * Swaps the category list for the error image; tapping the image shows the loading container
     * again and retries loadCategories.
     */
    public final void showNetworkError() {
        categoryList.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) loadingBar.getParent()).setVisibility(View.VISIBLE);
                loadCategories();
            }
        });
    }

    public final void loadCategories() {
        Api.getVideoServiceStatic().getVideoCategories().enqueue(new BaseApiListener<List<VideoCategoryModel>>() {
            @Override
            public void onApiSuccess(List<VideoCategoryModel> data) {
                if (data != null && data.size() != 0) {
                    // The old items are dropped before the new ones are built, so items never
                    // holds two loads at once.
                    items.clear();
                    showCategoryContent(data);
                    // A load starts again on the first category, for taps and scrolling alike.
                    categoryAdapter.selectPosition(0);
                    selectedCategory = 0;
                    ArrayList<HomeItem> list = buildItems(data);
                    items.addAll(list);

                    // The list items was filled from goes to the vertical adapter, which keeps
                    // scroll positions and item indices aligned.
                    verticalAdapter.replaceItems(list);
                } else {
                    // A null or empty answer is shown as a network error, the same as a failed
                    // call.
                    showNetworkError();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                VideoCategoryFragment.this.handleApiError(error);
                showNetworkError();
            }
        });
    }

    //显示分类数据
    public final void showCategoryContent(List<VideoCategoryModel> models) {
        categoryAdapter.setCategories(models);
        categoryList.setVisibility(View.VISIBLE);

        // The loading container is hidden along with the error image once categories exist.
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void scrollVerticalToPosition(RecyclerView listView, int position) {
        // Puts the target item at the top of the vertical list with no offset, as a jump with no
        // smooth animation.
        verticalLayoutManager.scrollToPositionWithOffset(position, 0);
    }

}

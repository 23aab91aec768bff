/*
 * Shows a list of follow-up reading topics loaded from the read service, and opens the reading
 * screen for a topic when its row is tapped or when an IndexHolder or PositionHolder event
 * arrives. onCreate must set the layout and bind views before initViews and loadData use them.
 * During a request a progress bar is shown, and afterwards either the list and banner or the error
 * image. The pendingTrack flag links opening a topic to the next onResume, which then reports the
 * catalog view once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.ReadDataBean;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.ReadAdapter;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.config.AppConstants;
import app.course.listener.ItemBinder;
import app.event.SmallLessonVipCloseEvent;
import app.event.IndexHolder;
import app.event.PositionHolder;
import app.util.ImageLoader;
import app.util.ToastUtil;
import app.tracking.ViewClickTracker;

import java.util.List;

@Route(path = "/home/followUpReadingList")
public class FollowUpReadingListActivity extends UIBaseActivity {

    // Set when a reading page is opened, so the next resume reports the catalog view
    public boolean pendingTrack = false;

    /**
     * Sets pendingTrack before launching so the resume that follows returning from the reading
     * screen is tracked. isLast compares against the adapter's current count: with 5 items,
     * position 4 gives true and position 3 gives false.
     */
    private void openFollowUpReading(int id, int video_id, String video_title, int position) {
        pendingTrack = true;
        boolean isLast = position == (adapter.getItemCount() - 1);
        FollowUpReadingActivity.launch(currentActivity, id, video_id, video_title, isLast, position);

    }

    @BindView(R.id.top_bar)
    public View topBar;
    @BindView(R.id.course_list)
    public RecyclerView courseList;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    @BindView(R.id.img_network_error_default)
    public ImageView errorImage;
    @BindView(R.id.course_banner)
    public ImageView bannerImage;
    @BindView(R.id.title_text)
    public TextView titleTv;

    public ReadAdapter adapter;

    /**
     * Relies on the ButterKnife-bound fields, so it has to run after ButterKnife.bind. The banner
     * is loaded only when a URL is configured; otherwise the image set in the layout stays.
     */
    private void initViews() {
        hideProgress();
        ImageView back = findViewById(R.id.title_back);
        back.setImageResource(R.drawable.icon_vip_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });
        if (!TextUtils.isEmpty(AppConstants.followUpBannerUrl)) {
            ImageLoader.loadImageWithPlaceholder(AppConstants.followUpBannerUrl, bannerImage,
                    true, R.drawable.follow_up_read_top_bg);
        }
        adapter = new ReadAdapter(this);
        // Row taps arrive here with the row's data object; a null item opens nothing.
        adapter.setListener(new ItemBinder(){

            @Override
            public void bindItem(View view, Object itemData, int position) {
                ReadDataBean data = (ReadDataBean) itemData;
                if (data != null) {
                    int id = data.id;
                    int video_id = data.video_id;
                    String video_title = data.video_title;
                    openFollowUpReading(id, video_id, video_title, position);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        courseList.setLayoutManager(layoutManager);
        courseList.setAdapter(adapter);
    }

    private void loadData() {
        showProgress();
        requestReadList();
    }

    /**
     * An empty or null result shows the error view only if the adapter holds nothing yet, so rows
     * that are already shown stay visible. A non-empty result replaces all items.
     */
    private void requestReadList() {
        Api.getReadServiceStatic().getRepeatTopics().enqueue(new BaseApiListener<List<ReadDataBean>>() {
            @Override
            public void onApiSuccess(List<ReadDataBean> data) {
                hideProgress();
                try {
                    if (data == null || data.size() == 0) {
                        if (adapter.getItemCount() == 0) {
                            showErrorView();
                        }
                        return;
                    }
                    if (data != null && data.size() > 0) {
                        showCourseList(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // A failed request always shows the message as a toast, but switches to the error
                // view only when no rows are loaded.
                hideProgress();
                try {
                    ToastUtil.showMessage(errorMessage.getMessage());
                    if (adapter.getItemCount() == 0) {
                        showErrorView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * List, banner and error image are toggled together so that exactly one of the two states is
     * visible.
     */
    private void showCourseList(List<ReadDataBean> data) {
        courseList.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        adapter.replaceItems(data);
    }

    private void showErrorView() {
        courseList.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
    }

    /**
     * The bar's parent view is shown and hidden along with the bar itself.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the bindings look their views up
        // in it.
        setContentView(R.layout.activity_follow_up_reading_list);
        applyBarColors(R.color.follow_up_reading_bg, R.color.white, R.color.white);
        ButterKnife.bind(this);
        initViews();
        loadData();

        // Reports the catalog view with the "banner" label on creation; onResume reports the same
        // event with "course" only after a topic was opened.
        TrackSdk.onEvent("course", "catalog_show", null, "1", "banner");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the topic at holder.index. A null item list or an index at or past the list size does
     * nothing; for example, index 5 on a 5-item list is ignored.
     */
    public void onEventMainThread(IndexHolder holder) {
        if (adapter != null) {
            List<ReadDataBean> dataList = adapter.getItems();
            int position = holder.index;
            if (dataList == null) {
                return;
            }
            if (position >= dataList.size()) {
                return;
            }
            ReadDataBean data = dataList.get(position);
            if (data != null) {
                int id = data.id;
                int video_id = data.video_id;
                String video_title = data.video_title;
                openFollowUpReading(id, video_id, video_title, position);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingTrack) {
            TrackSdk.onEvent("course", "catalog_show", null, "1", "course");
        }
        // Cleared on every resume, so each opened topic yields at most one report.
        pendingTrack = false;
    }

    // Opens the item after the given position
    public void onEventMainThread(PositionHolder holder) {
        if (adapter != null) {
            List<ReadDataBean> dataList = adapter.getItems();
            // Example: holder.position 2 opens index 3; on a 4-item list, holder.position 3 gives
            // 4, which is not below the size, so nothing opens.
            int position = holder.position + 1;
            if (dataList == null) {
                return;
            }
            if (position >= dataList.size()) {
                return;
            }
            ReadDataBean data = dataList.get(position);
            if (data != null) {
                int id = data.id;
                int video_id = data.video_id;
                String video_title = data.video_title;
                openFollowUpReading(id, video_id, video_title, position);
            }
        }
    }

    public void onEventMainThread(SmallLessonVipCloseEvent holder) {
    }
}

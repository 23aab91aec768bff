/*
 * Lists the user's purchase history from the pay service, one page per request, in a
 * pull-to-refresh list. onCreate builds the top bar and adapter and calls loadNextPage, which
 * skips the call while a request is in flight. The response callback clears loading, adds rows to
 * purchases and the adapter, and advances page. The first non-empty page replaces the adapter
 * content and reveals the list; later pages are appended. An empty first page, or a failure while
 * nothing is shown, switches to the empty state. Pulling to refresh only ends the animation after
 * a delay (see PurchaseHistoryRefreshHandler) and requests nothing.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.PurchaseHistoryList;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.PurchaseHistoryAdapter;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import app.util.EventTracker;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryActivity extends UIBaseActivity {
    /**
     * The page number is 1-based and advances after every successful response, including an empty
     * one.
     */
    public int page = 1;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ImageView emptyImage;
    public TextView emptyText;
    public PurchaseHistoryAdapter adapter;
    /**
     * Set for the whole time a request is outstanding; loadNextPage returns early while it is
     * true.
     */
    public boolean loading;

    /**
     * Running total of all rows received, which is compared against the server's count to detect
     * the end.
     */
    public List<PurchaseHistoryList.PurchaseHistoryBean> purchases = new ArrayList<>();
    public String pageName = "purchase";
    /**
     * Set when a response is missing or empty, or when purchases reaches the server count.
     */
    public boolean noMoreData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_purchase_history_layout);
        PtrPendulumLayout ptrPendulumLayout = findViewById(R.id.layout_ptr);
        recyclerView = findViewById(R.id.rv_list);
        ptrPendulumLayout.setPtrHandler(new PurchaseHistoryRefreshHandler(this, ptrPendulumLayout));

        View topBar = findViewById(R.id.top_bar);
        topBar.setBackgroundResource(R.color.color_F8D862);
        ImageView backIv = topBar.findViewById(R.id.topbar_left_action_image);
        TextView titleTv = topBar.findViewById(R.id.topbar_title);
        backIv.setImageResource(R.drawable.icon_left_gray_arrow);
        titleTv.setText(R.string.purchase_history);
        titleTv.setTextColor(getResources().getColor(R.color.color_6D3F02));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyImage = findViewById(R.id.img_network_error_default);
        progressBar = findViewById(R.id.pbar_network_error_loading);
        emptyText = findViewById(R.id.text_network_error);

        adapter = new PurchaseHistoryAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        EventTracker.track(pageName, "view");
        loadNextPage();
    }

    public final void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_F8D862)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    public final void loadNextPage() {
        if (loading) {
            return;
        }

        requestPurchases();
    }

    public final void appendPurchases(List<PurchaseHistoryList.PurchaseHistoryBean> items) {
        this.adapter.addItems(items);
    }

    /**
     * Hides the progress bar's parent container, which holds the loading and error widgets, so
     * only the list remains visible.
     */
    public final void showPurchases(List<PurchaseHistoryList.PurchaseHistoryBean> purchaseHistory) {
        this.adapter.replaceItems(purchaseHistory);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        ((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * The empty image's parent is made visible after the progress bar's parent is hidden. If the
     * two are the same container, it therefore ends up shown.
     */
    public final void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        ((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
        emptyText.setText(R.string.you_have_no_purchase_record_yet);
        emptyImage.setImageResource(R.drawable.icon_purchase_record_empty);
        ((ViewGroup) emptyImage.getParent()).setVisibility(View.VISIBLE);
    }

    public final void requestPurchases() {
        loading = true;
        // Requests the current page. loading is cleared in both callbacks, so loadNextPage can run
        // again once either callback has fired.
        Api.getPayServiceStatic().getPurchaseHistory(page).enqueue(new BaseApiListener<PurchaseHistoryList>() {
            @Override
            public void onApiSuccess(PurchaseHistoryList puchaseHistory) {
                loading = false;
                try {
                    if (puchaseHistory == null || puchaseHistory.data == null || puchaseHistory.data.size() == 0) {
                        noMoreData = true;
                    }
                    // A null response does not reach the empty state. Only an empty list does, and
                    // only when the adapter has no rows yet.
                    if (puchaseHistory != null && puchaseHistory.data != null && puchaseHistory.data.size() == 0) {
                        if (adapter.getItemCount() == 0) {
                            showEmptyState();
                        }
                    }
                    if (puchaseHistory != null && puchaseHistory.data != null && puchaseHistory.data.size() > 0) {
                        List<PurchaseHistoryList.PurchaseHistoryBean> purchaseHistory = puchaseHistory.data;
                        purchases.addAll(purchaseHistory);
                        // The adapter being empty means this is the first non-empty page, so the
                        // content is replaced and the list revealed rather than appended.
                        if (adapter.getItemCount() == 0) {
                            showPurchases(purchaseHistory);
                        } else {
                            appendPurchases(purchaseHistory);
                        }
                    }

                    // Example: if the server reports a count of 25 and returns 10 rows per page,
                    // then after the third page purchases holds 25, so noMoreData is set. A null
                    // response throws here, the catch swallows it, and page is not advanced.
                    if (purchases.size() >= puchaseHistory.count) {
                        noMoreData = true;
                    }
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // loading is cleared before the toast, so even if the toast or the view updates
                // throw, a later loadNextPage is not blocked.
                try {
                    loading = false;
                    ToastUtil.showMessage(error.getMessage());
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PurchaseHistoryActivity.class);
        context.startActivity(intent);
    }
}

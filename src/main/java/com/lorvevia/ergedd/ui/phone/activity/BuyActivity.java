/*
 * Runs the screen for buying an ad-free period: it loads products into a three-column grid, lets
 * the user pick one plus WeChat or Alipay, creates an order and hands it to PayManager. Payment
 * outcomes come back through the PayResultListener methods or a PayCallbackEvent. Each outcome
 * then polls the order status once a second until the server reports "3" or the retries run out.
 * orderId, pollCount and the single Handler are shared by the polling path. paySucceeded is read
 * in onDestroy to tell the rest of the app about a purchase.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.OrderStatus;
import com.lorvevia.ergedd.data.PaySuccessEvent;
import com.lorvevia.ergedd.data.ProductsListBean;
import com.lorvevia.ergedd.data.pay.OrderInfoNewBean;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.pay.PayListenerUtils;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.pay.PayResultListener;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.BuyAdapter;
import com.lorvevia.ergedd.util.decoration.SpacingDecoration;
import com.brironix.ergedd.api.Api;

import app.event.PayCallbackEvent;
import lib.shared.common.manager.pay.PurchaseStateManager;
import app.course.listener.ItemBinder;
import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the pay options and submit button, as the adapter's item binder
 * for product taps, and as a registered pay-result listener between initViews and onDestroy.
 */
public class BuyActivity extends UIBaseActivity implements View.OnClickListener, ItemBinder<ProductsListBean>, PayResultListener {
    public TextView description;
    public LinearLayout wechatPayLayout;
    public LinearLayout aliPayLayout;
    public ImageView wechatPayIcon;
    public ImageView aliPayIcon;
    public RecyclerView productList;
    public BuyAdapter adapter;
    /**
     * The product the next order is created for; it is set to the first product on the first load
     * and replaced on each tap.
     */
    public ProductsListBean selectedItem;
    public String pageName = "buy";
    /**
     * Used as the page key for every EventTracker call in this class.
     */
    public boolean paying;
    public Handler handler;
    /**
     * Order number from the last successful createOrder; the status queries and cancellation use
     * it, and they do nothing while it is empty.
     */
    public String orderId;
    /**
     * Counts scheduled poll runs; submit resets it to 0, so each payment attempt gets its own
     * retry budget.
     */
    public int pollCount = 0;
    public ImageView networkErrorImage;
    public ProgressBar loadingProgress;
    /**
     * Set before the product request and cleared on success, so requestProductsIfIdle cannot start
     * a second concurrent request.
     */
    public boolean loadingProducts;
    /**
     * Only set once the server confirms payment; onDestroy reads it to post PaySuccessEvent.
     */
    public boolean paySucceeded = false;
    public NestedScrollView scrollView;

    public static void start(Context context) {
        Intent intent = new Intent(context, BuyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_layout);
        View view = findViewById(R.id.status_bar_view);
        // Sizes the placeholder view to the real status bar height so the layout starts below the
        // immersive, transparent status bar that initImmersionBar sets up.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        view.setLayoutParams(layoutParams);
        initImmersionBar();
        initViews();
    }

    /**
     * Swaps in fresh products without touching visibility or the current selection, unlike
     * showProductList.
     */
    public final void refreshProductList(List<ProductsListBean> dataBeans) {
        adapter.replaceItems(dataBeans);

    }

    /**
     * Hides the spinner and content and reveals the error image inside the spinner's parent
     * container.
     */
    public final void showErrorState() {
        loadingProgress.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the spinner's parent container, which is the same container showErrorState and
     * showLoading make visible.
     */
    public final void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
        ((View) loadingProgress.getParent()).setVisibility(View.GONE);
    }

    public final void initViews() {

        View topbar = findViewById(R.id.top_bar);
        topbar.setBackgroundResource(R.color.transparent);
        findViewById(R.id.split_view).setVisibility(View.GONE);
        ImageView backImage = topbar.findViewById(R.id.topbar_left_action_image);
        TextView titleText = topbar.findViewById(R.id.topbar_title);
        backImage.setImageResource(R.drawable.icon_left_gray_arrow);
        titleText.setText(R.string.buy_no_ad_fruit);
        titleText.setTextColor(getResources().getColor(R.color.color_6D3F02));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView fruitImage = findViewById(R.id.iv_fruit);
        productList = findViewById(R.id.rv_list);
        wechatPayLayout = findViewById(R.id.wechat_pay);
        aliPayLayout = findViewById(R.id.ali_pay);
        wechatPayIcon = findViewById(R.id.iv_wechat_pay);
        aliPayIcon = findViewById(R.id.iv_ali_pay);
        TextView submit = findViewById(R.id.tv_submit);
        description = findViewById(R.id.tv_des);
        scrollView = findViewById(R.id.scroll_view);

        // WeChat starts selected, so exactly one pay option is selected from the start and onClick
        // keeps it that way.
        wechatPayLayout.setSelected(true);
        aliPayLayout.setSelected(false);
        wechatPayIcon.setSelected(true);
        aliPayIcon.setSelected(false);
        networkErrorImage = findViewById(R.id.img_network_error_default);
        loadingProgress = findViewById(R.id.pbar_network_error_loading);

        wechatPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        submit.setOnClickListener(this);

        adapter = new BuyAdapter(this);
        // Grid of three columns, with 10 dp horizontal and vertical spacing supplied by the
        // decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(currentActivity, 3);
        SpacingDecoration spacingDecoration = new SpacingDecoration(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F), true);
        productList.addItemDecoration(spacingDecoration);
        productList.setLayoutManager(layoutManager);
        adapter.setListener(this);
        productList.setAdapter(adapter);
        // Starts the first product load; showProductList or showErrorState later replaces the
        // loading state.
        requestProductsIfIdle();

        // Registers for onPaySuccess, onPayError and onPayCancel; onDestroy removes the
        // registration to match.
        PayListenerUtils.getInstance().addListener(this);
        PayManager.getInstance().init(currentActivity);
        EventTracker.track(pageName, "view");
    }

    /**
     * Each answer either ends the flow, when the status is "3", or schedules another poll, so
     * failures and unknown statuses all retry until scheduleOrderPoll gives up.
     */
    public final void queryOrderStatus(final String orderId) {

        Api.getPayServiceStatic().getOrderStatus(orderId).enqueue(new BaseApiListener<OrderStatus>() {
            @Override
            public void onApiSuccess(OrderStatus orderStatus) {
                // A missing body or an empty status counts as "not yet known" and is retried
                // rather than treated as failure.
                if (orderStatus == null || TextUtils.isEmpty(orderStatus.status)) {
                    scheduleOrderPoll(orderId);
                    return;
                }
                // status "3" marks the order as paid
                if ("3".equals(orderStatus.status)) {
                    EventTracker.track(pageName, "pay.success");
                    hideLoading();
                    paying = false;
                    // Records the purchase in the shared purchase state so other screens see it
                    // immediately, before this screen closes.
                    PurchaseStateManager.getInstance().setPurchased(true);
                    paySucceeded = true;
                    ToastUtil.showToast(R.string.pay_success);
                } else {
                    scheduleOrderPoll(orderId);
                }

            }

            @Override
            public void onApiFailure(ApiErrorMessage responseBody) {
                scheduleOrderPoll(orderId);
            }

        });
    }

    /**
     * Guards against duplicate requests while one is in flight.
     */
    public final void requestProductsIfIdle() {
        if (loadingProducts) {
            return;
        }
        requestProducts();
    }

    @Override
    public void bindItem(View view, ProductsListBean payItemBean, int position) {
        // Called by the adapter when a product is tapped; the selection highlight and the product
        // used for the order move together.
        selectedItem = payItemBean;
        adapter.setSelectedPosition(position);
        String id = String.valueOf(selectedItem.getId());
        String price = String.valueOf(selectedItem.getAmount());
        String s = String.valueOf(selectedItem.getMonths());
        EventTracker.track(pageName, "orderId=" + id + ",price=" + price + ",number=" + s);

    }

    /**
     * On the first successful load it fills the empty grid and selects index 0. Later loads only
     * replace the items and keep the current selection.
     */
    public final void requestProducts() {
        loadingProducts = true;
        Api.getPayServiceStatic().getProducts().enqueue(new BaseApiListener<List<ProductsListBean>>() {
            @Override
            public void onApiSuccess(List<ProductsListBean> products) {
                loadingProducts = false;
                try {
                    // An empty or null list shows the error state even if earlier products are on
                    // screen.
                    if (products == null || products.size() == 0) {
                        showErrorState();
                    }
                    if (products != null && products.size() > 0) {
                        // An empty adapter means this is the first load, so visibility is switched
                        // from loading to content here.
                        if (adapter.getItemCount() == 0) {
                            showProductList(products);
                            // The goods answer names no selected index: the first product is taken.
                            int index = 0;
                            if (index >= 0 && index < products.size()) {
                                adapter.setSelectedPosition(index);
                                selectedItem = products.get(index);
                            } else {
                                adapter.setSelectedPosition(0);
                                selectedItem = products.get(0);
                            }
                        } else {
                            refreshProductList(products);
                        }
                    }
                    // The goods answer (a plain list) carries no introductions, so the description
                    // keeps its text.

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage responseBody) {
                try {
                    // Failure shows the server message; the error state replaces content only when
                    // nothing has been loaded yet.
                    ToastUtil.showMessage(responseBody.getMessage());
                    if (adapter.getItemCount() == 0) {
                        showErrorState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Re-checks the order status one second later, giving up after five attempts
    public final void scheduleOrderPoll(final String orderId) {

        // Created lazily on the first poll and reused, bound to the looper of the thread that
        // first schedules one.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (pollCount < 5) {
                    queryOrderStatus(orderId);
                } else {
                    hideLoading();
                    paying = false;
                    ToastUtil.showToast(R.string.pay_failed_contact_customer_service);
                }
                // Counted after the check: runs with pollCount 0 to 4 re-query, so with the first
                // query a payment gets six status checks; the run with pollCount 5 gives up.
                pollCount++;
            }
        }, 1000L);
    }

    /**
     * An empty text keeps the current description instead of blanking it.
     */
    public final void setDescription(String introductions) {
        if (!TextUtils.isEmpty(introductions)) {
            description.setText(introductions);
        }
    }

    /**
     * Makes the grid and scroll view visible and hides the spinner, the error image and both their
     * parent containers.
     */
    public final void showProductList(List<ProductsListBean> dataBeans) {
        adapter.replaceItems(dataBeans);
        productList.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.GONE);
        ((ViewGroup) networkErrorImage.getParent()).setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
    }

    public final void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        ((View) loadingProgress.getParent()).setVisibility(View.VISIBLE);
    }

    public final void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * payType is the server code, "1" for WeChat and "2" for Alipay; the readable name is only
     * used for the tracking tag.
     */
    public final void startPayment(final String payType) {
        showLoading();//开始支付,显示loading
        String payTypeStr = "wechat";
        // endsWith on "1" is true for "1" and also for "", so both are tagged wechat, while "2" is
        // tagged alipay.
        if ("1".endsWith(payType)) {
            payTypeStr = "wechat";
        } else {
            payTypeStr = "alipay";
        }
        Map<String, Object> tags = new TrackerBE.Builder().add("type", "pay.type=" + payTypeStr).build();
        EventTracker.track(pageName, "pay.click", tags);
        // Needs a non-null selectedItem, which onClick checks before calling. The order number
        // from the reply is stored before PayManager starts the payment, so the later callbacks
        // can query it.
        Api.getPayServiceStatic().createOrder(String.valueOf(selectedItem.getId()), payType, null).enqueue(new BaseApiListener<OrderInfoNewBean>() {
            @Override
            public void onApiSuccess(OrderInfoNewBean orderInfoBean) {
                hideLoading();

                // A reply without an order number cannot be paid or polled, so it is reported as a
                // failed payment.
                if (orderInfoBean != null && !TextUtils.isEmpty(orderInfoBean.no)) {
                    orderId = orderInfoBean.no;
                    PayManager.getInstance().pay(currentActivity, orderInfoBean);
                } else {
                    ToastUtil.showToast(R.string.pay_failed);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage responseBody) {
                hideLoading();
                ToastUtil.showToast(R.string.pay_failed);
            }

        });
    }

    @Override
    public void onClick(View view) {
        // The two pay-option cases keep the layouts and icons in step, so isSelected on the layout
        // gives the chosen method at submit.
        switch (view.getId()) {
            case R.id.wechat_pay: {
                wechatPayLayout.setSelected(true);
                aliPayLayout.setSelected(false);
                wechatPayIcon.setSelected(true);
                aliPayIcon.setSelected(false);
                break;
            }
            case R.id.ali_pay: {
                wechatPayLayout.setSelected(false);
                aliPayLayout.setSelected(true);
                wechatPayIcon.setSelected(false);
                aliPayIcon.setSelected(true);
                break;
            }
            case R.id.tv_submit: {
                if (selectedItem == null) {
                    ToastUtil.showToast(R.string.please_select_product);
                    return;
                }
                // Ignores a second submit while a payment is in progress.
                if (paying) {
                    return;
                }
                // Resets the retry budget before a new order, so earlier polling does not cut this
                // one short.
                pollCount = 0;
                // "1" is WeChat and "2" is Alipay; "" appears only if neither is selected.
                String payType = wechatPayLayout.isSelected() ? "1" : (aliPayLayout.isSelected() ? "2" : "");
                // Product id 0 is rejected as no real product, in the same way as no selection.
                if (selectedItem == null || selectedItem.getId() == 0) {
                    ToastUtil.showToast(R.string.please_select_product);
                    return;
                }
                startPayment(payType);
                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayListenerUtils.getInstance().removeListener(this);
        // Lets PayManager drop the payment in progress when the screen goes away.
        PayManager.getInstance().payCancel();
        // Posts PaySuccessEvent only on destroy, so listeners hear of the purchase once the user
        // leaves this screen.
        if(paySucceeded){
            EventBus.getDefault().post(new PaySuccessEvent());
        }
    }

    /**
     * Same path as onPaySuccess: a pay callback event starts status polling for the current order
     * if one exists.
     */
    public void onEventMainThread(PayCallbackEvent event) {
        if (!TextUtils.isEmpty(orderId)) {
            showLoading();
            queryOrderStatus(orderId);
        }
    }

    @Override
    public void onPaySuccess(String payType) {

        // The client's success signal is not trusted alone; the server status decides, through
        // queryOrderStatus.
        if (!TextUtils.isEmpty(orderId)) {
            showLoading();
            queryOrderStatus(orderId);
        }
    }

    @Override
    public void onPayError(String errorMsg) {
        // Shows a failure toast only; orderId and the loading state are left as they are.
        ToastUtil.showToast(R.string.pay_failed);
    }

    @Override
    public void onPayCancel() {
        // With no order created there is nothing to cancel, and no toast is shown either.
        if (TextUtils.isEmpty(orderId))
            return;

        // Cancellation runs as a background request with empty callbacks, so its result never
        // changes the UI.
        Api.getPayServiceStatic().cancelOrder(orderId).enqueue(new BaseApiListener<Void>() {
            @Override
            public void onApiSuccess(Void aVoid) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage responseBody) {

            }

        });

        // The cancel toast appears right away and does not wait for the server's reply.
        ToastUtil.showToast(R.string.pay_cancel);
    }

}

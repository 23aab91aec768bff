/*
 * Runs the membership purchase screen: it loads the product list into a two-column grid, shows the
 * user's membership or login state in a header, and turns the chosen product and payment method
 * into an order. Opening the screen fills the views, then fetches products and user info in
 * parallel. Submitting creates an order on the server, hands it to PayManager, and gets the result
 * back through the PayResultListener callbacks. A paid order is confirmed by polling its status,
 * which then posts PaySuccessEvent and refreshes the user. Shared static fields carry tracking
 * context and a pending-payment flag across instances.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.OrderStatus;
import com.lorvevia.ergedd.data.ProductsListBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.pay.OrderInfoNewBean;
import com.lorvevia.ergedd.pay.PayListenerUtils;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.pay.PayResultListener;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.BuyAdapter;
import com.lorvevia.ergedd.util.decoration.SpacingDecoration;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import app.core.AppContextHolder;
import app.common.core.config.AgreementLinks;
import app.event.LoginResultEvent;
import com.lorvevia.ergedd.data.PaySuccessEvent;
import app.common.core.track.buy.BuyTrackInfo;
import app.state.AppState;
import app.course.listener.ItemBinder;
import app.util.DeviceInfo;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.AppUtils2;
import app.common.core.util.SpanTextUtils;
import app.util.ToastUtil;
import app.util.LoginManager;

import java.util.List;

/**
 * Registered as a route so the screen can be opened by path as well as through start().
 */
@Route(path = "/home/purchaseVipPage")
public class PurchaseActivity extends UIBaseActivity implements View.OnClickListener,
        ItemBinder<ProductsListBean>, PayResultListener {
    public TextView userNameText;
    public ImageView headerImage;
    public TextView vipExpireText;
    public RecyclerView productList;
    public LinearLayout wechatPayLayout;
    public LinearLayout aliPayLayout;
    public ImageView wechatPayIcon;
    public ImageView aliPayIcon;
    public BuyAdapter buyAdapter;
    /**
     * Used as the log tag in preLoginAfterAuth.
     */
    public String tag = "vip";
    /**
     * The product the next order is created for; it is set to the first item after products load
     * and replaced on each item tap.
     */
    public ProductsListBean selectedProduct;
    public String albumId;
    public TextView buySelectPrice;
    /**
     * Stops a second product request while one is in flight; it is set in loadProducts and cleared
     * only in that request's success callback.
     */
    public boolean loadingProducts;
    /**
     * Guards loadUserInfo so overlapping calls make only one request.
     */
    public boolean fetchingUser;
    public ImageView networkErrorImage;
    public ProgressBar progressBar;
    public View topBar;
    /**
     * Number of the last order created; pay callbacks ignore results while it is empty, which ties
     * them to an order this screen made.
     */
    public String currentOrderNo;

    /**
     * Posts the delayed order-status retries back onto the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so they outlive this instance; onResume uses them to start a longer status poll.
     * onCreate and startPay reset both.
     */
    public static String pendingPayData;
    public static boolean payPending;

    /**
     * When false, a successful login event goes on to start payment; paths that only want the user
     * to log in set it to true first.
     */
    public boolean awaitingLogin = false;
    public View containerUser;
    public View unLoginVipView;
    public TextView clickLoginText;
    public TextView loginPurchaseText;
    public ImageView unLoginHeader;
    public View containerHead;
    public View statusBarView;
    public View vipSignIcon;
    public NestedScrollView scrollView;
    public View yellowCircleBg;
    public View buySelectLayout;
    public TextView buySelectText;

    // Fades the top bar and status bar background in as the header scrolls out of view.
    public final void updateTopBarAlpha(int oldScrollY, int scrollY) {
        // The alpha follows where the yellow header background sits in the window. Example with a
        // 100 px top bar and a 400 px header: at circleY -150 the alpha is 150 / 300 * 255, which
        // is 127 after truncation.
        int topBarH = topBar.getMeasuredHeight();
        int headH = yellowCircleBg.getMeasuredHeight();
        int[] size = new int[2];
        yellowCircleBg.getLocationInWindow(size);
        int circleY = size[1];
        // While the header is still below the window top, both backgrounds start out fully
        // transparent; a header inside the top bar's height is then reset by the block below.
        if (circleY >= 0) {
            topBar.getBackground().mutate().setAlpha(0);
            statusBarView.getBackground().mutate().setAlpha(0);
        }
        // In the transition band from topBarH down to -(headH - topBarH), alpha grows with
        // distance from the window top. Both scroll directions apply the same value, and a
        // zero-change scroll leaves it untouched.
        if (circleY < topBarH && circleY >= -(headH -
                topBarH)) {
            int alpha = (int) ((Math.abs(circleY) * 1.0 / ((headH - topBarH) * 1.0)) * 255);
            if (scrollY > oldScrollY) {
                topBar.getBackground().mutate().setAlpha(alpha);
                statusBarView.getBackground().mutate().setAlpha(alpha);
            } else if (scrollY < oldScrollY) {
                topBar.getBackground().mutate().setAlpha(alpha);
                statusBarView.getBackground().mutate().setAlpha(alpha);
            }
        }
        // Once the header has scrolled past the band, both bars stay fully opaque.
        if (circleY < -(headH - topBarH)) {
            topBar.getBackground().mutate().setAlpha(255);
            statusBarView.getBackground().mutate().setAlpha(255);
        }
    }

    /**
     * Gender 1 gives the boy avatar and 0 the girl one; any other value, or no current device,
     * keeps the neutral avatar.
     */
    public final int getDefaultAvatarResId() {
        Device device = Device.getCurrent();
        int resId = R.drawable.icon_normal_avatar;
        if (device == null) {
            return resId;
        }
        if (device.getGender() == 1) {
            resId = R.drawable.icon_normal_avatar_boy;
        } else if (device.getGender() == 0) {
            resId = R.drawable.icon_normal_avatar_girl;
        }
        return resId;
    }

    /**
     * On success the quick-login screen opens; on failure it falls back to phone-number
     * verification. Both are called with 0.
     */
    public void preLoginAfterAuth() {
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                Log.d(tag, "启动授权页再预登录-预登录成功");
                ELoginActivity.start(currentActivity, 0);
            }

            @Override
            public void onFailure(String msg) {
                Log.e(tag, "启动授权页再预登录-预登录失败 msg" + msg);
                PhoneNumberVerifyActivity.launchDefault(currentActivity, 0);
            }
        });
    }

    /**
     * Used when no products can be shown. The bottom selection bar and scroll content are hidden,
     * and the progress bar's parent is made visible while the bar itself stays hidden.
     */
    public final void showErrorState() {
        networkErrorImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        ((ViewGroup) progressBar.getParent()).setVisibility(View.VISIBLE);
        buySelectLayout.setVisibility(View.GONE);
    }

    public final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * onCreate must set statusBarView before this runs, because its background alpha is reset
     * here.
     */
    public final void initViews() {
        topBar = findViewById(R.id.top_bar);
        topBar.setBackgroundResource(R.color.color_F4DB93);
        // mutate() gives this view its own drawable, so changing its alpha does not change other
        // users of the same colour resource.
        topBar.getBackground().mutate().setAlpha(0);
        statusBarView.getBackground().mutate().setAlpha(0);
        findViewById(R.id.split_view).setVisibility(View.GONE);

        ImageView topBarBack = topBar.findViewById(R.id.topbar_left_action_image);
        TextView topTitle = topBar.findViewById(R.id.topbar_title);
        topBarBack.setImageResource(R.drawable.purchase_icon_title_back);
        topTitle.setText(R.string.purchase_vip);
        topTitle.setTextColor(getResources().getColor(R.color.color_FF6F2B));
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        topTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        topBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        productList = findViewById(R.id.rv_list);
        wechatPayLayout = findViewById(R.id.wechat_pay);
        aliPayLayout = findViewById(R.id.ali_pay);
        wechatPayIcon = findViewById(R.id.iv_wechat_pay);
        aliPayIcon = findViewById(R.id.iv_ali_pay);
        TextView submitButton = findViewById(R.id.tv_submit);
        scrollView = findViewById(R.id.scroll_view);
        containerHead = findViewById(R.id.container_head);
        headerImage = findViewById(R.id.iv_header);
        userNameText = findViewById(R.id.tv_user_name);
        vipExpireText = findViewById(R.id.tv_vip_expiration_time);
        unLoginVipView = findViewById(R.id.un_login_vip_statue);
        vipSignIcon = findViewById(R.id.iv_vip_sign);
        containerUser = findViewById(R.id.container_user);
        unLoginHeader = findViewById(R.id.iv_un_login_vip_header);
        clickLoginText = findViewById(R.id.tv_click_login);
        loginPurchaseText = findViewById(R.id.tv_login_purchase_vip);
        yellowCircleBg = findViewById(R.id.yellow_circle_bg);
        buySelectLayout = findViewById(R.id.buy_select_lay);
        buySelectText = findViewById(R.id.buy_select_txt);
        buySelectPrice = findViewById(R.id.buy_select_price);
        TextView tvTextDes2 = findViewById(R.id.tv_text_des2);
        TextView tvTextDes3 = findViewById(R.id.tv_text_des3);
        // WeChat Pay is the default payment method; the layout and its icon are always selected as
        // a pair.
        wechatPayLayout.setSelected(true);
        aliPayLayout.setSelected(false);
        wechatPayIcon.setSelected(true);
        aliPayIcon.setSelected(false);
        networkErrorImage = findViewById(R.id.img_network_error_default);
        progressBar = findViewById(R.id.pbar_network_error_loading);
        wechatPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The adapter, layout manager and item listener are set before the product request starts,
        // because its callback fills buyAdapter.
        buyAdapter = new BuyAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(currentActivity, 2);
        productList.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(8f), DensityUtils.dp2px(8f), true));
        productList.setLayoutManager(layoutManager);
        buyAdapter.setListener(this);
        productList.setAdapter(buyAdapter);
        // Fills the header from the cached user right away; loadUserInfo below refreshes it from
        // the server.
        updateUserInfo(User.getCurrent());
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTopBarAlpha(oldScrollY,scrollY);
            }
        });
        initAgreementLinks(tvTextDes2);
        initFeedbackLink(tvTextDes3);
        loadProductsIfNeeded();
        // Registers for pay results; onDestroy removes this listener again.
        PayListenerUtils.getInstance().addListener(this);
        PayManager.getInstance().init(currentActivity);
        loadUserInfo();
    }

    /**
     * Polls the order until the server reports it as paid, giving retry more attempts 3000 ms
     * apart. With retry 5 there are at most six queries over about 15 s. The failure reports below
     * are sent whatever report is set to.
     */
    public final void queryOrderStatus(String orderNo, int retry, boolean report, String payData) {
        Api.getPayServiceStatic().getOrderStatus(orderNo).enqueue(new BaseApiListener<OrderStatus>() {
            @Override
            public void onApiSuccess(OrderStatus orderStatus) {
                // A null status counts the same as unpaid.
                if (orderStatus == null || !orderStatus.paid) {
                    if (retry > 0) {
                        mainHandler.postDelayed(() -> queryOrderStatus(orderNo, retry - 1, report, payData), 3000);
                    } else {
                        hideLoading();
                        ToastUtil.showToast(R.string.pay_failed_contact_customer_service);
                        reportBuyFailure(getString(R.string.pay_failed_contact_customer_service));
                    }
                    return;
                }
                // Paid: notify other screens through PaySuccessEvent, and reload the user so the
                // header shows the new membership.
                hideLoading();
                EventBus.getDefault().post(new PaySuccessEvent());
                loadUserInfo();
                ToastUtil.showToast(R.string.pay_success);
                if (report) {
                    reportBuySuccess(payData);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (retry > 0) {
                    mainHandler.postDelayed(() -> queryOrderStatus(orderNo, retry - 1, report, payData), 3000);
                    return;
                }
                hideLoading();
                String message = getString(R.string.pay_failed_contact_customer_service);
                // Shows the server's message when it has one, otherwise the generic
                // contact-support text.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    message = error.getMessage();
                }
                ToastUtil.showMessage(message);
                reportBuyFailure(message);
            }
        });
    }

    /**
     * Static tracking context (page, params, channel) used by every tracking event on this screen;
     * setTrackInfo fills it.
     */
    public static BuyTrackInfo trackInfo = new BuyTrackInfo();

    public final void loadProductsIfNeeded() {
        if (loadingProducts) {
            return;
        }
        loadProducts();
    }

    /**
     * A logged-in user's avatar loads with the gender default as placeholder; otherwise the
     * default is shown center-cropped. Any exception here is caught and ignored, leaving the image
     * as it was.
     */
    public void loadAvatar(ImageView imageView) {
        try {
            if (AppUtils2.isLoggedIn()) {
                ImageLoader.loadImageWithPlaceholder(User.getCurrent().avatar, imageView, true,
                        getDefaultAvatarResId());
            } else {
                ImageLoader.loadBitmapCenterCrop(imageView, getDefaultAvatarResId());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the tips text with a tappable feedback span. Logged-in users go straight to feedback.
     * Logged-out users with a network connection start the login flow with awaitingLogin set, so
     * the login event will not trigger a payment; offline, the tap does nothing.
     */
    public final void initFeedbackLink(TextView tv) {
        String feedBackStr = AppContextHolder.getApplication().getString(R.string.vip_purchase_warm_tips_adjust);
        String content = AppContextHolder.getApplication().getString(R.string.vip_purchase_warm_tips_3, feedBackStr);
        // A transparent highlight hides the tap highlight on the span; the LinkMovementMethod
        // below is what makes spans respond to taps.
        tv.setHighlightColor(AppContextHolder.getApplication().getResources().getColor(R.color.transparent));
        CharSequence text = SpanTextUtils.buildClickText(AppContextHolder.getApplication(), content, AgreementLinks.FEEDBACK,
                feedBackStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils2.isLoggedIn()) {
                            FeedbackActivity.start(currentActivity);
                        } else if (!AppUtils2.isNoNetwork(currentActivity)) {
                            AppState.setCatalogTail("feedback_mine");
                            awaitingLogin = true;
                            preLoginAfterAuth();
                        }
                    }
                });
        tv.setText(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the tips text with the two agreement names inserted and linked to their agreement
     * pages.
     */
    public final void initAgreementLinks(TextView textView) {
        String memeber_agreement_str = AppContextHolder.getApplication().getString(R.string.vip_purchase_warm_tips_members_agreement);
        String renew_agreement_str = AppContextHolder.getApplication().getString(R.string.vip_purchase_warm_tips_automatic_renewal_agreements);
        String text2 = AppContextHolder.getApplication().getString(R.string.vip_purchase_warm_tips_2, memeber_agreement_str, renew_agreement_str);
        textView.setHighlightColor(AppContextHolder.getApplication().getResources().getColor(R.color.transparent));
        CharSequence text2Span = SpanTextUtils.buildLinkText(AppContextHolder.getApplication(), text2, AgreementLinks.MEMBERS_AGREEMENT,
                AgreementLinks.RENEWAL_AGREEMENT, memeber_agreement_str, renew_agreement_str);
        textView.setText(text2Span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void bindItem(View v, ProductsListBean product, int position) {
        selectedProduct = product;
        buyAdapter.setSelectedPosition(position);
        updateSelectionText(product);
    }

    /**
     * The album id is added only when non-empty; otherwise albumId reads as null in onCreate and
     * createOrder sends null.
     */
    public static void start(Context context, String album_id) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        if (!TextUtils.isEmpty(album_id)) {
            intent.putExtra("intent_album_id", album_id);
        }
        context.startActivity(intent);
    }

    /**
     * Checks the preconditions and then creates the order. Alipay needs its app installed on the
     * device, and the check happens before an order exists.
     */
    public final void startPay() {
        if (selectedProduct == null) {
            ToastUtil.showToast(R.string.please_select_product);
            return;
        }
        // "1" is WeChat Pay, "2" is Alipay
        String payType = "";
        if (wechatPayLayout.isSelected()) {
            payType = "1";
        } else if (aliPayLayout.isSelected()) {
            if (!DeviceInfo.isPackageInstalled("com.eg.android.AlipayGphone")) {
                ToastUtil.showToast(R.string.no_install_alipay);
                return;
            }
            payType = "2";
        }
        final String finalPayType = payType;
        if (selectedProduct == null) {
            ToastUtil.showToast(R.string.please_select_product);
        }
        // Clears any earlier pending-payment state so onResume does not poll again for an old
        // order.
        payPending = false;
        pendingPayData = "";
        createOrder(finalPayType);
    }

    /**
     * An empty or null list counts as an error. A non-empty one is shown with its first product
     * preselected, so submitting works without a tap.
     */
    public final void loadProducts() {
        loadingProducts = true;
        Api.getPayServiceStatic().getProducts().enqueue(new BaseApiListener<List<ProductsListBean>>() {
            @Override
            public void onApiSuccess(List<ProductsListBean> response) {
                loadingProducts = false;
                try {
                    if (response == null || response.size() == 0) {
                        showErrorState();
                        return;
                    }
                    showProducts(response);
                    buyAdapter.setSelectedPosition(0);
                    selectedProduct = response.get(0);
                    updateSelectionText(selectedProduct);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                try {
                    ToastUtil.showMessage(errorMessage.getMessage());
                    // The error state is shown only when nothing is listed yet; an already-filled
                    // list stays visible.
                    if (buyAdapter.getItemCount() == 0) {
                        showErrorState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing for logged-out users or while a fetch is running. Either outcome clears the
     * flag, redraws the header and hides the spinner; on failure the header uses the cached
     * User.getCurrent().
     */
    public final synchronized void loadUserInfo() {
        if (!AppUtils2.isLoggedIn()) {
            return;
        }
        if (fetchingUser) {
            return;
        }
        fetchingUser = true;
        showLoading();
        LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                fetchingUser = false;
                updateUserInfo(user);
                hideLoading();
            }

            @Override
            public void onFailure(ApiErrorMessage error) {
                fetchingUser = false;
                updateUserInfo(User.getCurrent());
                hideLoading();
            }
        });
    }

    /**
     * Hides both the error image's and the progress bar's containers, then shows the list, scroll
     * view and bottom selection bar.
     */
    public final void showProducts(List response) {
        buyAdapter.replaceItems(response);
        productList.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.GONE);
        ((ViewGroup) networkErrorImage.getParent()).setVisibility(View.GONE);
        ((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
        buySelectLayout.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The payment method is stored only in the selected state of these views; startPay, submit
        // and the login event read it back from wechatPayLayout and aliPayLayout.
        switch (v.getId()) {
            case R.id.wechat_pay:
                wechatPayLayout.setSelected(true);
                aliPayLayout.setSelected(false);
                wechatPayIcon.setSelected(true);
                aliPayIcon.setSelected(false);
                break;
            case R.id.ali_pay:
                wechatPayLayout.setSelected(false);
                aliPayLayout.setSelected(true);
                wechatPayIcon.setSelected(false);
                aliPayIcon.setSelected(true);
                break;
            case R.id.tv_submit:
                // The type is "1" when WeChat is selected and "2" otherwise.
                String payType = wechatPayLayout.isSelected() ? "1" : "2";
                if (AppUtils2.isLoggedIn()) {
                    payWithLogin(payType);
                } else {
                    // Set to false so that, after a successful login, onEventMainThread goes on to
                    // start this payment.
                    awaitingLogin = false;
                    AppState.setCatalogTail("openvip_vip");
                    preLoginAfterAuth();
                    TrackSdk.onEvent("buy", "vip_click", "notlogin",
                            trackInfo.getParams(),
                            trackInfo.getChannel(), payType, selectedProduct != null ? selectedProduct.getAmount() + "" : "");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_layout);
        // Resets the static pending-payment state, which may be left over from an earlier
        // instance.
        payPending = false;
        pendingPayData = "";
        albumId = getIntent().getStringExtra("intent_album_id");
        statusBarView = findViewById(R.id.status_bar_view);
        // The status bar spacer is sized to the real status bar height and given the top bar's
        // colour, so both fade together in updateTopBarAlpha.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                statusBarView.getLayoutParams();
        params.height = ImmersionBar.getStatusBarHeight(this);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundResource(R.color.color_F4DB93);
        initStatusBar();
        initViews();
        TrackSdk.onEvent("buy", "vip_show", trackInfo.getPage(), trackInfo.getParams(), trackInfo.getChannel());
    }

    /**
     * Writes the static trackInfo, which is shared by all instances and read by every tracking
     * call here.
     */
    public static void setTrackInfo(String page, String params,String channelParam) {
        trackInfo.setPage(page);
        trackInfo.setParams(params);
        trackInfo.setChannel(channelParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        awaitingLogin = false;
        // Unregisters the pay listener and cancels any payment in progress, so no callbacks reach
        // a destroyed screen.
        PayListenerUtils.getInstance().removeListener(this);
        PayManager.getInstance().payCancel();
    }

    /**
     * The greenrobot EventBus convention calls onEventMainThread on the main thread. After a
     * successful login, payment starts only for the submit path (awaitingLogin false); other login
     * paths only redraw the header.
     */
    public void onEventMainThread(LoginResultEvent event) {
        hideLoading();
        if (event.success) {
            updateUserInfo(User.getCurrent());
            if (!awaitingLogin) {
                payWithLogin(wechatPayLayout.isSelected() ? "1" : "2");
            }
        } else {
            ToastUtil.showMessage("登录失败");
        }
    }

    @Override
    public void onPayCancel() {
        // Ignored when no order has been created.
        if (TextUtils.isEmpty(currentOrderNo)) {
            return;
        }
        String message = getString(R.string.pay_cancel);
        ToastUtil.showMessage(message);
        reportBuyFailure(message);
    }

    @Override
    public void onPayError(String errorMsg) {
        // An empty error message is ignored without a toast or a report.
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        ToastUtil.showMessage(errorMsg);
        reportBuyFailure(errorMsg);
    }

    @Override
    public void onPaySuccess(String payData) {
        // Only a single status query runs here (retry 0, report false), and success is reported
        // right away with payData rather than after the query answers.
        if (TextUtils.isEmpty(currentOrderNo)) {
            return;
        }
        showLoading();
        queryOrderStatus(currentOrderNo, 0, false, payData);
        reportBuySuccess(payData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses a longer poll (five retries) that reports success itself, and clears pendingPayData
        // after passing it on.
        if (payPending) {
            payPending = false;
            showLoading();
            queryOrderStatus(currentOrderNo, 5, true, pendingPayData);
            pendingPayData = "";
        }
    }

    public void payWithLogin(String pay_type) {
        // The click event below is tracked even when startPay returns early because of a missing
        // product or a missing Alipay app.
        startPay();
        TrackSdk.onEvent("buy", "vip_click", String.format("login_%s", selectedProduct != null ?
                        selectedProduct.getTitle() :
                        ""), trackInfo.getParams(),
                trackInfo.getChannel(), pay_type,
                selectedProduct != null ? selectedProduct.getAmount() + "" : "");
    }

    public final void initStatusBar() {
        // Dark status bar icons, so they stay readable on the light top bar colour.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Sends the product id, pay type and optional album id to the server. A returned order number
     * is stored before PayManager takes over, so the pay callbacks that follow are accepted.
     */
    public final void createOrder(String payType) {
        showLoading();
        Api.getPayServiceStatic().createOrder(String.valueOf(selectedProduct.getId()), payType,
                albumId).enqueue(new BaseApiListener<OrderInfoNewBean>() {
            @Override
            public void onApiSuccess(OrderInfoNewBean response) {
                hideLoading();
                // A response without an order number shows the generic pay-failed toast but is not
                // reported as a failure.
                if (response == null || TextUtils.isEmpty(response.no)) {
                    ToastUtil.showToast(R.string.pay_failed);
                    return;
                }
                currentOrderNo = response.no;
                PayManager.getInstance().pay(currentActivity, response);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                hideLoading();
                String message = getString(R.string.pay_failed);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    message = error.getMessage();
                }
                ToastUtil.showMessage(message);
                reportBuyFailure(message);
            }
        });
    }

    /**
     * The label is "login_" plus the product title, or just "login_" when nothing is selected. The
     * amount is sent as a string, or empty when no product is selected.
     */
    public final void reportBuyFailure(String error) {
        TrackSdk.onEvent("buy", "vip_buy_fail", String.format("login_%s", selectedProduct != null ? selectedProduct.getTitle() : ""),
                trackInfo.getParams(), trackInfo.getChannel(), error, selectedProduct != null ? selectedProduct.getAmount() + "" : "");
    }

    /**
     * Callers pass the pay callback's payData as payType, and it is sent in the event's pay-type
     * position.
     */
    public final void reportBuySuccess(String payType) {
        TrackSdk.onEvent("buy", "vip_buy_success", String.format("login_%s", selectedProduct != null ? selectedProduct.getTitle() : ""),
                trackInfo.getParams(), trackInfo.getChannel(), payType, selectedProduct != null ? selectedProduct.getAmount() + "" : "");
        //上报pay完成数据
        AttributionSdk.getAttributionManger().trackOnce("day_7_pay_callback");
    }

    /**
     * The price shown is String.valueOf of the product amount.
     */
    public final void updateSelectionText(ProductsListBean product) {
        buySelectText.setText(getString(R.string.buy_select_txt, product.getTitle()));
        buySelectPrice.setText(AppUtils2.nullToEmpty(String.valueOf(product.getAmount())));
    }

    public final void updateUserInfo(User currentUser) {
        // The branch is chosen by the static User.isVip(), not by the argument. In the VIP branch
        // currentUser is read directly, so it must not be null there.
        if (User.isVip()) {
            containerUser.setVisibility(View.VISIBLE);
            containerHead.setVisibility(View.VISIBLE);
            unLoginVipView.setVisibility(View.GONE);
            loadAvatar(headerImage);
            userNameText.setText(AppUtils2.nullToEmpty(currentUser.nick_name));
            // With an empty expiry date the expiry text is left unchanged but still made visible.
            if (!TextUtils.isEmpty(currentUser.vip_expire_date)) {
                String text = getString(R.string.vip_expiration_time, AppUtils2.nullToEmpty(currentUser.vip_expire_date));
                vipExpireText.setText(text);
            }
            vipSignIcon.setVisibility(View.VISIBLE);
            vipExpireText.setVisibility(View.VISIBLE);
        } else {
            unLoginVipView.setVisibility(View.VISIBLE);
            containerHead.setVisibility(View.GONE);
            containerUser.setVisibility(View.GONE);
            vipExpireText.setVisibility(View.GONE);
            loadAvatar(unLoginHeader);

            // A logged-in non-VIP user sees their nickname and an upsell line, and the block is
            // not clickable. With no user, the block becomes a login prompt that sets
            // awaitingLogin, so logging in from here does not start a payment.
            if (currentUser != null) {
                clickLoginText.setText(AppUtils2.nullToEmpty(currentUser.nick_name));
                loginPurchaseText.setText(R.string.open_membership_enjoy_more_services);
                unLoginVipView.setOnClickListener(null);
            } else {
                clickLoginText.setText(R.string.click_login);
                loginPurchaseText.setText(R.string.login_purchase_vip);
                unLoginVipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        awaitingLogin = true;
                        AppState.setCatalogTail("openvip_vip");
                        preLoginAfterAuth();
                    }
                });
            }
        }
    }
}

/*
 * Web page screen, opened by route or by launch, that adds payment and activity event tracking on
 * top of BaseWebActivity. onCreate first lets the router fill the autowired fields, then falls
 * back to the plain intent extras written by launch. It then passes source and title to the base
 * class and loads the page. When source is "payment", a PayResultListener turns pay cancel, error,
 * success and click callbacks into tracking events. The static sParams supplies scene and model
 * values shared by every instance.
 */
package com.lorvevia.ergedd.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.pay.PayResultListener;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;

import de.greenrobot.event.EventBus;

import app.event.SmallLessonCloseEvent;
import app.model.TrackParams;
import app.router.Router;
import app.util.AppUtils2;
import app.util.EventLogger;
import app.util.ToastUtil;
import app.analytics.ErrorLogHelper;
import app.tracking.ViewClickTracker;

@Route(path = "/home/commonwebView")
public class CommonWebActivity extends BaseWebActivity {
    @Autowired(name = "url")
    public String url;
    @Autowired(name = "title")
    public String title;
    @Autowired(name = "source")
    public String source;
    @Autowired(name = "hideTitleBar")
    public boolean hideTitleBar;
    @Autowired(name = "hideStateBar")
    public boolean hideStateBar;
    /**
     * Static, so every instance reports the same channel, scene and model values.
     */
    public static TrackParams sParams = new TrackParams();
    public String extraContent;

    /**
     * Writes LAUNCH_URL and PARAM_TITLE rather than the routed keys, and onCreate reads them only
     * when the routed url or title is empty. A null context starts nothing.
     */
    public static void launch(final Context context, final String url, String title) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("LAUNCH_URL", url);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("PARAM_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Appends the stored experiment group to the event name: with Group "A", "vip_show" becomes
     * "vip_show_A". Any value other than A or B, including the empty default, leaves the name
     * unchanged.
     */
    public final String appendAbGroup(String event) {
        String group = ErrorLogHelper.getString("Group", "");
        if ("A".equals(group)) {
            return event + "_" + group;
        } else if ("B".equals(group)) {
            return event + "_" + group;
        }
        return event;
    }

    /**
     * The event carries the goods title prefixed with "login_" (just "login_" when the title is
     * empty), the scene and model from sParams, the error text, and the amount or an empty string.
     */
    public final void trackPayFail(String error) {
        /**
         * 【付费转化】
         */
        TrackSdk.onEvent(
                "ab_vipv1",
                appendAbGroup("vip_buy_fail"),
                String.format("login_%s", !TextUtils.isEmpty(getGoodsTitle()) ? getGoodsTitle() : ""),
                sParams.getSceneId(),
                sParams.getModel(),
                error,
                !TextUtils.isEmpty(getAmount()) ? getAmount() : "");
    }

    /**
     * Sends the same fields as trackPayFail with the order info in the error position, plus a
     * one-time attribution event.
     */
    public final void trackPaySuccess(String error) {
        TrackSdk.onEvent("ab_vipv1",
                appendAbGroup("vip_buy_success"),
                String.format("login_%s", !TextUtils.isEmpty(getGoodsTitle()) ? getGoodsTitle() : ""),
                sParams.getSceneId(),
                sParams.getModel(),
                error,
                !TextUtils.isEmpty(getAmount()) ? getAmount() : "");
        AttributionSdk.getAttributionManger().trackOnce("day_7_pay_callback");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before shouldInterceptScheme so that the routed url is the one
        // checked. When that call returns false, the rest of setup, including the page load, is
        // skipped.
        Router.getInstance().inject(this);
        if (!shouldInterceptScheme(url)) {
            return;
        }
        // With hideStateBar set, the status bar is hidden; otherwise the bar colors are set from
        // the three color resources.
        if (hideStateBar) {
            hideStatusBar();
        } else {
            applyBarColors(R.color.color_F7F7F7, R.color.white, R.color.color_242424);
        }
        ImageView back = findViewById(R.id.title_back);
        back.setImageResource(R.drawable.icon_vip_back);
        CommonTextView textView = findViewById(R.id.title_text);
        textView.setTextColor(getResources().getColor(R.color.color_242424));
        setTopBarVisible(hideTitleBar);
        // Every callback acts only when source is "payment". source is read when a callback runs,
        // so a value filled in from PARAM_SOURCE below also counts.
        setPayResultListener(new PayResultListener() {
            @Override
            public void onPayCancel() {
                if ("payment".equals(source)) {
                    String error = getString(R.string.pay_cancel);
                    ToastUtil.showMessage(error);
                    reportPayFail(CommonWebActivity.this, error);
                    EventLogger.onEvent("vip_buy_fail");
                }
            }

            @Override
            public void onPayError(String error) {
                // An empty error message is not reported.
                if ("payment".equals(source) && !TextUtils.isEmpty(error)) {
                    reportPayFail(CommonWebActivity.this, error);
                    EventLogger.onEvent("vip_buy_fail");
                }
            }

            @Override
            public void onPaySuccess(String orderInfo) {
                if ("payment".equals(source)) {
                    reportPaySuccess(CommonWebActivity.this, orderInfo);
                    EventLogger.onEvent("vip_buy_success");
                }
            }

            @Override
            public void onPayClick(String trackSource) {
                if ("payment".equals(source)) {
                    // Users who are not logged in get the label "notlogin " instead of the login_
                    // title.
                    TrackSdk.onEvent(
                            "ab_vipv1",
                            getVipClickEvent(CommonWebActivity.this, "vip_click"),
                            AppUtils2.isLoggedIn() ? String.format("login_%s", !TextUtils.isEmpty(getGoodsTitle()) ? getGoodsTitle() : "") : "notlogin ",
                            getTrackParams().getSceneId(),
                            getTrackParams().getModel(),
                            trackSource,
                            !TextUtils.isEmpty(getAmount()) ? getAmount() : "");
                    EventLogger.onEvent("vip_click");
                }
            }
        });
        // Fallbacks for intents built by launch: url, source and title come from the plain extras
        // only when the routed values are empty. extra_content and PARAM_ALBUM_ID are always read.
        if (getIntent() != null) {
            extraContent = getIntent().getStringExtra("extra_content");
            if (TextUtils.isEmpty(url)) {
                url = getIntent().getStringExtra("LAUNCH_URL");
            }
            extraParam = getIntent().getStringExtra("PARAM_ALBUM_ID");
            if (TextUtils.isEmpty(source)) {
                source = getIntent().getStringExtra("PARAM_SOURCE");
            }
            title = TextUtils.isEmpty(title) ? getIntent().getStringExtra("PARAM_TITLE") : title;
        }
        // Source and title are handed to the base class before loadPage runs.
        setSource(source);
        setActivityName(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // The page loads with extraContent, which is null when the intent lacks extra_content.
        loadPage(url, extraContent);
        // A payment page records vip_show with the A/B group suffix. Other pages record
        // activity_show with the title and source.
        if ("payment".equals(source)) {
            TrackSdk.onEvent(
                    "ab_vipv1",
                    appendAbGroup("vip_show"),
                    sParams.getChannel(),
                    sParams.getSceneId(),
                    sParams.getModel());
            EventLogger.onEvent("vip_show");
        } else {
            /**
             * 【活动场景】
             */
            TrackSdk.onEvent("activity", "activity_show", title, null, source);
        }
    }

    public static void reportPayFail(CommonWebActivity activity, String error) {
        activity.trackPayFail(error);
    }

    public static void reportPaySuccess(CommonWebActivity activity, String orderInfo) {
        activity.trackPaySuccess(orderInfo);
    }

    public static String getVipClickEvent(CommonWebActivity activity, String event) {
        return activity.appendAbGroup(event);
    }

    public static TrackParams getTrackParams() {
        return sParams;
    }

    @Override
    public void onDestroy() {
        // A page opened with source "small_lesson" announces its closing on the default EventBus.
        if ("small_lesson".equals(source)) {
            EventBus.getDefault().post(new SmallLessonCloseEvent());
        }
        super.onDestroy();
    }
}

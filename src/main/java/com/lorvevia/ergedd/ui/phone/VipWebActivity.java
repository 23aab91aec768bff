/*
 * Shows a VIP purchase page on top of BaseWebActivity and reports page, click, success and failure
 * events. onCreate takes route arguments first, then fills any that are still empty from the
 * LAUNCH_URL and PARAM_* extras. It then sets up the bars, registers a pay listener and loads the
 * page. Purchase events are sent only when source is "payment". Each is tagged with the AB group
 * and the scene and model in the static trackParams. When source is "small_lesson", destroying the
 * activity posts a close event on EventBus.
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

import com.bytedance.applog.AppLog;
import app.event.SmallLessonVipCloseEvent;
import app.model.TrackParams;
import app.router.Router;
import app.util.AppUtils2;
import app.util.EventLogger;
import app.util.ToastUtil;

@Route(path = "/home/vipwebView")
public class VipWebActivity extends BaseWebActivity {
    @Autowired(name = "url")
    public String url;
    public String extraContent;
    @Autowired(name = "title")
    public String title;
    @Autowired(name = "source")
    public String source;
    @Autowired(name = "hideTitleBar")
    public boolean hideTitleBar;
    @Autowired(name = "hideStateBar")
    public boolean hideStateBar;

    /**
     * Static, so every instance reads the same object, and it outlives each activity. A
     * setTrackParams call changes the tags on later events of any open instance.
     */
    public static TrackParams trackParams = new TrackParams();

    public static void setTrackParams(String channel, String sceneId, String model) {
        trackParams.setChannel(channel);
        trackParams.setSceneId(sceneId);
        trackParams.setModel(model);
    }

    /**
     * Uses the LAUNCH_URL and PARAM_* keys, not the route keys. onCreate reads them only where the
     * matching route field is empty. A null context starts nothing.
     */
    public static void launch(Context context, String launchUrl, String title, String albumId, String source) {
        if (context != null) {
            Intent intent = new Intent(context, VipWebActivity.class);
            intent.putExtra("LAUNCH_URL", launchUrl);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("PARAM_TITLE", title);
            intent.putExtra("PARAM_ALBUM_ID", albumId);
            intent.putExtra("PARAM_SOURCE", source);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the "Group" AB config, defaulting to "". Only "A" or "B" adds a suffix, so "vip_show"
     * in group B becomes "vip_show_B". Any other value, including empty, returns the title
     * unchanged.
     */
    public final String appendGroup(String title) {
        String abGp = AppLog.getAbConfig("Group", "");
        if ("A".equals(abGp)) {
            title = title + "_" + abGp;
        } else if ("B".equals(abGp)) {
            title = title + "_" + abGp;
        }
        return title;
    }

    /**
     * The label is "login_" plus the goods title, or just "login_" when the title is empty. The
     * pay type and reason are joined with an underscore, so pay type "card" and reason "cancel"
     * give "card_cancel".
     */
    public final void trackBuyFail(String reason) {
        TrackSdk.onEvent("ab_vipv1", appendGroup("vip_buy_fail"), String.format("login_%s", !TextUtils.isEmpty(getGoodsTitle()) ? getGoodsTitle() : ""),
                trackParams.getSceneId(), trackParams.getModel(), getPayType() + "_" + reason,
                !TextUtils.isEmpty(getAmount()) ? getAmount() : ""
        );
    }

    /**
     * Unlike trackBuyFail, the reason is passed unchanged. After the purchase event, it also calls
     * trackOnce for day_7_pay_callback.
     */
    public final void trackBuySuccess(String reason) {
        TrackSdk.onEvent("ab_vipv1", appendGroup("vip_buy_success"), String.format("login_%s", !TextUtils.isEmpty(getGoodsTitle()) ? getGoodsTitle() : ""),
                trackParams.getSceneId(), trackParams.getModel(), reason,
                !TextUtils.isEmpty(getAmount()) ? getAmount() : ""
        );

        AttributionSdk.getAttributionManger().trackOnce("day_7_pay_callback");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Route fields must be filled before shouldInterceptScheme reads url below.
        Router.getInstance().inject(this);

        // When shouldInterceptScheme returns false, onCreate stops here with no bar setup,
        // listener or page load. This check runs before the LAUNCH_URL fallback, so it sees only
        // the route url, which may be null.
        if (!this.shouldInterceptScheme(this.url)) {
            return;
        }

        if (hideStateBar) {
            this.hideStatusBar();
        } else {
            applyBarColors(R.color.color_F7F7F7, R.color.white, R.color.color_242424);
        }

        ((ImageView) this.findViewById(R.id.title_back)).setImageResource(R.drawable.icon_vip_back);
        ((CommonTextView) this.findViewById(R.id.title_text)).setTextColor(this.getResources().getColor(R.color.color_242424));
        this.setTopBarVisible(hideTitleBar);

        this.setPayResultListener(new PayResultListener() {
            @Override
            public void onPayCancel() {
                // The localized cancel text is shown as a toast and also used as the failure
                // reason.
                if ("payment".equals(source)) {
                    String cancel = VipWebActivity.this.getString(R.string.pay_cancel);
                    ToastUtil.showMessage(cancel);
                    trackBuyFailFor(VipWebActivity.this, cancel);
                    EventLogger.onEvent("vip_buy_fail");
                }

            }

            @Override
            public void onPayError(String payType) {
                if ("payment".equals(source)) {
                    // An error with an empty payType is neither tracked nor logged.
                    if (!TextUtils.isEmpty(payType)) {
                        trackBuyFailFor(VipWebActivity.this, payType);
                        EventLogger.onEvent("vip_buy_fail");
                    }
                }
            }

            @Override
            public void onPaySuccess(String payType) {
                if ("payment".equals(source)) {
                    trackBuySuccessFor(VipWebActivity.this, payType);
                    EventLogger.onEvent("vip_buy_success");
                }

            }

            @Override
            public void onPayClick(String payType) {
                if ("payment".equals(source)) {
                    // Logged-in users get "login_<goods title>" as the label; others get the fixed
                    // label "notlogin ".
                    TrackSdk.onEvent("ab_vipv1", appendGroup("vip_click"),
                            AppUtils2.isLoggedIn() ? String.format("login_%s", !TextUtils.isEmpty(getGoodsTitle()) ? getGoodsTitle() : "") : "notlogin ",
                            getTrackParams().getSceneId(), getTrackParams().getModel(), payType,
                            !TextUtils.isEmpty(getAmount()) ? getAmount() : ""
                    );

                    EventLogger.onEvent("vip_click");
                }

            }
        });
        // url, source and title are replaced only when empty. For example, a null route url with
        // LAUNCH_URL "x" becomes "x". extraParam is always overwritten, and becomes null when
        // PARAM_ALBUM_ID is absent.
        if (this.getIntent() != null) {
            this.extraContent = this.getIntent().getStringExtra("extra_content");
            if (TextUtils.isEmpty(this.url)) {
                this.url = this.getIntent().getStringExtra("LAUNCH_URL");
            }

            this.extraParam = this.getIntent().getStringExtra("PARAM_ALBUM_ID");
            if (TextUtils.isEmpty(this.source)) {
                this.source = this.getIntent().getStringExtra("PARAM_SOURCE");
            }

            this.title = TextUtils.isEmpty(this.title) ? this.getIntent().getStringExtra("PARAM_TITLE") : this.title;
        }

        // Passes the resolved values, after the fallbacks above.
        this.setSource(this.source);
        this.setActivityName(this.title);
        ((ImageView) this.findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                VipWebActivity.this.onBackPressed();
            }
        });
        // An empty title leaves whatever text titleText already holds.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleText.setText(this.title);
        }

        // url and extraContent may both be null here.
        this.loadPage(this.url, this.extraContent);

        // Payment pages report vip_show with channel, scene and model. Other pages send a generic
        // activity_show with the title and source, either of which may be null.
        if ("payment".equals(source)) {
            TrackSdk.onEvent("ab_vipv1", appendGroup("vip_show"), trackParams.getChannel(), trackParams.getSceneId(), trackParams.getModel());
            EventLogger.onEvent("vip_show");
        } else {
            TrackSdk.onEvent("activity", "activity_show", title, null, source);
        }
    }

    /**
     * Static forwarder that the anonymous pay listener uses to reach the instance method.
     */
    public static void trackBuySuccessFor(VipWebActivity activity, String payType) {
        activity.trackBuySuccess(payType);
    }

    public static void trackBuyFailFor(VipWebActivity activity, String reason) {
        activity.trackBuyFail(reason);
    }

    /**
     * Returns the shared static object itself, so changes through it affect every instance.
     */
    public static TrackParams getTrackParams() {
        return trackParams;
    }

    @Override
    public void onDestroy() {
        // Posts before super.onDestroy, while the activity is still intact.
        if ("small_lesson".equals(source)) {
            EventBus.getDefault().post(new SmallLessonVipCloseEvent());
        }
        super.onDestroy();
    }
}

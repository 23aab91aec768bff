/*
 * Shows one grade plan passed in through start() and, when the enter row is tapped, makes that
 * plan current and returns to the main screen. onCreate reads the intent extras, and initData then
 * sizes the image and fills the title, image and two text blocks from the plan. initData must run
 * before the show event is tracked, because it is what copies the plan code into planCode. When
 * the user is logged in, the plan is first fetched for the baby's age, and the screen only moves
 * on if that call succeeds. currentPlan is static, so every instance of this screen shares the
 * same plan.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.PlanDataBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import com.bytedance.applog.tracker.Tracker;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.VariantNameHelper;
import app.util.DeviceInfo;
import app.event.GradeSelectFinishEvent;
import app.event.GradeChangedEvent;
import app.util.AgeUtils;
import app.util.AppUtils2;
import app.util.ImageLoader;
import app.util.LoginManager;
import app.util.ToastUtil;

public class BabyLevelDetailActivity extends UIBaseActivity {

    @BindView(R.id.top_bar)
    public View topBar;
    @BindView(R.id.baby_level_detail_enter_layout)
    public LinearLayout enterMain;
    @BindView(R.id.baby_level_detail_grade)
    public TextView detailGrade;
    @BindView(R.id.baby_level_detail_image)
    public ImageView detailImage;
    @BindView(R.id.baby_level_detail_content1)
    public CommonTextView detailContent1;
    @BindView(R.id.baby_level_detail_content2)
    public CommonTextView detailContent2;
    @BindView(R.id.baby_level_detail_content1_layout)
    public LinearLayout content1Layout;
    @BindView(R.id.baby_level_detail_content2_layout)
    public LinearLayout content2Layout;


    /**
     * Set again from the intent on each onCreate and read by initData. It stays null when no plan
     * extra was given, and the screen then shows empty text.
     */
    public static PlanDataBean currentPlan;
    /**
     * 0 selects the light status bar style. Any other value selects white with black.
     */
    public int status = 0;
    /**
     * Starts as "" and is replaced only when a plan is present. The tracking label then reads
     * "grade_", and the saved grade code is left untouched.
     */
    public String planCode = "";
    /**
     * Passed to both tracking events as their source value. It is null if the caller put no "from"
     * extra in the intent.
     */
    public String source = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_level_detail);
        ButterKnife.bind(this);
        status = getIntent().getIntExtra("status",0);
        source = getIntent().getStringExtra("from");
        currentPlan = (PlanDataBean) getIntent().getSerializableExtra("data");
        if(status == 0) {
            applyLightStatusBar();
        }else {
            applyStatusBarColors(R.color.white,R.color.black);
        }
        initData();
        onDataReady();

        // Placed after initData so that planCode already holds the plan's code when the label is
        // built.
        TrackSdk.onEvent("ab_gradev1",
                VariantNameHelper.appendVariantSuffix("Group_grade", "grade_detail_show"),
                ("grade_" + planCode), null, source);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void onDataReady() {

    }

    public final void initData(){
        // Using the shorter screen side keeps the image size the same in portrait and landscape.
        int m = Math.min(DeviceInfo.getScreenWidth(this), DeviceInfo.getScreenHeight(this));
        // Keeps a 360:258 shape across the full width. For example, a 1080x1920 screen gives m =
        // 1080 and 1080 * 258 / 360 = 774 px. Multiplying before dividing avoids losing precision
        // to integer division.
        int imageHeight = m * 258 / 360;
        // -1 is MATCH_PARENT, so the image spans the parent's width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, imageHeight);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.baby_level_detail_grade_warn);
        layoutParams.topMargin = AppUtils2.dpToPx(30);
        detailImage.setLayoutParams(layoutParams);
        ImageView mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setImageResource(R.drawable.icon_vip_back);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });

        String grade = "";
        String image = "";
        String content1 = "";
        String content2 = "";

        // Without a plan, all four strings stay empty. The grade is then blank, no image loads,
        // and both content blocks are hidden.
        if (currentPlan != null){
            grade = currentPlan.title;
            planCode = currentPlan.code;
            image = currentPlan.icon;
            content1 = currentPlan.word1;
            content2 = currentPlan.word2;
        }
        detailGrade.setText(grade);
        // An empty icon skips loading entirely, so the view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(image)){
            ImageLoader.loadImageWithPlaceholder(image, detailImage, true, R.drawable.default_video_image);
        }
        // A missing text hides its whole row, not only the text, so no empty block is left behind.
        if (TextUtils.isEmpty(content1)){
            content1Layout.setVisibility(View.GONE);
        }else {
            detailContent1.setText(content1);
            content1Layout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(content2)){
            content2Layout.setVisibility(View.GONE);
        }else {
            detailContent2.setText(content2);
            content2Layout.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.baby_level_detail_enter_layout})
    public void clickEnterBtn(){
        // Logged-in users must first get the plan from the server. Guests go straight to the main
        // screen.
        if (AppUtils2.isLoggedIn()) {
            enterPlanWithBirthday();
        } else {
            enterMainAndFinish();
        }
    }

    public final void enterPlanWithBirthday() {
        // The plan is requested for the baby's age in whole years, taken from the birthday stored
        // on the current device.
        int ageYears = AgeUtils.getAgeYears(Device.getCurrent().getBirthday());
        LoginManager.fetchPlanInfo(ageYears, planCode, new BaseApiListener<User>() {
            @Override
            public void onApiSuccess(User response) {
                enterMainAndFinish();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the message is shown and the screen stays open, so the user can tap
                // again.
                ToastUtil.showMessage(errorMessage.getMessage());
            }
        });
    }

    /**
     * 跳转到首页
     */
    public final void enterMainAndFinish() {
        // Logs the click before leaving, using the same label format as the show event.
        TrackSdk.onEvent("ab_gradev1",
                VariantNameHelper.appendVariantSuffix("Group_grade", "grade_click"),
                ("grade_" + planCode), null, source);
        // An empty code never overwrites a grade code that was saved earlier.
        if (!TextUtils.isEmpty(planCode)) {
            AppPrefs.getInstance(AppContextHolder.getApplication()).
                    setGradeCode(planCode);
        }
        // The main screen is opened first. The two events then let other listeners react to the
        // grade change, and only then does this screen close.
        MainActivity.start(currentActivity);
        EventBus.getDefault().post(new GradeChangedEvent());
        EventBus.getDefault().post(new GradeSelectFinishEvent());
        finish();
    }

    /**
     * A null context is ignored and nothing starts. The extra keys must match the ones read in
     * onCreate.
     */
    public static void start(Context context,int status,PlanDataBean mPlan,String source) {
        if (null != context) {
            Intent i = new Intent(context, BabyLevelDetailActivity.class);
            i.putExtra("status",status);
            i.putExtra("data",mPlan);
            i.putExtra("from",source);
            context.startActivity(i);
        }
    }
}

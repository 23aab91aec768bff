/*
 * Shows the list of study plans from the user service so a level can be picked, and offers a login
 * entry when no one is logged in. start() passes a status and a source page as extras. onCreate
 * reads them, styles the status bar, builds the list in initViews, then initData shows the spinner
 * and calls fetchPlans. The async callback hides the spinner and either fills the adapter or shows
 * the error image. Status 0 is the forced-choice mode: the back arrow is hidden and the back key
 * is swallowed. The static fromPage is sent to every tracking call and to the detail screen.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.PlanDataBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.PlanAdapter;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.tracking.ViewClickTracker;
import app.event.GradeSelectFinishEvent;
import app.event.VisibleHolder;
import app.course.listener.ItemBinder;
import app.util.ToastUtil;
import app.util.AppUtils2;
import app.util.LoginManager;
import app.state.AppState;
import app.config.VariantNameHelper;

import java.util.List;

public class SelectBabyLevelActivity extends UIBaseActivity {

    /**
     * 0 selects forced-choice mode with a light status bar; any other value shows the back arrow
     * and uses white and black status bar colors.
     */
    public int status = 0;

    @BindView(R.id.top_bar)
    public View topBar;

    @BindView(R.id.baby_level_list)
    public RecyclerView leveList;

    @BindView(R.id.baby_level_account_layout)
    public LinearLayout levelBottomLayout;

    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;

    @BindView(R.id.img_network_error_default)
    public ImageView errorImage;

    @BindView(R.id.baby_level_target_warn)
    public CommonTextView targetWarn;

    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;

    public LinearLayoutManager layoutManager;
    public PlanAdapter planAdapter;

    /**
     * Static, so it is shared by all instances and outlives this screen; each onCreate overwrites
     * it with the "from" extra, which may be null.
     */
    public static String fromPage;

    /**
     * A null context silently does nothing; the two extras set here are read back in onCreate.
     */
    public static void start(Context context, int status, String from) {
        if (context != null) {
            Intent starter = new Intent(context, SelectBabyLevelActivity.class);
            starter.putExtra("status", status);
            starter.putExtra("from", from);
            context.startActivity(starter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_baby_level);
        ButterKnife.bind(this);
        // A missing extra falls back to 0, so a launch that does not go through start() lands in
        // forced-choice mode.
        status = getIntent().getIntExtra("status", 0);
        fromPage = getIntent().getStringExtra("from");
        if (status == 0) {
            applyLightStatusBar();
        } else {
            applyStatusBarColors(R.color.white, R.color.black);
        }
        // initViews must run first, since it creates planAdapter, which the fetch callbacks read.
        // Its hideLoading is then undone by showLoading in initData, so the spinner ends up
        // visible.
        initViews();
        initData();
        TrackSdk.onEvent("ab_gradev1", VariantNameHelper.appendVariantSuffix(
                "Group_grade",
                "grade_show"), null, null, fromPage);
    }

    public final void showErrorState() {
        // INVISIBLE keeps the login bar's space in the layout, while GONE removes the list from
        // the layout entirely.
        levelBottomLayout.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // The spinner's parent container is hidden too; the cast assumes that parent is a View.
        View progressLayout = (View) progressBar.getParent();
        progressLayout.setVisibility(View.GONE);
    }

    public final void initData() {
        showLoading();
        fetchPlans();
    }

    // With status 0 the back key is swallowed so the level must be chosen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (status == 0) {
            if (keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void initViews() {
        hideLoading();
        ImageView back = findViewById(R.id.title_back);
        back.setImageResource(R.drawable.icon_vip_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                SelectBabyLevelActivity.this.onBackPressed();
            }
        });
        if (status == 0) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        planAdapter = new PlanAdapter(this);
        planAdapter.setListener(new ItemBinder() {
            @Override
            public void bindItem(View itemView, Object data, int position) {
                // The row is marked selected even when its data is null, but the detail screen
                // opens only for non-null data and receives the same status and fromPage.
                planAdapter.selectItem(position);
                PlanDataBean dataBean = (PlanDataBean) data;
                if (dataBean != null) {
                    BabyLevelDetailActivity.start(currentActivity, status, dataBean, fromPage);
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        leveList.setLayoutManager(layoutManager);
        leveList.setAdapter(planAdapter);
    }

    public final void fetchPlans() {
        Api.getUserServiceStatic().getStudyPlans().enqueue(new BaseApiListener<List<PlanDataBean>>() {
            @Override
            public void onApiSuccess(List<PlanDataBean> planDataBeans) {
                hideLoading();
                try {
                    // The error image appears only when the reply is empty and nothing is already
                    // listed. For example, an empty reply while 3 plans are shown keeps those 3,
                    // and any non-empty reply replaces the whole list.
                    if ((planDataBeans == null || planDataBeans.size() == 0) && planAdapter.getItemCount() == 0) {
                        showErrorState();
                        return;
                    }
                    if (planDataBeans != null && planDataBeans.size() > 0) {
                        showPlans(planDataBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                hideLoading();
                try {
                    // On failure the server message is always toasted, and the error image
                    // replaces the list only if it holds no rows.
                    ToastUtil.showMessage(errorMessage.getMessage());
                    if (planAdapter.getItemCount() == 0) {
                        showErrorState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void showPlans(List<PlanDataBean> planDataBeans) {
        // The login bar is shown only to logged-out users; it is made INVISIBLE rather than GONE
        // so the layout does not shift.
        if (AppUtils2.isLoggedIn()) {
            levelBottomLayout.setVisibility(View.INVISIBLE);
        } else {
            levelBottomLayout.setVisibility(View.VISIBLE);
        }
        scrollView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        planAdapter.replaceItems(planDataBeans);
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        View progressLayout = (View) progressBar.getParent();
        progressLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.baby_level_account_layout)
    public void clickLoginBtn() {
        AppState appState = AppState.INSTANCE;
        // The catalog tail is overwritten with "age_choose" unless it currently reads "home";
        // login starts in both cases.
        if (!"home".equals(appState.getCatalogTail())) {
            appState.setCatalogTail("age_choose");
        }
        preLogin();
    }

    public void preLogin() {
        // If pre-login succeeds, the authorization login screen opens; if it fails, the flow falls
        // back to phone-number verification. Both are passed the same three arguments.
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                Log.d("select_baby_level", "启动授权页再预登录-预登录成功");
                ELoginActivity.startWithParams(currentActivity, 0, 23717113, false);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("select_baby_level", "启动授权页再预登录-预登录失败 msg" + msg);
                PhoneNumberVerifyActivity.launch(currentActivity, 0, 23717113, false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The "cancel" event is sent after the default back handling, whether it came from the
        // toolbar arrow or an unswallowed back key.
        super.onBackPressed();
        TrackSdk.onEvent("ab_gradev1", VariantNameHelper.appendVariantSuffix(
                "Group_grade",
                "grade_click"), "cancel", null, fromPage);
    }

    public void onEventMainThread(VisibleHolder visibleHolder) {
        // A visible event hides the login bar. If the current user now has a non-empty plan_code,
        // the main screen opens and this one finishes; a null user or an empty plan code leaves
        // this screen open.
        if (visibleHolder.visible) {
            levelBottomLayout.setVisibility(View.INVISIBLE);
            User user = User.getCurrent();
            boolean isLogin = user != null && (!TextUtils.isEmpty(user.plan_code));
            if (isLogin) {
                MainActivity.start(currentActivity);
                finish();
            }
        }
    }

    public void onEventMainThread(GradeSelectFinishEvent event) {
        // Posted by BabyLevelDetailActivity once the main screen is started; closes this screen.
        finish();
    }
}

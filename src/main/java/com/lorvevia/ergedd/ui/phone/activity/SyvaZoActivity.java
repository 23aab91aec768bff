/*
 * Runs one interactive album session as a sequence of step screens. onCreate reads the album id
 * and name from the launching intent, sets up a full-screen layout, sends a show event, pauses
 * background audio and starts loadData, which fetches the steps and gives them to the map view.
 * Tapping a map step sets currentIndex, and showCurrentStep picks a fragment by the step's label
 * and swaps it into the container; restart also goes through that method. A StopWatch runs between
 * onResume and onPause, and onDestroy reports its total in whole seconds.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModelItem;
import com.lorvevia.ergedd.service.AudioService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoQuizFragment;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoReviewFragment;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoVideoFragment;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoWordFragment;
import com.lorvevia.ergedd.view.Fruit2VipMaskView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoMapView;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;
import com.brironix.ergedd.api.Api;

import app.event.VisibleHolder;
import app.event.EmptyModelM;
import app.model.TextHolder;
import app.player.StopWatch;
import app.util.TextUtil;
import app.util.ToastUtil;
import app.util.AppUtils2;
import app.core.common.dialog.funlearn.callback.FunLearnStepListener;
import app.startup.DisplayCutoutHelper;
import app.state.AppState;

import java.util.List;

/**
 * Plays one fun-learn album as a series of steps picked from a map. Each step is shown as a
 * fragment in syvazo_container, and the loaded data must have exactly four steps.
 */
public class SyvaZoActivity extends UIBaseActivity {
    /**
     * Static, so it is shared by every instance and outlives a single launch; onCreate reads
     * whatever setAlbumInfo last stored, so that call has to come before the activity starts for
     * the second tracking label to carry the right album.
     */
    public static TextHolder sharedInfo = new TextHolder();
    public String syvazoId;
    public String syvazoName;
    /**
     * Index of the step to show next: showCurrentStep shows models[currentIndex] and then adds
     * one, so after showing step 2 it holds 3.
     */
    public int currentIndex;
    /**
     * Null until loadData succeeds; once set, it always has exactly four entries.
     */
    public List<SyvaZoModel> models;
    public FragmentManager fragmentManager;
    /**
     * Counts only time the activity is resumed; onPause stops it and onResume starts it again.
     */
    public StopWatch durationTimer = new StopWatch();

    @BindView(R.id.syvazo_map_view)
    public SyvaZoMapView mapView;
    @BindView(R.id.syvazo_taotao_loading)
    public View taotaoLoadingView;
    @BindView(R.id.syvazo_taotao_loading_animation)
    public SimpleDraweeView taotaoLoadingAnimationView;
    @BindView(R.id.syvazo_bar_next)
    public ImageView nextBarView;
    @BindView(R.id.fruit_to_vip_container)
    public Fruit2VipMaskView fruit2VipMaskView;
    @BindView(R.id.close_layout)
    public LinearLayout closeLayout;

    /**
     * The two extra keys must match the ones onCreate reads back; this method does not touch
     * sharedInfo.
     */
    public static void start(Context context, String albumId, String albumName) {
        Intent intent = new Intent(context, SyvaZoActivity.class);
        intent.putExtra("intent_syvazo_id", albumId);
        intent.putExtra("intent_syvazo_name", albumName);
        context.startActivity(intent);
    }

    public static void setAlbumInfo(String id, String name) {
        sharedInfo.setFirst(id);
        sharedInfo.setSecond(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化变量
        syvazoId = getIntent().getStringExtra("intent_syvazo_id");
        syvazoName = getIntent().getStringExtra("intent_syvazo_name");
        // With no id there is nothing to load, so the page toasts and finishes before
        // setContentView; returning here keeps the bound views unused, and onDestroy still runs,
        // which is why it null-checks mapView.
        if (TextUtils.isEmpty(syvazoId)) {
            ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
            exit();
            return;
        }

        setContentView(R.layout.activity_fun_learn);

        // bind must follow setContentView because it looks the annotated views up in the layout
        // just inflated.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        
        // The cutout helper is only called on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutHelper.setFullScreenCutout(this);
        }
        
        fragmentManager = getSupportFragmentManager();
        // Tracking labels take the form prefix_id_name, with the name passed through
        // TextUtil.truncate with a limit of 20. For example, "interaction" plus syvazoId plus
        // the shortened syvazoName.
        String param1 = String.format("%s_%s_%s", "interaction", syvazoId, TextUtil.truncate(syvazoName, 20));
        String param2 = String.format("%s_%s_%s", "interactionalbum", sharedInfo.getFirst(), TextUtil.truncate(sharedInfo.getSecond(), 20));
        fruit2VipMaskView.setEventParams(param1, param2, sharedInfo.getFirst());
        // The next bar starts hidden, and no code in this class shows it again.
        hideNextBar();
        // loadData is asynchronous, so the map has no steps and taps do nothing until its callback
        // runs.
        loadData();

        AttributionSdk.getAttributionManger().trackOnce("play_callback");
        AppState state = AppState.instance;
        // Built from AppState, for example sub index 3 gives "album_3_" followed by the shortened
        // sort code; the same label is rebuilt in onDestroy for the duration event.
        String param_data_2 = "album_" + state.getSubIndex() + "_" + state.truncateTitle(state.getSortCode());
        TrackSdk.onEvent("player_show", "interactionplayer_show",
                param_data_2, state.buildGradeKey(), state.buildViewKey(),
                "interaction_" + syvazoId + "_" + state.truncateTitle(syvazoName),
                null);
        // Background playback is paused so it does not sound over the steps.
        AudioService.PlaybackController.pause();
    }


    @Override
    public void onDestroy() {
        // mapView is null when onCreate returned early for a missing id, and the guard keeps that
        // path from crashing.
        if (mapView != null) {
            mapView.cancelAnimations();
        }
        //统计
        durationTimer.pause();
        long duration = durationTimer.getElapsed();
        // Integer division drops the remainder, so 59,999 ms is reported as 59 seconds.
        int trackDuration = (int) (duration / 1000);
        AppState state = AppState.instance;
        String param_duration = "album_" + state.getSubIndex() + "_" + state.truncateTitle(state.getSortCode());
        TrackSdk.onEvent("duration", "interactionplaydur",
                param_duration, state.buildGradeKey(), state.buildViewKey(),
                "interaction_" + syvazoId + "_" + state.truncateTitle(syvazoName),
                "" + trackDuration);
        super.onDestroy();
    }
    
    /**
     * Both event handlers end in hideVipMask, which asks the mask view to fetch user info; this
     * one reacts to any EmptyModelM, while the VisibleHolder handler below only reacts when
     * visible is true.
     */
    public void onEventMainThread(EmptyModelM eventModel) {
        hideVipMask();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        durationTimer.pause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        durationTimer.start();
    }
    
    public void onEventMainThread(VisibleHolder visibleHolder) {
        if (visibleHolder != null && visibleHolder.visible) {
            hideVipMask();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back is handed to whichever step fragment is in the container; with no fragment there
        // the map is showing and back leaves the page.
        Fragment fragment = fragmentManager.findFragmentById(R.id.syvazo_container);
        if (fragment == null) {
            exit();
        } else if (fragment instanceof SyvaZoVideoFragment) {
            ((SyvaZoVideoFragment) fragment).onBackClicked();
        } else if (fragment instanceof SyvaZoWordFragment) {
            ((SyvaZoWordFragment) fragment).onBackClicked();
        } else if (fragment instanceof SyvaZoQuizFragment) {
            ((SyvaZoQuizFragment) fragment).onBackClicked();
        } else if (fragment instanceof SyvaZoReviewFragment) {
            ((SyvaZoReviewFragment) fragment).onBackClicked();
        } else {
            exit();
        }
    }
    
    @OnClick(R.id.close_layout)
    public void onCloseClicked() {
        exit();
    }
    
    @OnClick(R.id.syvazo_bar_back)
    public void onBackClicked() {
        exit();
    }
    
    /**
     * Any exception from the window call is swallowed, so a failure here never interrupts showing
     * a step; releaseScreenOn does the same.
     */
    public final void keepScreenOn() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns from a step to the map: it lets the screen sleep again, removes the current step
     * fragment and restarts the map animations; if a step throws, the rest are skipped without
     * notice.
     */
    public void resetContent() {
        try {
            releaseScreenOn();
            Fragment fragment = fragmentManager.findFragmentById(R.id.syvazo_container);
            // commitAllowingStateLoss lets this run even after the activity's state has been
            // saved, at the cost that the removal can be lost if the activity is later restored.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            mapView.startAnimations();
        } catch (Exception e) {
        }
    }
    
    public final void releaseScreenOn() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }
    
    public void exit() {
        finish();
    }
    
    /**
     * Starts again from the first step by resetting the index before showing it.
     */
    public void restart() {
        currentIndex = 0;
        showCurrentStep();
    }
    
    public final void hideLoading() {
        taotaoLoadingView.setVisibility(View.GONE);
        taotaoLoadingAnimationView.clearAnimation();
    }
    
    public final void loadData() {
        //显示loading
        showLoading();
        //读取数据
        Api.getCourseServiceStatic().getFunCourse(syvazoId).enqueue(new BaseApiListener<SyvaZoModelItem>() {
            @Override
            public void onApiSuccess(SyvaZoModelItem response) {
                // Only a response with exactly four steps is accepted; a null response, null data
                // or any other count shows the error toast and closes the page.
                if (response != null && response.data != null && response.data.size() == 4) {
                    if (fruit2VipMaskView != null) {
                        // The mask's visibility comes from the response's visible flag and is set
                        // before the steps reach the map.
                        fruit2VipMaskView.setVisible(response.visible);
                    }
                    models = response.data;
                    // The map's index is used directly as currentIndex, so tapping map item i
                    // shows models[i] and leaves currentIndex at i + 1.
                    mapView.setData(models, new FunLearnStepListener() {
                        @Override
                        public void onStepClick(SyvaZoModel model, int index) {
                            currentIndex = index;
                            showCurrentStep();
                        }
                    });
                    // The loading overlay is hidden only on success; on failure the activity
                    // finishes with it still showing.
                    hideLoading();
                } else {
                    ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
                    exit();
                }
            }
            
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
                exit();
            }
        });
    }
    
    public final void hideNextBar() {
        nextBarView.setVisibility(View.GONE);
    }
    
    public final void hideVipMask() {
        if (fruit2VipMaskView != null) {
            fruit2VipMaskView.fetchUserInfo();
        }
    }
    
    public void showCurrentStep() {
        // Screen-on is cleared first and only showVideo sets it again, so moving from a video step
        // to any other step lets the screen sleep.
        releaseScreenOn();
        if (models != null && models.size() > 0) {
            // When currentIndex has passed the last step, nothing is shown and the index and map
            // highlight stay as they were.
            if (currentIndex < models.size()) {
                SyvaZoModel model = models.get(currentIndex);
                // Labels map to fragments as animation to video, learn_word to word, test to quiz
                // and card to review; exit only calls finish, so for an unknown label the
                // highlight and increment below still run.
                if ("animation".equals(model.label)) {
                    showVideo(model);
                } else if ("learn_word".equals(model.label)) {
                    showWord(model);
                } else if ("test".equals(model.label)) {
                    showQuiz(model);
                } else if ("card".equals(model.label)) {
                    showReview(model);
                } else {
                    ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
                    exit();
                }
                mapView.highlightItemDelayed(currentIndex);
                // Example: a tap on map item 1 sets currentIndex to 1, shows models[1], highlights
                // item 1 and leaves currentIndex at 2.
                currentIndex += 1;
            }
        } else {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            exit();
        }
    }
    
    public final void showQuiz(SyvaZoModel model) {
        if (model != null) {
            SyvaZoQuizFragment fragment = SyvaZoQuizFragment.newInstance(model);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever step fragment was in the container, so only one step is
            // ever shown at a time.
            transaction.replace(R.id.syvazo_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
    
    public final void showReview(SyvaZoModel model) {
        if (model != null) {
            SyvaZoReviewFragment fragment = SyvaZoReviewFragment.newInstance(model);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.syvazo_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
    
    public final void showLoading() {
        taotaoLoadingView.setVisibility(View.VISIBLE);
        // The loading animation is a drawable resource turned into a URI so Fresco can load it,
        // and auto-play starts it as soon as the controller is attached.
        Uri uri = Uri.parse(AppUtils2.getResourceUri(this, R.drawable.ic_syvazo_hi_load));
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        taotaoLoadingAnimationView.setController(controller);
    }
    
    public final void showVideo(SyvaZoModel model) {
        if (model != null) {
            //保持屏幕常亮
            keepScreenOn();
            SyvaZoVideoFragment fragment = SyvaZoVideoFragment.newInstance(model);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.syvazo_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
    
    public final void showWord(SyvaZoModel model) {
        if (model != null) {
            SyvaZoWordFragment fragment = SyvaZoWordFragment.newInstance(model);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.syvazo_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}

/*
 * Runs one interactive course. It reads a course id and name from the launching intent, fetches
 * the course steps over the API, draws them on the map view, and swaps one fragment per step into
 * a single container until a report fragment ends the run. The static session pair, set by the
 * caller before start, supplies album values for the tracking tags. The onEventMainThread handlers
 * fill a score model that the report fragment receives. A stopwatch counts foreground time, which
 * is sent as a duration event on destroy. currentIndex is shared by map node clicks and
 * showNextStep, which advances it after each step.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.CourseScoreModel;
import com.lorvevia.ergedd.data.course.CourseModel;
import com.lorvevia.ergedd.data.course.CourseModelItem;
import com.lorvevia.ergedd.service.AudioService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.CourseGameFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseReadFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseReportFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseSpeakFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseVideoFragment;
import com.lorvevia.ergedd.view.Fruit2VipMaskView;
import com.lorvevia.ergedd.view.course.CourseMapView;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;
import com.brironix.ergedd.api.Api;

import app.event.EmptyModelM;
import app.event.KeyCountPair;
import app.event.VisibleHolder;
import app.state.AppState;
import app.model.TextPair;
import app.player.StopWatch;
import app.util.TextUtil;
import app.util.ToastUtil;
import app.core.base.widget.listener.OnNodeClickListener;
import app.startup.DisplayCutoutHelper;

import java.util.List;

public class CourseActivity extends UIBaseActivity {

    /**
     * Static, so it outlives any single activity; setSessionInfo must run before start so that
     * onCreate builds the album tag from this album and not from a previous one.
     */
    public static TextPair courseSession = new TextPair();

    public static void setSessionInfo(String first, String second) {
        courseSession.setFirst(first);
        courseSession.setSecond(second);
    }

    @BindView(R.id.course_map_view)
    public CourseMapView mapView;

    @BindView(R.id.course_taotao_loading)
    public View taotaoLoadingView;

    @BindView(R.id.course_taotao_loading_animation)
    public ImageView taotaoLoadingAnimationView;

    @BindView(R.id.fruit_to_vip_container)
    public Fruit2VipMaskView fruit2VipMaskView;

    @BindView(R.id.close_layout)
    public LinearLayout closeLayout;

    public String courseId;
    public String courseName;
    /**
     * Step list from the API; only ever set to a list of exactly four entries, and stays null
     * until the request succeeds.
     */
    public List<CourseModel> courseList;

    public FragmentManager fragmentManager = null;

    /**
     * Index of the next step to show; it runs from 0 up to courseList.size(), where the value
     * equal to the size means the report.
     */
    public int currentIndex = 0;

    public StopWatch timer = new StopWatch();

    public CourseScoreModel scoreModel = new CourseScoreModel();

    /**
     * These extra keys must match the ones read in onCreate; an empty id makes onCreate show a
     * toast and finish.
     */
    public static void start(Context appCtx, String courseId, String courseName) {
        Intent intent = new Intent(appCtx, CourseActivity.class);
        intent.putExtra("intent_course_id", courseId);
        intent.putExtra("intent_course_name", courseName);
        appCtx.startActivity(intent);
    }

    /**
     * Set only for video steps and cleared before every step change; any exception from the window
     * is caught and ignored.
     */
    public final void keepScreenOn() {
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch ( Exception e ) {
            // ignore
        }
    }

    /**
     * Any exception from the fragment lookup or the transaction is caught and ignored.
     */
    public void clearCourseFragment() {
        try {
            clearKeepScreenOn();

            Fragment fragment = fragmentManager.findFragmentById(R.id.course_container);
            fragmentManager.beginTransaction().remove(fragment).commit();
        } catch ( Exception e ) {
            // ignore
        }
    }

    public final void clearKeepScreenOn() {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch ( Exception e ) {
            // ignore
        }
    }

    public void close() {
        finish();
    }

    /**
     * Counterpart of showLoading; stops the frame animation only when the ImageView currently
     * holds a drawable.
     */
    public void hideLoading() {
        taotaoLoadingView.setVisibility(View.GONE);
        AnimationDrawable anim = (AnimationDrawable) taotaoLoadingAnimationView.getDrawable();
        if ( anim != null ) {
            anim.stop();
        }
    }

    /**
     * The loading overlay stays up until a valid response arrives; every rejected or failed
     * response shows the common error toast and closes the activity.
     */
    public final void loadCourseData() {
        showLoading();

        Api.getCourseServiceStatic().getVipCourse(courseId).enqueue(new BaseApiListener<CourseModelItem>() {
            @Override
            public void onApiSuccess(CourseModelItem courseItem) {
                // onDestroy sets mapView to null, so a response that arrives after destroy is
                // dropped here.
                if ( mapView == null ) {
                    return;
                }
                if ( courseItem != null ) {
                    List<CourseModel> list = courseItem.data;
                    if ( list != null ) {
                        // Exactly four steps are required; a null item, a null list or any other
                        // size falls through to the error toast and close below.
                        if ( list.size() != 0 && courseItem.data.size() == 4 ) {
                            Fruit2VipMaskView fruit = fruit2VipMaskView;
                            if ( fruit != null ) {
                                fruit.setVisible(courseItem.visible);
                            }
                            courseList = courseItem.data;
                            // A node tap sets currentIndex and then calls showNextStep, so tapping
                            // node 2 shows step 2 and leaves currentIndex at 3.
                            mapView.setStepData(courseList, new OnNodeClickListener() {
                                @Override
                                public void onNodeClick(int idx) {
                                    currentIndex = idx;
                                    showNextStep();
                                }
                            });
                            hideLoading();
                            return;
                        }
                    }
                }
                ToastUtil.showToast(R.string.course_page_common_error_msg);
                close();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtil.showToast(R.string.course_page_common_error_msg);
                close();
            }
        });
    }

    /**
     * Asks the mask view to refetch user info; whether the mask then hides is decided inside the
     * view.
     */
    public final void hideVipMask() {
        Fruit2VipMaskView fruit = fruit2VipMaskView;
        if ( fruit != null ) {
            fruit.fetchUserInfo();
        }
    }

    @OnClick({ R.id.course_back })
    public void onBackClicked() {
        close();
    }

    /**
     * Lets the current step fragment handle back on its own. An empty container closes the
     * activity, and so does any fragment type without a branch here, such as CourseSpeakFragment.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.course_container);
        if ( fragment == null ) {
            close();
            return;
        }

        if ( fragment instanceof CourseVideoFragment ) {
            CourseVideoFragment fr = (CourseVideoFragment) fragment;
            fr.onBackClicked();
        } else if ( fragment instanceof CourseReadFragment ) {
            CourseReadFragment fr = (CourseReadFragment) fragment;
            fr.onBackClicked();
        } else if ( fragment instanceof CourseGameFragment ) {
            CourseGameFragment fr = (CourseGameFragment) fragment;
            fr.handleBackPress();
        } else if ( fragment instanceof CourseReportFragment ) {
            CourseReportFragment fr = (CourseReportFragment) fragment;
            fr.onCompleteClicked();
        } else {
            close();
        }
    }

    @OnClick(R.id.close_layout)
    public void onCloseClicked() {
        close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys set by start().
        courseId = getIntent().getStringExtra("intent_course_id");
        courseName = getIntent().getStringExtra("intent_course_name");

        // This check runs before setContentView, so on an empty id no views are bound; onDestroy
        // still runs and relies on its mapView null check.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            close();
            return;
        }

        setContentView(R.layout.activity_course);
        ButterKnife.bind(this);

        // Hides the system bars; on API 28 and above the layout also extends into the display
        // cutout.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutHelper.setFullScreenCutout(this);
        }

        fragmentManager = getSupportFragmentManager();

        // The course tag is "interaction_" + id + "_" + the name passed through TextUtil.truncate
        // with 20. For example, id "17" gives "interaction_17_" followed by the truncated name.
        // The album tag is built the same way from the static session pair.
        String courseTag = String.format("%s_%s_%s", "interaction", this.courseId, TextUtil.truncate(this.courseName, 20));
        String albumTag = String.format("%s_%s_%s", "interactionalbum", courseSession.getFirst(), TextUtil.truncate(courseSession.getSecond(), 20));
        fruit2VipMaskView.setEventParams(courseTag, albumTag, courseSession.getFirst());

        // Must come after ButterKnife.bind and the fragmentManager assignment, because the
        // response callbacks use both.
        loadCourseData();

        AttributionSdk.getAttributionManger().trackOnce("play_callback");
        AppState state = AppState.instance;
        String grade_tag = state.buildGradeKey();
        String view_tag = state.buildViewKey();
        TrackSdk.onEvent("player_show", "interactionplayer_show", "album_"+ state.getSubIndex()+"_"+state.truncateTitle(state.getSortCode()), grade_tag, view_tag, "interaction_"+this.courseId+"_"+state.truncateTitle(this.courseName), null);

        AudioService.PlaybackController.pause();
    }

    @Override
    public void onDestroy() {
        // The animation is stopped and mapView is set to null, which makes any late API callback
        // return early.
        if ( mapView != null ) {
            mapView.stopAnimation();
            mapView = null;
        }

        // The timer is paused again so that the value read below no longer changes.
        timer.pause();
        // The elapsed value is divided by 1000 and truncated to int, so 65400 becomes 65; it is
        // sent as a string in the last event argument.
        int ms = (int) (timer.getElapsed() / 1000);

        //播放时长埋点
        AppState state = AppState.instance;
        String grade_tag = state.buildGradeKey();
        String view_tag = state.buildViewKey();
        TrackSdk.onEvent("duration", "interactionplaydur", "album_"+ state.getSubIndex()+"_"+state.truncateTitle(state.getSortCode()), grade_tag, view_tag, "interaction_"+this.courseId+"_"+state.truncateTitle(this.courseName), ""+ms);

        super.onDestroy();
    }

    /**
     * The animation, follow and explain keys overwrite their scores, while game adds to its score,
     * so two game events with counts 3 and 2 add 5 in total. Any other key is ignored.
     */
    public void onEventMainThread(KeyCountPair pair) {
        if ( "animation".equals(pair.key) ) {
            scoreModel.cartoontime = pair.count;
        } else if ( "follow".equals(pair.key) ) {
            scoreModel.sentence = pair.count;
        } else if ( "explain".equals(pair.key) ) {
            scoreModel.spellexplain = pair.count;
        } else if ( "game".equals(pair.key) ) {
            scoreModel.gamelearn += pair.count;
        }
    }

    /**
     * Together with onResume, this keeps the timer running only while the activity is in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        timer.start();
    }

    public void onEventMainThread(EmptyModelM event) {
        hideVipMask();
    }

    /**
     * A null holder, or one whose visible flag is false, is ignored.
     */
    public void onEventMainThread(VisibleHolder holder) {
        if (holder != null && holder.visible) {
            hideVipMask();
        }
    }

    /**
     * The keep-screen-on flag is cleared first, so only a video step turns it back on.
     */
    public void showNextStep() {
        clearKeepScreenOn();

        if ( courseList == null || courseList.size() <= 0 ) {
            ToastUtil.showToast(R.string.course_page_common_error_msg);
            close();
            return;
        }

        // For an in-range index the step's label picks the fragment. The explain label splits
        // further on type: "1" shows a video, "2" shows a game, and anything else is an error.
        if ( currentIndex < courseList.size() ) {
            final CourseModel model = courseList.get(currentIndex);
            if ("animation".equals(model.label)) {
                showVideoFragment(model, getString(R.string.course_page_course_name_animationtime));
            } else if ("explain".equals(model.label)) {
                if ("1".equals(model.type)) {
                    showVideoFragment(model, getString(R.string.course_page_course_name_spellexplain));
                } else if ("2".equals(model.type)) {
                    showGameFragment(model, getString(R.string.course_page_course_name_spellexplain));
                } else {
                    ToastUtil.showToast(R.string.course_page_common_error_msg);
                    close();
                }
            } else if ("follow".equals(model.label)) {
                showReadFragment(model, getString(R.string.course_page_course_name_sentenceread));
            } else if ("game".equals(model.label)) {
                showGameFragment(model, getString(R.string.course_page_course_name_game));
            } else if ("speak".equals(model.label)) {
                showSpeakFragment(model, getString(R.string.course_page_course_name_speak));
            } else {
                ToastUtil.showToast(R.string.course_page_common_error_msg);
                close();
            }

            // The map animates to the step just shown, and then the index advances. With four
            // steps, after step 3 the index is 4, so the next call takes the report branch.
            mapView.startStepAnimation(currentIndex);
            currentIndex++;
        } else {
            // The report branch does not advance currentIndex, so calling this again builds a new
            // report and animates the map at the same index.
            showReportFragment(getString(R.string.course_page_course_name_report));
            mapView.startStepAnimation(currentIndex);
        }
    }

    /**
     * Each show* method replaces whatever fragment is in the container and does nothing when its
     * argument is null.
     */
    public final void showGameFragment(CourseModel model, String courseName) {
        if ( model != null ) {
            CourseGameFragment fr = CourseGameFragment.newInstance(model, courseName);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.course_container, fr);
            ft.commit();
        }
    }

    public final void showReadFragment(CourseModel model, String courseName) {
        if ( model != null ) {
            CourseReadFragment cr = CourseReadFragment.newInstance(model, courseName);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.course_container, cr);
            ft.commit();
        }
    }

    /**
     * Passes the activity's score model, which the event handlers above have been filling during
     * the run.
     */
    public final void showReportFragment(String courseName) {
        if ( scoreModel != null ) {
            CourseReportFragment cr = CourseReportFragment.newInstance(scoreModel, courseName);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.course_container, cr);
            ft.commit();
        }
    }

    public final void showSpeakFragment(CourseModel model, String courseName) {
        if ( model != null ) {
            CourseSpeakFragment cs = CourseSpeakFragment.newInstance(model, courseName);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.course_container, cs);
            ft.commit();
        }
    }

    /**
     * The animation starts only when the overlay is not already visible, so repeated calls do not
     * restart it.
     */
    public void showLoading() {
        if (taotaoLoadingView.getVisibility() != View.VISIBLE) {
            taotaoLoadingView.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) taotaoLoadingAnimationView.getDrawable();
            if (anim != null) {
                anim.start();
            }
        }
    }

    /**
     * This is the only step type that keeps the screen on.
     */
    public final void showVideoFragment(CourseModel model, String courseName) {
        if ( model != null ) {
            keepScreenOn();
            CourseVideoFragment fr = CourseVideoFragment.newInstance(model, courseName);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.course_container, fr);
            ft.commit();
        }
    }
}

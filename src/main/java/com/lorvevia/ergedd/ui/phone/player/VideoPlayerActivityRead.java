/*
 * launch copies the lesson's questions and games into intent extras. onCreate takes the
 * router-injected id and name plus the other extras. loadVideo then asks the video service for a
 * play URL and hands it to the AliVideoView. ReadPlayerListener shows or hides the loading view
 * from player callbacks. An error or empty URL goes to onPlayFailed, which toasts and closes, and
 * completion goes to openQuestions. Playback pauses in onPause, restarts in onResume only if
 * paused, and the player is released in onDestroy.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.PlanGameBean;
import com.lorvevia.ergedd.data.PlayInfo;
import com.lorvevia.ergedd.data.QuestionBean;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.brironix.ergedd.api.Api;

import app.player.PlayerListener;
import app.router.Router;
import app.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the lesson video of a follow-up reading session full screen. When it ends, the read-aloud
 * questions of the session open (FollowUpReadingVoiceActivity); with no questions the screen just
 * closes.
 */
public class VideoPlayerActivityRead extends UIBaseActivity {

    /**
     * Held as a string, so this screen starts the questions screen by class name without a
     * compile-time reference to it.
     */
    private static final String QUESTIONS_ACTIVITY = "com.lorvevia.ergedd.ui.phone.activity.FollowUpReadingVoiceActivity";

    /**
     * Filled by Router.inject in onCreate from extras of the same key; launch writes "id" and
     * "name".
     */
    @Autowired(name = "type")
    public int type;
    @Autowired(name = "id")
    public int id;
    @Autowired(name = "name")
    public String name;

    /**
     * Start as empty lists and are replaced only when the extra really is a List, so they stay
     * empty when the extra is missing.
     */
    public List<QuestionBean> questions = new ArrayList<>();
    public List<PlanGameBean> games = new ArrayList<>();
    public int lessonId;
    public String sessionId;
    public boolean isLastItem;
    public int position;
    public int smallLessonId;

    public AliVideoView videoView;
    public View loadingView;
    /**
     * Set by openQuestions so that completion is acted on once.
     */
    public boolean finished;

    public static void launch(Context context, int videoId, String videoTitle, List<QuestionBean> questions,
                              int lessonId, String sessionId, boolean isLastItem, int position,
                              List<PlanGameBean> games, int smallLessonId) {
        // A null context launches nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoPlayerActivityRead.class);
        intent.putExtra("id", videoId);
        intent.putExtra("name", videoTitle);
        // Copied into ArrayLists because putExtra takes a Serializable; a null list is sent as
        // empty.
        intent.putExtra("questions", questions == null ? new ArrayList<QuestionBean>() : new ArrayList<>(questions));
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("isLastItem", isLastItem);
        intent.putExtra("position", position);
        intent.putExtra("games", games == null ? new ArrayList<PlanGameBean>() : new ArrayList<>(games));
        // This key differs from the field name; onCreate and openQuestions use the same
        // "small_less_id" key.
        intent.putExtra("small_less_id", smallLessonId);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before name is shown below and before loadVideo reads id.
        Router.getInstance().inject(this);
        setContentView(R.layout.activity_video_player_read);
        // Keeps the screen on and hides the system bars for full-screen playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        Intent intent = getIntent();
        Serializable questionExtra = intent.getSerializableExtra("questions");
        // instanceof checks only for a List; the element type is taken from what launch writes.
        if (questionExtra instanceof List) {
            questions = (List<QuestionBean>) questionExtra;
        }
        Serializable gameExtra = intent.getSerializableExtra("games");
        if (gameExtra instanceof List) {
            games = (List<PlanGameBean>) gameExtra;
        }
        lessonId = intent.getIntExtra("lessonId", 0);
        sessionId = intent.getStringExtra("sessionId");
        isLastItem = intent.getBooleanExtra("isLastItem", false);
        position = intent.getIntExtra("position", 0);
        smallLessonId = intent.getIntExtra("small_less_id", 0);

        videoView = findViewById(R.id.videoView);
        loadingView = findViewById(R.id.video_loading);
        ((TextView) findViewById(R.id.title_text)).setText(name);
        // Back in the title bar just closes, without opening the questions.
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        videoView.setVideoViewListener(new ReadPlayerListener());
        loadVideo();
    }

    public final void loadVideo() {
        loadingView.setVisibility(View.VISIBLE);
        Api.getVideoServiceStatic().getPlayInfo(id).enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            public void onApiSuccess(PlayInfo response) {
                // A reply that arrives after the screen began closing is dropped, so the player is
                // not started on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                // A null response or an empty URL is handled like a failed request.
                if (response == null || response.getUrl().isEmpty()) {
                    onPlayFailed();
                    return;
                }
                videoView.playUrl(response.getUrl());
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                onPlayFailed();
            }
        });
    }

    public final void onPlayFailed() {
        // Hides the spinner, shows a toast and closes; no retry is made.
        loadingView.setVisibility(View.GONE);
        ToastUtil.showToastRes(R.string.video_error_hint_message);
        finish();
    }

    /**
     * Runs once, when the video has played to its end.
     */
    public final void openQuestions() {
        // Guards against a second completion callback starting the questions screen twice.
        if (finished) {
            return;
        }
        finished = true;
        // With no questions the screen only closes.
        if (questions != null && !questions.isEmpty()) {
            // The read-aloud screen is opened by class name, with the extras its launch() writes.
            Intent intent = new Intent().setClassName(this, QUESTIONS_ACTIVITY);
            // The keys differ from this screen's own: the questions go as questionBeanList and
            // lessonId as topicId.
            intent.putExtra("questionBeanList", new ArrayList<>(questions));
            intent.putExtra("topicId", lessonId);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("isLastItem", isLastItem);
            intent.putExtra("position", position);
            intent.putExtra("videoTitle", name);
            intent.putExtra("small_less_id", smallLessonId);
            startActivity(intent);
        }
        // Closes in both cases, so back from the questions screen does not return to the video.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when isPaused() reports a pause, such as the one onPause makes.
        if (videoView != null && videoView.isPaused()) {
            videoView.startPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Maps player callbacks onto the loading view and the two exits: onError goes to onPlayFailed
     * and onCompletion to openQuestions. The remaining callbacks do nothing.
     */
    private class ReadPlayerListener implements PlayerListener {
        @Override
        public void onStart() {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPrepared() {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingBegin() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingEnd() {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPositionUpdate(long position) {
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            onPlayFailed();
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onSubtitleReady(File file, String filePath) {
        }

        @Override
        public void onSubtitleReadyAt(File file, String filePath, int i) {
        }

        @Override
        public void onInfo(InfoBean info) {
        }

        @Override
        public void onCompletion() {
            openQuestions();
        }
    }
}

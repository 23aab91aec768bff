/*
 * Loads a lesson's read-along detail by the lesson id from the intent, shows its keywords in a
 * single-row grid, then plays an intro clip followed by each keyword's audio in turn, and finally
 * opens the video player screen and finishes. Data moves from onCreate's extras into loadDetail,
 * whose success fills the lesson fields and calls setupKeyWords, which starts the audio chain.
 * Each clip ends in the shared player's completion or error callback, which posts a delayed step
 * through runStep. runStep holds that step in pendingStep while the screen is in the background,
 * and onResume runs it. The paused, resumed and backPressed flags are shared by the lifecycle
 * methods, the audio focus callback and these delayed steps to decide whether the sequence may go
 * on.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.KeyWordBean;
import com.lorvevia.ergedd.data.PlanGameBean;
import com.lorvevia.ergedd.data.QuestionBean;
import com.lorvevia.ergedd.data.ReadDetailBean;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.WordAdapter;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityRead;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.tracking.ViewClickTracker;
import app.ui.click.ClickAction;
import app.event.SmallLessonVipCloseEvent;
import app.event.IndexHolder;
import app.event.PositionHolder;
import app.state.AppState;
import app.course.listener.ItemBinder;
import app.util.AudioFocusManager;
import app.util.SoundEffects;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FollowUpReadingActivity extends UIBaseActivity {
    @BindView(R.id.top_bar)
    public View topBar;
    @BindView(R.id.word_list)
    public RecyclerView wordList;
    @BindView(R.id.sentence_boundary)
    public View boundary;
    @BindView(R.id.ctv_sentence)
    public CommonTextView sentenceText;
    @BindView(R.id.ll_content)
    public LinearLayout contentLayout;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    @BindView(R.id.img_network_error_layout)
    public LinearLayout mErrorView;

    public List<KeyWordBean> keyWords = new ArrayList<>();
    public List<QuestionBean> questions = new ArrayList<>();
    public WordAdapter wordAdapter;
    public AliPlayer player;
    /**
     * Index into keyWords of the word now playing; goNext advances it, and reaching
     * keyWords.size() ends the sequence.
     */
    public int currentWordIndex = 0;
    public int videoId = 0;
    public String videoTitle = "";
    public int lessonId = 0;
    public String sessionId = "";
    /**
     * isLastItem and position come from the launch extras and are only passed on to the video
     * player.
     */
    public boolean isLastItem = false;
    public int position = 0;
    /**
     * Set by the back button so that any delayed step arriving afterwards returns early in
     * launchVideoPlayer.
     */
    public boolean backPressed = false;
    /**
     * True while onPause or a transient focus loss has paused the player; completion callbacks
     * check it and schedule nothing, and onResume reads it to decide whether to restart playback.
     */
    public boolean paused = false;
    /**
     * Tracks foreground state, set in onResume and cleared in onPause; runStep and onFocusGain
     * read it.
     */
    public boolean resumed = false;
    /**
     * A delayed step that came due while the screen was in the background; onResume runs it.
     */
    public Runnable pendingStep;
    public List<PlanGameBean> games = new ArrayList<>();
    public int smallLessonId = 0;
    public AudioFocusManager playbackController;

    /**
     * A null context returns without starting anything; the extra keys written here are the ones
     * onCreate reads back.
     */
    public static void launch(Context context, int id, int videoId, String videoTitle, boolean isLastItem, int position) {
        if (context == null) return;
        Intent intent = new Intent(context, FollowUpReadingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("isLastItem", isLastItem);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public final void initViews() {
        hideProgressBar();
        ImageView back = findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                // Tracking label built from the lesson id and the truncated title, the same format
                // used for the skip and show events.
                String url = "course_{" + lessonId + "}_{name:" + AppState.INSTANCE.truncateTitle(videoTitle) + "}";
                TrackSdk.onEvent("function_click", "page_return", "summary", "course", null, url, null);
                // Set before onBackPressed so that a delayed step that is already posted cannot
                // still open the video player.
                backPressed = true;
                onBackPressed();
            }
        });
        ImageView skip = findViewById(R.id.title_right_image);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                String url = "course_{" + lessonId + "}_{name:" + AppState.INSTANCE.truncateTitle(videoTitle) + "}";
                TrackSdk.onEvent("function_click", "page_skip", "summary", "course", null, url, null);
                // Skip goes straight to the video player; the player object is released later in
                // onDestroy.
                launchVideoPlayer();
            }
        });
        wordAdapter = new WordAdapter(this);
        wordAdapter.setListener(new ItemBinder() {
            @Override
            public void bindItem(View view, Object data, int position) {
                KeyWordBean bean = (KeyWordBean) data;
            }
        });
        // Autoplay is on, so a prepare() call in playAudio is enough to start each clip once it is
        // ready.
        player = AliPlayerFactory.createAliPlayer(getApplicationContext());
        player.setAutoPlay(true);
        playbackController = new AudioFocusManager(this);
        playbackController.setFocusCallback(new AudioFocusManager.FocusCallback() {
            @Override
            public void onFocusLossTransient() {
                // Setting paused makes a completion that arrives during the loss schedule no next
                // step.
                paused = true;
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public void onFocusGain() {
                // Playback restarts on regained focus only while the screen is in the foreground.
                if (resumed) {
                    paused = false;
                    if (player != null) {
                        player.start();
                    }
                }
            }

            @Override
            public void onFocusLoss() {
                // A permanent loss stops the player and clears paused, so onResume does not call
                // start again.
                paused = false;
                if (player != null) {
                    player.stop();
                }
            }
        });
    }

    public final void initData() {
        // Both the failure and the success callbacks hide the bar again.
        showProgressBar();
        loadDetail();
    }

    public final void loadDetail() {
        Api.getReadServiceStatic().getRepeatTopicDetail(lessonId).enqueue(new BaseApiListener<ReadDetailBean>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                hideProgressBar();
                try {
                    ToastUtil.showMessage(error.getMessage());
                    showErrorView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiSuccess(ReadDetailBean response) {
                hideProgressBar();

                try {
                    // A null body shows the error view, and any exception while applying the
                    // response is only printed.
                    if (response != null) {
                        videoId = response.video_id;
                        videoTitle = response.title;
                        games = response.games;
                        smallLessonId = response.small_less_id;
                        List<KeyWordBean> keywords = response.keywords;
                        questions = response.questions;
                        String[] sentence = response.sentence;
                        // With no keywords, setupKeyWords does nothing, so the content shows but
                        // no audio plays and skip is the only way forward.
                        setupKeyWords(keywords);
                        showContent();
                    } else {
                        showErrorView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        contentLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        // The bar's parent container is hidden along with it.
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    public final void showProgressBar() {
        // The parent container is shown too, since hideProgressBar hides it.
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    public final void launchVideoPlayer() {
        // Once back was pressed, or the screen is finishing after skip or the last word, delayed
        // callbacks can no longer open the player.
        if (backPressed || isFinishing()) return;
        VideoPlayerActivityRead.launch(this, videoId, videoTitle, questions, lessonId, sessionId, isLastItem, position, games, smallLessonId);
        finish();
    }

    public final void setupKeyWords(List<KeyWordBean> keyWords) {
        if (keyWords != null && keyWords.size() > 0) {
            this.keyWords = keyWords;
            // One column per keyword keeps every word on one row; for example, four keywords give
            // a span of 4.
            int span = keyWords.size();
            GridLayoutManager layoutManager = new GridLayoutManager(this, span);
            wordList.setLayoutManager(layoutManager);
            wordList.setAdapter(wordAdapter);
            wordAdapter.replaceItems(keyWords);
            // The intro starts 500 ms after the list is filled, through runStep, so in the
            // background it waits for onResume.
            new Handler(Looper.getMainLooper()).postDelayed(() -> runStep(this::playIntroAudio), 500);
        }
    }

    private void playIntroAudio() {
        // 播放开始音频，播完后开始按顺序播放词语
        playStartAudio();
    }

    public final void playStartAudio() {
        String startAudioUrl = "https://app-download.example/cherry_follow_up_read_audio/follow_up_read_start.mp3";
        playAudio(startAudioUrl, false, new ClickAction() {
            @Override
            public void perform() {
                // If playback was paused when the clip ended, the chain stops here and no step is
                // posted.
                if (paused) return;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The first word follows the intro after a one-second gap.
                    runStep(FollowUpReadingActivity.this::onIntroFinished);
                }, 1000);
            }
        });
    }

    private void onIntroFinished() {
        playWord();
    }

    public final void playWord() {
        if (keyWords == null || keyWords.size() == 0) return;

        // Guard for an index past the end: the player is released and the video player opens.
        if (currentWordIndex >= keyWords.size()) {
            releasePlayer();
            launchVideoPlayer();
            return;
        }

        KeyWordBean word = keyWords.get(currentWordIndex);
        // A null word or an empty URL reaches playAudio as an empty string, which for word audio
        // schedules the next word, so that word is skipped after one second.
        String audioUrl = word != null ? word.url : "";
        playAudio(!TextUtils.isEmpty(audioUrl) ? audioUrl : "", true, new ClickAction() {
            @Override
            public void perform() {
                if (paused) return;
                scheduleNextWordDelayed();
            }
        });
    }

    public final void playAudio(String url, boolean wordAudio, ClickAction onAction) {
        // Word audio with no URL still advances the sequence; for the intro nothing more happens.
        if (TextUtils.isEmpty(url)) {
            if (wordAudio) {
                scheduleNextWordDelayed();
            }
            return;
        }
        try {
            // Any sound effect is stopped first, and the clip is fetched through the local proxy
            // cache URL rather than the original URL.
            SoundEffects.stop();
            String cacheUrl = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(url);
            UrlSource source = new UrlSource();
            source.setUri(cacheUrl);
            player.setDataSource(source);
            // All three listeners are replaced on each call, so only the clip most recently set
            // runs its callbacks.
            player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    if (onAction != null) {
                        onAction.perform();
                    }

                }
            });
            player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (wordAudio) {
                        if (wordAdapter != null) {
                            // Once the clip is ready, the adapter gets the current word index and
                            // the clip's duration.
                            wordAdapter.setSelection(currentWordIndex, player.getDuration());
                        }
                    }
                }
            });
            player.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (wordAudio) {
                        // A failed word clip is treated like a finished one, so the sequence moves
                        // on; a failed intro ends the chain.
                        scheduleNextWordDelayed();
                    }
                }
            });
            player.prepare();
        } catch (Exception e) {
            // On any exception the player is stopped and no step is scheduled, so the sequence
            // ends here.
            stopPlayer();
        }
    }

    public final void scheduleNextWordDelayed() {
        // Waits one second between words before advancing through runStep.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            runStep(this::goNext);
        }, 1000);
    }

    /**
     * Runs a delayed step now, or holds it for onResume while the screen is in the background.
     */
    private void runStep(Runnable step) {
        // Only the latest held step is kept; a later call while in the background replaces an
        // earlier one.
        if (resumed) {
            step.run();
        } else {
            pendingStep = step;
        }
    }

    private void goNext() {
        // For example, with three keywords, indices 0 to 2 play; after the third, the index
        // becomes 3, which is at least 3, so the player is released and the video player opens.
        currentWordIndex++;
        if (currentWordIndex >= keyWords.size()) {
            releasePlayer();
            launchVideoPlayer();
            return;
        }
        playWord();
    }

    public final void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public final void releasePlayer() {
        // Setting player to null makes stopPlayer, onPause and the focus callbacks skip it
        // afterwards.
        if (player == null) return;
        stopPlayer();
        player.release();
        player = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_reading);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        ButterKnife.bind(this);
        videoId = getIntent().getIntExtra("videoId", 0);
        // The title from the extras is used until a successful response replaces it.
        videoTitle = getIntent().getStringExtra("videoTitle");
        lessonId = getIntent().getIntExtra("id", 0);
        // A fresh session id is made for each screen instance and passed on to the video player.
        sessionId = UUID.randomUUID().toString();
        isLastItem = getIntent().getBooleanExtra("isLastItem", false);
        position = getIntent().getIntExtra("position", 0);
        initViews();
        initData();
        AppState.INSTANCE.setCatalogKey("course");
        String url = "course_{" + lessonId + "}_{name:" + AppState.INSTANCE.truncateTitle(videoTitle) + "}";
        TrackSdk.onEvent("course", "course_show", "summary", null, null, url, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and audio focus is given up when the screen is destroyed.
        releasePlayer();
        if (playbackController != null) {
            playbackController.abandonFocus();
        }
    }

    /**
     * Each of these three handlers closes the screen when its event is delivered.
     */
    public void onEventMainThread(IndexHolder holder) {
        finish();
    }

    public void onEventMainThread(PositionHolder holder) {
        finish();
    }

    public void onEventMainThread(SmallLessonVipCloseEvent holder) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen as paused and in the background, so pending steps are held and
        // completions stop the chain.
        paused = true;
        resumed = false;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Runnable step = pendingStep;
        // The held step is taken and cleared before it runs, so it cannot run twice.
        pendingStep = null;
        // Playback is restarted only if this activity paused it and no step is held; a held step
        // goes on with the sequence instead. paused is cleared either way.
        if (paused && step == null) {
            if (player != null) {
                player.start();
            }
        }
        paused = false;
        // The step runs after the flags are reset, so it sees resumed as true and paused as false.
        if (step != null) {
            step.run();
        }
    }
}

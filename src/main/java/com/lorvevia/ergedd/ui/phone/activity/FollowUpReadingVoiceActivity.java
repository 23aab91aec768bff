/*
 * Runs a read-along exercise. For each question passed in through launch, it plays a prompt clip,
 * then plays the sentence audio while sweeping a gradient across the text. It then records the
 * child's voice for a fixed time, replays the recording, uploads it for scoring and animates up to
 * three stars before moving on. Each step hands control to the next through player, recorder,
 * timer and animation callbacks, and the int field state records the active step so that back,
 * next, pause and resume can react to it. Recording and storage permissions are requested before
 * the first question; once the index passes the end of the list, the result screen is launched and
 * this one finishes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.QuestionBean;
import com.lorvevia.ergedd.data.ReadScoreBean;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.util.permission.IPermissionListener;
import com.lorvevia.ergedd.util.permission.PermissionManager2;
import com.lorvevia.ergedd.view.CircleProgressBar;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.gradientextview.GradienTextView;
import com.lorvevia.ergedd.view.gradientextview.Orientation;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.ui.click.ClickAction;
import app.config.AppConstants;
import app.dialog.voice.VoiceRecorder;
import app.event.SmallLessonVipCloseEvent;
import app.event.IndexHolder;
import app.event.PositionHolder;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.AudioFocusManager;
import app.util.CacheUtil;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.SoundEffects;
import app.util.ToastUtil;
import app.tracking.ViewClickTracker;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 跟读环节-声音测试页面
 */
public class FollowUpReadingVoiceActivity extends UIBaseActivity {

    /**
     * Filled from the intent in onCreate. getSerializableExtra returns null when the extra is
     * missing, and showCurrentQuestion turns a null or empty list into the error view.
     */
    private List<QuestionBean> questions = new ArrayList<>();

    /**
     * Index into questions of the entry on screen. advanceQuestion increments it, and reaching
     * questions.size() ends the exercise.
     */
    private int questionIndex = 0;

    // current step of the read-along flow (1 warning, 3 sentence, 5 recording, 7 replay, 9 upload, 10 advancing)
    private int state = 1;

    /**
     * Used only in tracking labels and passed on to the result screen.
     */
    private int topicId = 0;

    /**
     * Sent with each upload and passed to the result screen. It is overwritten from the intent, so
     * it becomes null if that extra is absent.
     */
    private String sessionId = "";

    private boolean lastItem = false;

    /**
     * Copied from the current question in showCurrentQuestion and sent with its upload. A null
     * list entry leaves the previous question's id in place.
     */
    private int questionId = 0;

    /**
     * Path delivered by VoiceRecorder's success callback; playRecording replays it and uploadAudio
     * sends it.
     */
    private String audioPath = "";

    private int position = 0;

    /**
     * Chooses the sweep speed in playUrl and the recording length in startRecording.
     */
    private int questionType = AppConstants.modeTwo;

    /**
     * True only until the first playWarningThenSentence call, so the warning clip plays once per
     * screen and later questions go straight to their sentence.
     */
    private boolean autoPlay = true;

    /**
     * Non-null only while a recording countdown runs. Each place that cancels it also nulls it, so
     * a second cancel is skipped.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set by onPause and by a transient audio-focus loss. Completion, result and animation
     * callbacks drop their next step while it is set.
     */
    private boolean paused = false;

    /**
     * True between onResume and onPause; a regained audio focus restarts the player only when it
     * is set.
     */
    private boolean resumed = false;

    private String videoTitle = "";

    /**
     * Set once a score with stars arrives. It picks the screen label of the back-button tracking
     * event and is cleared in advanceQuestion.
     */
    private boolean fromResultPage = false;

    /**
     * Set by the next button. Replay, upload and star callbacks then stop, leaving only the
     * advance that the button scheduled; advanceQuestion clears it.
     */
    private boolean nextClicked = false;

    /**
     * Lets onResume show the questions once permissions have been granted from the settings
     * screen.
     */
    private boolean noPermissionShown = false;

    /**
     * Only passed on to the result screen.
     */
    private int smallLessonId = 0;

    @BindView(R.id.read_voice_permission_set)
    protected CommonTextView permissionSet;

    @BindView(R.id.permission_notification_layout)
    protected LinearLayout permissionNotification;

    @BindView(R.id.permission_notification_title)
    protected CommonTextView pnTitle;

    @BindView(R.id.permission_notification_tip)
    protected CommonTextView pnTip;

    @BindView(R.id.pbar_network_error_loading)
    protected ProgressBar progressBar;

    @BindView(R.id.img_network_error_layout)
    protected LinearLayout mErrorView;

    @BindView(R.id.read_voice_word_img)
    protected RoundedImageView wordImg;

    @BindView(R.id.read_voice_sentence)
    protected GradienTextView sentenceText;

    @BindView(R.id.read_voice_img)
    protected LottieAnimationView voiceImg;

    @BindView(R.id.read_voice_stop_img)
    protected ImageView voiceStopImg;

    @BindView(R.id.read_voice_stop_img_layout)
    protected LinearLayout voiceStopImgLayout;

    @BindView(R.id.read_voice_lav)
    protected LinearLayout voiceLayout;

    @BindView(R.id.read_voice_play_img)
    protected LottieAnimationView playBtn;

    @BindView(R.id.read_voice_play)
    protected LinearLayout playBtnLayout;

    @BindView(R.id.read_voice_record_progress_img)
    protected LottieAnimationView recordProgressImg;

    @BindView(R.id.read_voice_record_progress)
    protected CircleProgressBar recordProgress;

    @BindView(R.id.read_voice_record_start)
    protected LinearLayout recordStartLayout;

    @BindView(R.id.read_voice_start_layout)
    protected LinearLayout startLayout;

    @BindView(R.id.grown_plan_get_reward)
    protected CommonTextView nextBtnLayout;

    @BindView(R.id.read_voice_record)
    protected ImageView recordBtn;

    @BindView(R.id.read_voice_start1)
    protected LottieAnimationView star1;

    @BindView(R.id.read_voice_start2)
    protected LottieAnimationView star2;

    @BindView(R.id.read_voice_start3)
    protected LottieAnimationView star3;

    @BindView(R.id.read_voice_exit_layout)
    protected LinearLayout exitLayout;

    @BindView(R.id.read_voice_exit_cancel)
    protected ImageView exitCancel;

    @BindView(R.id.read_voice_exit_confirm)
    protected ImageView exitConfirm;

    @BindView(R.id.content_layout)
    protected RelativeLayout contentLayout;

    @BindView(R.id.ll_no_permission)
    protected ConstraintLayout noPermissionLayout;

    /**
     * One player is reused for the warning clip and every sentence. releasePlayer sets it to null
     * after release.
     */
    private AliPlayer player;

    private AudioFocusManager audioFocusHelper;

    /**
     * The list travels as a Serializable extra, so the List implementation passed in must be
     * serializable. A null context starts nothing.
     */
    public static void launch(Context context, List<QuestionBean> questions, int topicId,
                              String sessionId, boolean lastItem, int position, String videoTitle, int smallLessonId) {
        if (null != context) {
            Intent intent = new Intent(context, FollowUpReadingVoiceActivity.class);
            intent.putExtra("questionBeanList", (Serializable) questions);
            intent.putExtra("topicId", topicId);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("isLastItem", lastItem);
            intent.putExtra("position", position);
            intent.putExtra("videoTitle", videoTitle);
            intent.putExtra("small_less_id", smallLessonId);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind below needs the content view set first, or the bound views would not be
        // found.
        setContentView(R.layout.activity_follow_up_reading_voice);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        ButterKnife.bind(this);

        // The unchecked cast relies on launch having stored a List of QuestionBean under this key.
        questions = (List<QuestionBean>) getIntent().getSerializableExtra("questionBeanList");
        topicId = getIntent().getIntExtra("topicId", 0);
        sessionId = getIntent().getStringExtra("sessionId");
        lastItem = getIntent().getBooleanExtra("isLastItem", false);
        position = getIntent().getIntExtra("position", 0);
        videoTitle = getIntent().getStringExtra("videoTitle");
        smallLessonId = getIntent().getIntExtra("small_less_id", 0);

        // initViews must run before initPermissions, because the permission path can start the
        // first question, and that uses player and the bound views.
        initViews();
        initPermissions();
        TrackSdk.onEvent("course", "course_show", "followup",null,null,
                "course_{" + topicId + "}_{name:" + AppState.instance.truncateTitle(videoTitle) + "}",null);

    }

    /**
     * With both permissions granted the first question starts at once; otherwise the record
     * request runs first, then the storage request.
     */
    private void initPermissions() {
        if (hasRequiredPermissions()) {
            showQuestionPage();
        } else {
            requestRecordPermission();
        }

    }

    /**
     * Both checks must pass. A missing storage permission alone is enough to keep the
     * no-permission page.
     */
    private boolean hasRequiredPermissions() {
        boolean audio = PermissionManager2.getInstance().hasRecordPermission(this);
        boolean storage = PermissionManager2.getInstance().hasStoragePermission(this);
        return audio && storage;
    }

    private void initViews() {
        hideProgressBar();
        ImageView back = findViewById(R.id.title_back);
        back.setImageResource(R.drawable.follow_up_read_back_icon);
        // The back icon only logs an event and shows the exit confirmation overlay. Leaving
        // happens through the confirm button in onHornClicked.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                if (fromResultPage) {
                    TrackSdk.onEvent("function_click", "page_return","result",
                            "course",null,"course_{" + topicId + "}_{name:" +
                                    AppState.instance.truncateTitle(videoTitle) + "}", null);
                } else {
                    TrackSdk.onEvent("function_click", "page_return","followup",
                            "course",null,"course_{" + topicId + "}_{name:" +
                                    AppState.instance.truncateTitle(videoTitle) + "}", null);
                }
                // While recording (state 5) the tap is logged but no overlay appears.
                if (state != 5) {
                    exitLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Font padding is removed so the bold text's gradient sweep lines up with the glyphs.
        sentenceText.setTypeface(AppUtils2.getBoldTypeface(FollowUpReadingVoiceActivity.this));
        sentenceText.setIncludeFontPadding(false);

        player = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // Autoplay makes prepare() in playUrl start playback on its own; the prepared listener
        // handles only the UI.
        player.setAutoPlay(true);

        audioFocusHelper = new AudioFocusManager(this);

        // Focus changes drive the shared player directly, outside the state steps.
        audioFocusHelper.setFocusCallback(new AudioFocusManager.FocusCallback() {
            @Override
            public void onFocusLoss() {
                // A permanent loss clears paused rather than setting it, so later callbacks are
                // not blocked by this loss.
                paused = false;
                if (player != null) {
                    player.stop();
                }
            }

            @Override
            public void onFocusGain() {
                // Regaining focus while the screen is in the background does nothing; onResume
                // restarts playback instead.
                if (resumed) {
                    paused = false;
                    if (player != null) {
                        player.start();
                    }
                }
            }

            @Override
            public void onFocusLossTransient() {
                // A transient loss marks the screen paused, so a completion arriving meanwhile
                // does not move to the next step.
                paused = true;
                if (player != null) {
                    player.pause();
                }
            }
        });

    }

    /**
     * Hides both the spinner and its parent container.
     */
    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Shows the question at questionIndex and starts its audio chain. Callers must have checked
     * permissions first, since the chain ends in recording.
     */
    private void showCurrentQuestion() {
        if (questions == null || questions.size() <= 0) {
            showErrorView();
            return;
        }
        // Reached when the list shrank or the index was already past the end; the player is
        // released before leaving.
        if (questionIndex >= questions.size()) {
            releasePlayer();
            finishWithResult();
            return;
        }

        QuestionBean questionBean = questions.get(questionIndex);
        String icon = "";
        String audioUrl = "";
        String word = "";
        // A null entry leaves icon, word and URL empty. No sentence text or image is set and, with
        // an empty URL, no audio plays.
        if (questionBean != null) {
            questionId = questionBean.id;
            questionType = questionBean.type;
            icon = questionBean.icon;
            word = questionBean.question;
            audioUrl = questionBean.url;
        }

        sentenceText.setText(word);

        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadImageWithPlaceholder(icon, wordImg, true, R.drawable.default_audeo_image_square);
        }
        // The first question waits one second and plays the warning first. Later ones wait one
        // second inside playSentenceDelayed.
        if (autoPlay) {
            // Copied into a local so the lambda captures it.
            String audio = audioUrl;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                playWarningThenSentence(audio);
            }, 1000);
        } else {
            playSentenceDelayed(audioUrl);
        }

        showContentLayout();
    }

    /**
     * Sets state to 1 for the warning clip. Its completion (or error) moves to step 2 and
     * schedules the sentence.
     */
    private void playWarningThenSentence(String sentenceUrl) {
        autoPlay = false;
        state = 1;
        String warningUrl = "https://audio.example/cherry_follow_up_read_audio/follow_up_read_warn.mp3";
        playUrl(warningUrl, false, new ClickAction() {
            @Override
            public void perform() {
                // The warning's completion is dropped while paused.
                if (paused) {
                    return;
                }
                state = 2;
                playSentenceDelayed(sentenceUrl);
            }
        });
    }

    /**
     * Adds a one-second gap before the sentence. The posted runnable is not cancelled by pause or
     * destroy.
     */
    private void playSentenceDelayed(String url) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            playSentence(url);
        }, 1000);
    }

    /**
     * Plays the sentence with the voice animation shown. Its completion or error switches to the
     * stop icon and begins recording.
     */
    private void playSentence(String url) {
        state = 3;
        playUrl(url, true, new ClickAction() {
            @Override
            public void perform() {
                if (paused) {
                    return;
                }
                state = 4;
                voiceStopImgLayout.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                voiceImg.cancelAnimation();
                startRecording();
            }
        });
    }

    /**
     * Plays url through the local proxy cache and runs action on completion or on a player error.
     * With an empty url, nothing plays and action is never run.
     */
    private void playUrl(String url, boolean showVoice, ClickAction action) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Stops any running sound effect so it does not overlap the clip.
            SoundEffects.stop();
            String serverUrl = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(url);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(serverUrl);
            player.setDataSource(urlSource);

            // Listeners are replaced on every call, so only the action of the latest clip runs.
            player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    if (action != null) {
                        action.perform();
                    }
                }
            });
            player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (showVoice) {
                        voiceStopImgLayout.setVisibility(View.GONE);
                        voiceLayout.setVisibility(View.VISIBLE);
                        voiceImg.playAnimation();

                        // The sweep lasts longer than the clip. For a 2000 ms clip it is 8000 ms
                        // in modeOne and 2000 + 1000 = 3000 ms otherwise. A duration of zero or
                        // less skips the sweep.
                        long d = player.getDuration();
                        if (d > 0) {
                            if (questionType == AppConstants.modeOne) {
                                d = d * 4;
                            } else {
                                d = d + d / 2;
                            }
                            sentenceText.animateOrientation(Orientation.LEFT_TO_RIGHT, d);
                        }
                    }
                }
            });
            // An error is treated like completion, so a failed clip still advances the flow.
            player.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (action != null) {
                        action.perform();
                    }
                }
            });
            player.prepare();
        } catch (Exception ex) {
            stopPlayer();
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Safe to call more than once; after the first call the null check returns early.
     */
    private void releasePlayer() {
        if (player == null) {
            return;
        }
        stopPlayer();
        player.release();
        player = null;
    }

    /**
     * Swaps the buttons for the recording progress ring, then runs a countdown and the recorder
     * together. The countdown's end stops the recorder.
     */
    private void startRecording() {
        state = 5;
        playBtnLayout.setVisibility(View.GONE);
        recordBtn.setVisibility(View.GONE);
        recordStartLayout.setVisibility(View.VISIBLE);
        recordProgressImg.playAnimation();
        recordProgress.setVisibility(View.VISIBLE);

        // Recording lasts 5000 ms unless the question type is modeOne or modeTwo, which use the
        // configured counts of seconds times 1000.
        long duration = 5000;
        if (AppConstants.modeOne == questionType) {
            duration = AppConstants.retryLimit * 1000;
        } else if (AppConstants.modeTwo == questionType) {
            duration = AppConstants.timeoutSeconds * 1000;
        }

        final long total = duration;
        // Ticks every 100 ms to redraw the ring.
        countDownTimer = new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the remaining time as a percentage. For example, 2500 ms left of 5000
                // gives 2500 × 100 / 5000 = 50. The multiplication is done in long, so it cannot
                // overflow int here.
                recordProgress.setProgress((int) (millisUntilFinished * 100 / total));
            }

            @Override
            public void onFinish() {
                recordProgress.setProgress(0);
                // The recorded file is expected to come back through the ResultListener set in
                // listenForRecordResult.
                VoiceRecorder.getInstance().stopRecording();

                // The stop sound is skipped while the screen is in the background.
                if (!paused) {
                    SoundEffects.play(R.raw.record_stop);
                }

                recordBtn.setVisibility(View.VISIBLE);
                playBtnLayout.setVisibility(View.VISIBLE);
                recordStartLayout.setVisibility(View.GONE);
                recordProgressImg.cancelAnimation();
                recordProgress.setVisibility(View.GONE);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        };
        countDownTimer.start();
        SoundEffects.play(R.raw.record_start);
        // The recorder starts right after the countdown and start sound.
        listenForRecordResult();
    }

    private void listenForRecordResult() {
        VoiceRecorder.getInstance().startRecording(new VoiceRecorder.ResultListener() {
            @Override
            public void onFailure() {
                // A failed recording returns to step 4. The buttons restored in onFinish then stay
                // on screen, with no replay or upload.
                state = 4;
            }

            @Override
            public void onSuccess(String filePath) {
                // A result that arrives while paused is dropped, so nothing is replayed or
                // uploaded for it.
                if (paused) {
                    return;
                }
                state = 6;
                audioPath = filePath;
                playRecording();
            }
        });
    }

    /**
     * Replays the saved recording and, when it finishes, uploads it for scoring. An empty path
     * does nothing.
     */
    private void playRecording() {
        try {
            if (TextUtils.isEmpty(audioPath)) {
                return;
            }
            File audioFile = new File(audioPath);
            // The animation start is posted to the UI thread, so this works whatever thread calls
            // it.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playBtn.playAnimation();
                }
            });
            state = 7;
            VoiceRecorder.getInstance().playRecordingFile(audioFile, new VoiceRecorder.CompleteListener() {
                @Override
                public void onComplete() {
                    if (paused) {
                        return;
                    }
                    // A skip by the next button ends the chain here, before any upload.
                    if (nextClicked) {
                        return;
                    }
                    state = 8;
                    FollowUpReadingVoiceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playBtn.cancelAnimation();
                        }
                    });
                    uploadAudio(audioPath, sessionId, questionId);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the recording as a multipart form part named audio, with the session and question ids.
     * The state becomes 9 even when the file is missing and nothing is sent.
     */
    private void uploadAudio(String filePath, String sessionId, int questionId) {
        state = 9;
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("audio", CacheUtil.getFileName(file),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        Api.getReadServiceStatic()
                .markRepeatTopicQuestions(sessionId, questionId, requestBody)
                .enqueue(new BaseApiListener<ReadScoreBean>() {
                    @Override
                    public void onApiSuccess(ReadScoreBean data) {
                        if (paused) {
                            return;
                        }
                        if (nextClicked) {
                            return;
                        }
                        // A null score, or a star count of zero or less, leaves the screen as it
                        // is with no automatic advance; only the next button moves on.
                        if (data == null) {
                            return;
                        }
                        int star = data.getStar();
                        if (star > 0) {
                            startLayout.setVisibility(View.VISIBLE);
                            // The result-show event is logged only for the first question.
                            if (questionIndex == 0) {
                                TrackSdk.onEvent("course", "course_show", "result", null, null,
                                        "course_{" + topicId + "}_{name:" +
                                                AppState.instance.truncateTitle(videoTitle) + "}", null);
                            }
                            // A count above 3 shows the star area but plays no animation, so no
                            // advance is scheduled.
                            switch (star) {
                                case 1:
                                    showOneStar();
                                    break;
                                case 2:
                                    showTwoStars();
                                    break;
                                case 3:
                                    showThreeStars();
                                    break;
                            }
                            fromResultPage = true;
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        // On failure only a message is shown. The flow stays at step 9 until the
                        // next button is used.
                        ToastUtil.showMessage(errorMessage.getMessage());
                    }
                });
    }

    /**
     * One star. Its animation end schedules the advance unless next was already tapped.
     */
    private void showOneStar() {
        star2.setVisibility(View.GONE);
        star3.setVisibility(View.GONE);
        star1.setVisibility(View.VISIBLE);
        // Listeners added here pile up on the view until releaseStarAnimations removes them in
        // advanceQuestion.
        star1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!nextClicked) {
                    scheduleAdvance();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        star1.playAnimation();
        SoundEffects.play(R.raw.read_star);
    }

    /**
     * Two stars, chained: star1's end starts star2, and star2's end schedules the advance.
     */
    private void showTwoStars() {
        star3.setVisibility(View.GONE);
        star1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                star2.setVisibility(View.VISIBLE);
                star2.playAnimation();
                SoundEffects.play(R.raw.read_star);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        star2.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!nextClicked) {
                    scheduleAdvance();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        star1.setVisibility(View.VISIBLE);
        star1.playAnimation();
        SoundEffects.play(R.raw.read_star);
    }

    /**
     * Three stars, chained: star1's end starts star2, star2's end starts star3, and star3's end
     * schedules the advance.
     */
    private void showThreeStars() {
        star1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                star2.setVisibility(View.VISIBLE);
                star2.playAnimation();
                SoundEffects.play(R.raw.read_star);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        star2.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                star3.setVisibility(View.VISIBLE);
                star3.playAnimation();
                SoundEffects.play(R.raw.read_star);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        star3.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!nextClicked) {
                    scheduleAdvance();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        star1.setVisibility(View.VISIBLE);
        star1.playAnimation();
        SoundEffects.play(R.raw.read_star);
    }

    /**
     * Shared by the last star animation and the next button. It sets step 10 and moves to the next
     * question after one second, unless paused at the time of the call.
     */
    private void scheduleAdvance() {
        if (paused) {
            return;
        }
        state = 10;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            advanceToNext();
        }, 1000);
    }

    private void advanceToNext() {
        advanceQuestion();
    }

    /**
     * Returns the recording controls and star area to their idle look. It discards any recording
     * in progress and stops the countdown without running its onFinish.
     */
    private void resetViews() {
        star1.setVisibility(View.GONE);
        star2.setVisibility(View.GONE);
        star3.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.GONE);
        recordProgress.setProgress(0);
        // The recording is cancelled before the recorder is reset.
        VoiceRecorder.getInstance().cancelRecording();
        VoiceRecorder.getInstance().reset();
        recordBtn.setVisibility(View.VISIBLE);
        recordStartLayout.setVisibility(View.GONE);
        recordProgressImg.cancelAnimation();
        recordProgress.setVisibility(View.GONE);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void resetPlayback() {
        resetViews();
        stopPlayer();
    }

    /**
     * Moves to the next question. The whole advance is skipped if the screen is paused when the
     * delayed call fires.
     */
    private void advanceQuestion() {
        if (paused) {
            return;
        }
        resetPlayback();

        nextClicked = false;
        fromResultPage = false;

        // Removes the star listeners so the next question's animations do not trigger the old
        // chain.
        releaseStarAnimations();
        questionIndex++;
        // Past the last question, the player is released and the result screen opens.
        if (questionIndex >= questions.size()) {
            releasePlayer();
            finishWithResult();
            return;
        }
        showCurrentQuestion();
    }

    private void releaseStarAnimations() {
        star1.removeAllAnimatorListeners();
        star2.removeAllAnimatorListeners();
        star3.removeAllAnimatorListeners();
    }

    /**
     * Nothing happens while paused, so the result screen opens only from the foreground.
     */
    private void finishWithResult() {
        if (paused) {
            return;
        }
        FollowUpReadingResultActivity.launch(
                FollowUpReadingVoiceActivity.this,
                lastItem, topicId, sessionId, position, videoTitle, smallLessonId);
        finish();
    }

    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        contentLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * The storage and record tips below appear only on devices matched by
     * DeviceInfo.isHuaweiOrHonor; elsewhere the system dialog shows alone.
     */
    private void showStoragePermissionTip() {
        if (DeviceInfo.isHuaweiOrHonor()) {
            pnTitle.setText(R.string.storage_permission_title);
            pnTip.setText(R.string.storage_permission_tips);
            permissionNotification.setVisibility(View.VISIBLE);
        }
    }

    private void showRecordPermissionTip() {
        if (DeviceInfo.isHuaweiOrHonor()) {
            pnTitle.setText(R.string.record_permission_title);
            pnTip.setText(R.string.record_permission_tips);
            permissionNotification.setVisibility(View.VISIBLE);
        }
    }

    private void hidePermissionNotification() {
        permissionNotification.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Releases the player, focus helper, star listeners, recording and countdown. Delayed
     * runnables posted to the main looper are not removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (audioFocusHelper != null) {
            audioFocusHelper.release();
        }
        releaseStarAnimations();
        VoiceRecorder.getInstance().cancelRecording();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Handles the permission, exit overlay and next buttons named in the switch. Ids without a
     * case only get the tap delay.
     */
    @OnClick({2131297128, 2131297126, 2131297127, 2131297133, 2131297146, 2131296715, 2131297135, 2131297132})
    public void onHornClicked(View view) {
        AppUtils2.disableViewTwoSeconds(view);
        switch (view.getId()) {
            case R.id.read_voice_permission_set: {
                Intent intent = new Intent();
                // Opens the system app-details settings screen so permissions can be granted by
                // hand. onResume then checks them again.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:com.yt1024.yterge.video"));
                startActivity(intent);
            }
            break;
            case R.id.read_voice_exit_cancel:
            // Tapping the dimmed overlay closes it, just like the cancel button.
            case R.id.read_voice_exit_layout:
                exitLayout.setVisibility(View.GONE);
                break;
            case R.id.read_voice_exit_confirm:
                finish();
                break;
            case R.id.grown_plan_get_reward: {
                // Next is ignored while recording. At any other step it blocks the pending
                // callbacks and advances after one second.
                if (state != 5) {
                    nextClicked = true;
                    scheduleAdvance();
                }
            }
            break;
        }
    }

    /**
     * First step of the permission chain. It asks for recording, logs the answer, and then goes on
     * to the storage check or the no-permission page.
     */
    private void requestRecordPermission() {
        if (PermissionManager2.getInstance().hasRecordPermission(this)) {
            checkStoragePermission();
        } else {
            TrackSdk.onEvent("app", "authority", "voice", "ask", AppState.instance.getCatalogKey());
            showRecordPermissionTip();
            PermissionManager2.getInstance().startRequestPermission(this, PermissionManager2.record_perms, new IPermissionListener() {
                @Override
                public void requestOtherPerFailure() {
                    hidePermissionNotification();
                    TrackSdk.onEvent("app", "authority","voice","disagree", AppState.instance.getCatalogKey());
                    showNoPermissionPage();
                }

                @Override
                public void requestOtherPerSuccess() {
                    TrackSdk.onEvent("app", "authority", "voice", "agree", AppState.instance.getCatalogKey());
                    hidePermissionNotification();
                    checkStoragePermission();
                }
            });

        }
    }

    /**
     * Hides the exercise and plays a spoken prompt. The flag lets onResume recover once
     * permissions are granted.
     */
    private void showNoPermissionPage() {
        noPermissionShown = true;
        contentLayout.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.VISIBLE);
        SoundEffects.play(R.raw.follow_up_read_permission);
    }

    /**
     * The flag is cleared before the question starts, so onResume does not start it a second time.
     */
    private void showQuestionPage() {
        noPermissionShown = false;
        showCurrentQuestion();
        contentLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
    }

    /**
     * Second step of the permission chain. Both outcomes check the two permissions again, so the
     * questions start whenever both are held.
     */
    private void checkStoragePermission() {
        if (PermissionManager2.getInstance().hasStoragePermission(this)) {
            showQuestionPage();
        } else {
            showStoragePermissionTip();
            TrackSdk.onEvent("app", "authority", "storage", "ask", AppState.instance.getCatalogKey());
            PermissionManager2.getInstance().startRequestPermission(this, PermissionManager2.storage_perms, new IPermissionListener() {
                @Override
                public void requestOtherPerFailure() {
                    hidePermissionNotification();
                    TrackSdk.onEvent("app", "authority", "storage", "disagree", AppState.instance.getCatalogKey());
                    if(hasRequiredPermissions()) {
                        showQuestionPage();
                    } else {
                        showNoPermissionPage();
                    }
                }

                @Override
                public void requestOtherPerSuccess() {
                    TrackSdk.onEvent("app", "authority", "storage", "agree", AppState.instance.getCatalogKey());
                    hidePermissionNotification();
                    if(hasRequiredPermissions()) {
                        showQuestionPage();
                    } else {
                        showNoPermissionPage();
                    }
                }
            });
        }
    }

    /**
     * Restarts the player for steps 1, 3, 5 and 7 after a pause. If the no-permission page was
     * showing and both permissions are now held, the exercise starts instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (paused) {
            if (noPermissionShown && hasRequiredPermissions()) {
                showQuestionPage();
                paused = false;
                return;
            }
            if (state == 1 || state == 3 || state == 5 || state == 7) {
                if (player != null) {
                    player.start();
                }
            }
            paused = false;
        }
    }

    /**
     * Marks the screen paused and halts the active step. Clips are paused, a recording is
     * discarded and set back to step 4, and a replay's recording is cancelled.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        resumed = false;
        if (state == 1 || state == 3) {
            if (player != null) {
                player.pause();
            }
        } else if (state == 5) {
            resetViews();
            // Back at step 4, the restored record button is the only way forward for this
            // question.
            state = 4;
        } else if (state == 7) {
            VoiceRecorder.getInstance().cancelRecording();
        }
    }

    /**
     * Each of these three bus events closes the screen.
     */
    public void onEventMainThread(SmallLessonVipCloseEvent event) {
        finish();
    }

    public void onEventMainThread(PositionHolder event) {
        finish();
    }

    public void onEventMainThread(IndexHolder event) {
        finish();
    }

}

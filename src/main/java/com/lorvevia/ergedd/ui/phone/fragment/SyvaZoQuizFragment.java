/*
 * Shows a quiz for one course passed in through the fragment arguments: after checking the course,
 * it plays the course prelude in the loading view and only when that finishes builds a horizontal
 * list of questions that snaps to one item at a time. A selected source plays its word audio. A
 * progress callback plays a praise sound and masks the screen, then after one second either
 * finishes the quiz or scrolls to the next question; the scroll listener unmasks and re-locks the
 * list once it settles. The stopwatch is paused in onPause and started in onResume, and its time
 * is posted on the EventBus whenever the quiz is left or finished. One AliPlayer is created in
 * initView and released in onDestroyView.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.source.UrlSource;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;
import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SyvaZoActivity;
import com.lorvevia.ergedd.ui.phone.adapter.syvazo.SyvaZoQuizAdapter;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.view.dialog.SyvaZoBackDialog;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoType;
import com.lorvevia.ergedd.view.recyclerview.RecyclerViewDisabler;
import com.lorvevia.ergedd.view.recyclerview.layoutManager.ScrollLinearLayoutManager;

import de.greenrobot.event.EventBus;

import app.event.SyvaZoStudyTimeEvent;
import app.syvazo.listener.SyvaZoListener;
import app.dialog.syvazo.callback.LoadingListener;
import app.player.StopWatch;
import app.util.SoundEffects;
import app.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

public class SyvaZoQuizFragment extends UIBaseFragment {

    /**
     * Stores the course under "intent_course", the key initData reads back, so the fragment should
     * be built through this method.
     */
    public static SyvaZoQuizFragment newInstance(SyvaZoModel course) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_course", course);
        SyvaZoQuizFragment fragment = new SyvaZoQuizFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leave early: stop audio, post the study time, then ask the host to reset its content.
     * Outside SyvaZoActivity only the first two steps run.
     */
    private void exitQuiz() {
        // Drops a pending delayed advance from onSourceProgress so it cannot scroll or complete
        // the quiz after the host resets.
        handler.removeCallbacksAndMessages(null);
        stopPlayer();
        recordStudyTime();
        FragmentActivity activity = mActivity;
        if (activity instanceof SyvaZoActivity) {
            ((SyvaZoActivity) activity).resetContent();
        }
    }

    /**
     * Same teardown as exitQuiz, but asks the host to show its current step instead of resetting;
     * reached after the last question and from the next-course dialog.
     */
    private void completeQuiz() {
        stopPlayer();
        recordStudyTime();
        FragmentActivity activity = mActivity;
        if (activity instanceof SyvaZoActivity) {
            ((SyvaZoActivity) activity).showCurrentStep();
        }
    }

    /**
     * AnimationDrawable.start does nothing while the animation is already running, so stop comes
     * first to replay it from the first frame; the cast throws if the image holds another drawable
     * type, and a missing drawable is skipped.
     */
    private void restartAnimation(ImageView imageView) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.start();
        }
    }


    @BindView(R.id.funlearnquiz_recycler)
    public RecyclerView mRecyclerView;


    /**
     * Scrolling is switched on only for the programmatic move to the next question and switched
     * off again when the scroll goes idle, so the user cannot swipe between questions.
     */
    private ScrollLinearLayoutManager layoutManager;
    private SyvaZoQuizAdapter adapter;


    private SyvaZoModel course;


    @Override
    public void initData() {
        // getArguments() is read without a null check, which holds when the fragment comes from
        // newInstance.
        course = (SyvaZoModel) getArguments().getSerializable("intent_course");
        // A null course, null or empty slots, or an empty label all abort: the toast shows,
        // exitQuiz runs, and no prelude or list is shown.
        if (course == null || course.slots == null || course.slots.size() == 0 || TextUtils.isEmpty(course.label)) {
            ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
            exitQuiz();
            return;
        }

        showIntroduction();
    }


    @BindView(R.id.funlearnquiz_bg)
    public ImageView simpleDraweeView;
    @BindView(R.id.funlearnquiz_introduce)
    public SyvaZoLoadingView introduceView;

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // Autoplay makes each prepared source start by itself, which playWordAudio depends on
        // since it only calls prepare.
        player = AliPlayerFactory.createAliPlayer(requireContext().getApplicationContext());
        player.setAutoPlay(true);

    }


    private void playWordAudio(SyvaZoSource source) {
        // Any failure, for instance a null player after releasePlayer or a null source, is
        // swallowed and nothing plays.
        try {
            // Stops the previous word so only one clip is heard at a time.
            stopPlayer();

            // The audio URL is mapped through the proxy cache server before it reaches the player.
            String url = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(source.word_audio);


            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            player.setDataSource(urlSource);
            player.prepare();

        } catch (Exception e) {

        }
    }

    private void showIntroduction() {
        showPrelude();
    }

    /**
     * Study time for this visit; paused and started by onPause and onResume, read and reset by
     * recordStudyTime.
     */
    private StopWatch studyTimer = new StopWatch();

    private void recordStudyTime() {
        try {
            if (studyTimer.isRunning()) {
                studyTimer.pause();
                // Elapsed milliseconds become seconds, e.g. 12500 ms is posted as 12.5f with the
                // course label; zero elapsed posts nothing.
                long pastTime = studyTimer.getElapsed();
                if (pastTime > 0) {
                    float f = (float) pastTime / 1000.f;
                    f = f < 0 ? 0 : f;
                    EventBus.getDefault().post(new SyvaZoStudyTimeEvent(course.label, f));
                }
            }
            // Reset runs whether or not an event was posted, but an exception above, such as a
            // null course on the validation-failure path, skips it.
            studyTimer.reset();
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_syvazo_quiz;
    }


    @BindView(R.id.funlearnquiz_mask)
    public View maskView;
    /**
     * Added to the list while it scrolls to swallow item touches, and removed in the idle
     * callback.
     */
    private RecyclerViewDisabler recyclerDisabler = new RecyclerViewDisabler();
    /**
     * Carries the one-second delayed advance; cleared in exitQuiz and onDestroyView.
     */
    private Handler handler = new Handler();


    /**
     * Index of the question on screen; starts at 0, is advanced only in the delayed advance, and
     * is handed to the adapter once the scroll goes idle.
     */
    private int position = 0;
    private AliPlayer player;

    /**
     * Final teardown: nulling the player turns later stopPlayer calls into no-ops and makes
     * playWordAudio fail silently.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Halts playback but keeps the player for the next word.
     */
    private void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }


    private void showPrelude() {
        // The list is built only in the finish callback, so no question can be answered while the
        // prelude plays.
        introduceView.show(SyvaZoType.quiz, course.prelude, new LoadingListener() {
            @Override
            public void onLoadingFinished() {
                initAdapter();
            }
        });
    }

    private void initAdapter() {
        adapter = new SyvaZoQuizAdapter(mActivity, course.slots, new SyvaZoListener() {
            @Override
            public void onSourceSelected(SyvaZoSource source) {
                playWordAudio(source);
            }

            @Override
            public void onSourceProgress(SyvaZoSource source, int position) {

                // Any effect still sounding is cut before the praise clip.
                SoundEffects.stop();
                SoundEffects.play(SoundEffects.randomPraiseSound());

                stopPlayer();
                // The mask covers the screen during the one-second pause and the following scroll,
                // and is hidden again in the idle callback.
                maskView.setVisibility(View.VISIBLE);
                // Example: if getItemCount() returns 3, answering index 1 sets the field to 2 and
                // scrolls there, while answering index 2 completes the quiz.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This position is the answered item's index from the callback. It hides
                        // the field, so the field is written through SyvaZoQuizFragment.this.
                        if (position == adapter.getItemCount() - 1) {
                            completeQuiz();
                        } else {
                            // block touches while scrolling to the next question
                            mRecyclerView.addOnItemTouchListener(recyclerDisabler);
                            layoutManager.setScrollEnabled(true);
                            SyvaZoQuizFragment.this.position = position + 1;
                            mRecyclerView.smoothScrollToPosition(SyvaZoQuizFragment.this.position);
                            restartAnimation(simpleDraweeView);
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onSourceCompleted(SyvaZoSource source) {
                // Only cuts current effects and plays the wrong clip; the field position and the
                // list are left as they are.
                SoundEffects.stop();
                SoundEffects.play(R.raw.wrong);
            }
        });
        layoutManager = new ScrollLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        // The list starts locked; only the delayed advance unlocks it.
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle marks the end of the programmatic scroll: undo the mask, the lock and the
                // touch block, then tell the adapter which question is active.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    maskView.setVisibility(View.GONE);
                    layoutManager.setScrollEnabled(false);
                    mRecyclerView.removeOnItemTouchListener(recyclerDisabler);
                    adapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Snapping makes each scroll settle on a single question.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
    }

    @OnClick(R.id.syvazo_bar_back)
    public void onBackClicked() {
        // Back is ignored while the prelude view is visible; in the dialog the left button exits,
        // while the right button and dismiss do nothing.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        new SyvaZoBackDialog(mActivity, R.drawable.ic_syvazo_back_title, R.drawable.ic_syvazo_back_exit, R.drawable.ic_syvazo_back_continue, new SyvaZoBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                exitQuiz();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }


    @Override
    public void onDestroyView() {
        // Cancels a pending advance before the views it touches go away, then frees the player.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroyView();
    }

    @OnClick(R.id.syvazo_bar_next)
    public void onNextCourseClicked() {
        // No prelude check here; the left button finishes the quiz just as answering the last
        // question does.
        new SyvaZoBackDialog(mActivity, R.drawable.ic_syvazo_next_title, R.drawable.ic_syvazo_next_next, R.drawable.ic_syvazo_back_continue, new SyvaZoBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                completeQuiz();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and starting in onResume keeps the timer tied to the resumed state.
        studyTimer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        studyTimer.start();
    }
}

/*
 * Runs one word-learning course as a horizontal RecyclerView of word pages, playing each word's
 * audio with an AliPlayer. The course arrives under "intent_course" through newInstance; initView
 * binds views and creates the player, and initData checks the course and builds the recycler. The
 * adapter's SyvaZoPlayListener drives everything: a ready source is played, a finished page
 * scrolls forward or ends the course, and an error scrolls back. Users cannot swipe; each page
 * change is a programmatic scroll, during which scrolling is unlocked and item touches are
 * intercepted, until the list goes idle. Leaving the course stops audio, posts the study time over
 * EventBus and asks SyvaZoActivity to reset or move on.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.lorvevia.ergedd.ui.phone.adapter.syvazo.SyvaZoWordAdapter;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.view.dialog.SyvaZoBackDialog;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoType;
import com.lorvevia.ergedd.view.recyclerview.RecyclerViewDisabler;
import com.lorvevia.ergedd.view.recyclerview.layoutManager.ScrollLinearLayoutManager;

import de.greenrobot.event.EventBus;

import app.event.SyvaZoStudyTimeEvent;
import app.syvazo.listener.SyvaZoPlayListener;
import app.player.StopWatch;
import app.util.ToastUtil;
import app.dialog.syvazo.callback.LoadingListener;

import org.jetbrains.annotations.NotNull;

public class SyvaZoWordFragment extends UIBaseFragment {
    /**
     * The course is stored as a Serializable under "intent_course", the key that initData reads
     * back.
     */
    public static SyvaZoWordFragment newInstance(final SyvaZoModel course) {
        final Bundle args = new Bundle();
        args.putSerializable("intent_course", course);
        final SyvaZoWordFragment fragment = new SyvaZoWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.funlearnword_bg)
    public ImageView simpleDraweeView;

    @BindView(R.id.funlearnword_recycler)
    public RecyclerView mRecyclerView;

    @BindView(R.id.funlearnword_introduce)
    public SyvaZoLoadingView introduceView;

    @BindView(R.id.funlearnword_record_animation)
    public ImageView recordAnimationView;

    @BindView(R.id.funlearnword_mask)
    public View maskView;

    /**
     * Added as an item touch listener only while a programmatic page scroll runs, and removed when
     * scrolling goes idle.
     */
    public RecyclerViewDisabler disabler = new RecyclerViewDisabler();


    public ScrollLinearLayoutManager layoutManager;
    public SyvaZoModel course;

    public AliPlayer player;

    public SyvaZoWordAdapter adapter;
    public StopWatch timer = new StopWatch();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_syvazo_word;
    }

    @Override
    public void initData() {
        course = (SyvaZoModel) this.getArguments().getSerializable("intent_course");
        // A course needs at least one slot and a non-empty label, which reportStudyTime puts in
        // its event; otherwise a toast is shown and the course is left without building the
        // recycler.
        if (course == null || course.slots == null || course.slots.size() == 0 || TextUtils.isEmpty(course.label)) {
            ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
            exitCourse();
            return;
        }
        setupRecycler();
    }

    /**
     * exitCourse and nextCourse both stop, but do not release, the player and report study time;
     * they differ only in which SyvaZoActivity method they call. With any other host they just
     * stop and report.
     */
    public final void exitCourse() {
        stopPlayer();
        reportStudyTime();
        if (mActivity instanceof SyvaZoActivity) {
            ((SyvaZoActivity) mActivity).resetContent();
        }
    }

    public final void nextCourse() {
        stopPlayer();
        reportStudyTime();
        if (mActivity instanceof SyvaZoActivity) {
            ((SyvaZoActivity) mActivity).showCurrentStep();
        }
    }


    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // Auto-play is on, so playWord only prepares a source and playback begins without a
        // separate start call.
        player = AliPlayerFactory.createAliPlayer(requireContext().getApplicationContext());
        player.setAutoPlay(true);
    }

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

    @OnClick(R.id.syvazo_bar_back)
    public void onBackClicked() {
        // Back is ignored while the introduction is showing.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The left button exits the course; the right button and dismissal do nothing, so the
        // lesson simply continues.
        SyvaZoBackDialog dialog = new SyvaZoBackDialog(mActivity,
                R.drawable.ic_syvazo_back_title,
                R.drawable.ic_syvazo_back_exit,
                R.drawable.ic_syvazo_back_continue,
                new SyvaZoBackDialog.ActionListener() {
                    @Override
                    public void onLeftClick() {
                        exitCourse();
                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        dialog.show();
    }


    @Override
    public void onDestroyView() {
        // The player is released and nulled here; playWord after this point fails inside its own
        // try and plays nothing.
        releasePlayer();
        super.onDestroyView();
    }

    @OnClick(R.id.syvazo_bar_next)
    public void onNextCourseClicked() {
        // Same dialog layout as back, but the left button moves on through nextCourse.
        SyvaZoBackDialog dialog = new SyvaZoBackDialog(mActivity,
                R.drawable.ic_syvazo_next_title,
                R.drawable.ic_syvazo_next_next,
                R.drawable.ic_syvazo_back_continue,
                new SyvaZoBackDialog.ActionListener() {
                    @Override
                    public void onLeftClick() {
                        nextCourse();
                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        dialog.show();
    }

    public final void setupRecycler() {
        showIntroduce();

        adapter = new SyvaZoWordAdapter(mActivity, course.slots, new SyvaZoPlayListener() {

            @Override
            public void onSourceReady(SyvaZoSource source) {
                playWord(source);
            }

            @Override
            public void onPageChanged(int index) {
                // index is the page that just finished. With 5 items, index 4 ends the course,
                // while index 2 shows the mask, intercepts touches, unlocks scrolling and
                // smooth-scrolls to page 3, restarting the background animation.
                if (index == adapter.getItemCount() - 1) {
                    nextCourse();
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    mRecyclerView.addOnItemTouchListener(disabler);
                    layoutManager.setScrollEnabled(true);
                    mRecyclerView.smoothScrollToPosition(index + 1);
                    startAnimation(simpleDraweeView);
                }
            }

            @Override
            public void onStart() {
                recordAnimationView.setVisibility(View.VISIBLE);
                startAnimation(recordAnimationView);
            }

            @Override
            public void onStop() {
                recordAnimationView.setVisibility(View.GONE);
                stopBackgroundAnimation(recordAnimationView);
            }

            // Moves back one page using the same mask, touch block and unlock steps as a forward
            // move.
            @Override
            public void onError(int index) {
                maskView.setVisibility(View.VISIBLE);
                mRecyclerView.addOnItemTouchListener(disabler);
                layoutManager.setScrollEnabled(true);
                mRecyclerView.smoothScrollToPosition(index - 1);
                startAnimation(simpleDraweeView);
            }
        });
        // Scrolling starts locked so the user cannot swipe; the callbacks above unlock it only for
        // their own scroll, and they run after this assignment.
        layoutManager = new ScrollLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Programmatic page scroll finished: give touch control back and lock scrolling again
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    maskView.setVisibility(View.GONE);
                    layoutManager.setScrollEnabled(false);
                    mRecyclerView.removeOnItemTouchListener(disabler);
                }
            }
        });
        // Snaps every scroll to exactly one full page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);

    }


    /**
     * Reports only when the timer is running, then resets it, so a second call before the next
     * onResume posts nothing. For example, 90500 ms is sent as 90.5f seconds with the course
     * label.
     */
    public final void reportStudyTime() {
        try {
            if (timer.isRunning()) {
                timer.pause();
                long elapsedMills = timer.getElapsed();
                if (elapsedMills > 0) {
                    float timeSecond = (float) elapsedMills / 1000;
                    if (timeSecond < 0) {
                        timeSecond = 0;
                    }
                    EventBus.getDefault().post(new SyvaZoStudyTimeEvent(course.label, timeSecond));
                }
            }
            timer.reset();
        } catch (Exception ignore) {
        }
    }

    /**
     * Stops, releases and nulls the player, so repeated calls do nothing.
     */
    public final void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Stops playback but keeps the player for the next word.
     */
    public final void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Stops the current word, then plays the word's audio through the proxy cache server's local
     * url. Any failure is swallowed, so the word is simply not heard.
     */
    public final void playWord(SyvaZoSource source) {
        try {
            stopPlayer();
            String url = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(source.word_audio);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            player.setDataSource(urlSource);
            player.prepare();
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows the course prelude in the introduction view; onBackClicked does nothing while that
     * view is visible.
     */
    public final void showIntroduce() {
        introduceView.show(SyvaZoType.speak, course.prelude,
                new LoadingListener() {
                    @Override
                    public void onLoadingFinished() {

                    }
                });
    }

    /**
     * Stopping before starting restarts the frame animation from its first frame. The drawable
     * must be an AnimationDrawable or the cast throws; a null drawable is skipped.
     */
    public final void startAnimation(ImageView image) {
        AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
        if (drawable != null) {
            drawable.stop();
            drawable.start();
        }
    }

    /**
     * Same cast rule as startAnimation; this only halts the animation on its current frame.
     */
    public final void stopBackgroundAnimation(ImageView image) {
        AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
    }

}

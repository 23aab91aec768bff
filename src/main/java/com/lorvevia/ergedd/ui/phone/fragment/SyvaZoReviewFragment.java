/*
 * Shows a review of one course passed in through the fragment arguments: after checking the course
 * it starts the prelude view and fills a horizontal list of the course slots right away. Each
 * source change marks that item selected and plays its word audio. The stopwatch is paused in
 * onPause and started in onResume, and its time is posted on the EventBus when the review is left
 * or restarted. The again button asks the host to restart; the complete button and the back dialog
 * ask it to reset its content.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lorvevia.ergedd.ui.phone.adapter.syvazo.SyvaZoReviewAdapter;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;
import com.lorvevia.ergedd.view.dialog.SyvaZoBackDialog;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoType;
import com.lorvevia.ergedd.view.recyclerview.layoutManager.ScrollLinearLayoutManager;

import de.greenrobot.event.EventBus;

import app.event.SyvaZoStudyTimeEvent;
import app.syvazo.listener.SyvaZoSourceListener;
import app.dialog.syvazo.callback.LoadingListener;
import app.player.StopWatch;
import app.util.ToastUtil;

public class SyvaZoReviewFragment extends UIBaseFragment {

    /**
     * Stores the course under "intent_course", the key initData reads back.
     */
    public static SyvaZoReviewFragment newInstance(SyvaZoModel course) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_course", course);
        SyvaZoReviewFragment fragment = new SyvaZoReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private SyvaZoReviewAdapter adapter;
    private SyvaZoModel course;


    private ScrollLinearLayoutManager layoutManager;
    private StopWatch studyTimer = new StopWatch();

    @Override
    public void initData() {
        // getArguments() is read without a null check, which holds when the fragment comes from
        // newInstance.
        course = (SyvaZoModel) getArguments().getSerializable("intent_course");
        // A null course, null or empty slots, or an empty label show the toast and leave through
        // exitReview without building the list.
        if (course == null || course.slots == null || course.slots.size() == 0 || TextUtils.isEmpty(course.label)) {
            ToastUtil.showToast(R.string.syvazo_page_common_error_msg);
            exitReview();
            return;
        }
        // Unlike the quiz, the list is built right away rather than in the prelude's finish
        // callback.
        initAdapter();
    }

    @BindView(R.id.funlearnreview_recycler)
    public RecyclerView mRecyclerView;
    @BindView(R.id.funlearnreview_introduce)
    public SyvaZoLoadingView introduceView;

    @BindView(R.id.syvazo_bar_next)
    public View barNextView;
    private AliPlayer player;


    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // INVISIBLE rather than GONE keeps the space of the unused next button in the bar.
        barNextView.setVisibility(View.INVISIBLE);
        // Autoplay makes each prepared source start by itself, which playWordAudio depends on.
        player = AliPlayerFactory.createAliPlayer(requireContext().getApplicationContext());
        player.setAutoPlay(true);
    }

    private void exitReview() {
        stopPlayer();
        recordStudyTime();
        FragmentActivity activity = mActivity;
        if (activity instanceof SyvaZoActivity) {
            ((SyvaZoActivity) activity).resetContent();
        }
    }

    /**
     * Posts study time, then asks the host to restart; the again button calls it with no prelude
     * check.
     */
    private void completeReview() {
        stopPlayer();
        recordStudyTime();
        FragmentActivity activity = mActivity;
        if (activity instanceof SyvaZoActivity) {
            ((SyvaZoActivity) activity).restart();
        }
    }

    private void playWordAudio(SyvaZoSource source) {
        // Any failure, for instance a null player after releasePlayer, is swallowed and nothing
        // plays.
        try {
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


    private void initAdapter() {
        showPrelude();
        adapter = new SyvaZoReviewAdapter(mActivity, course.slots, new SyvaZoSourceListener() {
            @Override
            public void onSourceChanged(SyvaZoSource source, int position) {
                // Selection is set before playback, so the highlight moves even when the audio
                // fails.
                adapter.setSelectedPosition(position);
                playWordAudio(source);
            }
        });
        layoutManager = new ScrollLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void recordStudyTime() {
        try {
            if (studyTimer.isRunning()) {
                studyTimer.pause();
                long pastTime = studyTimer.getElapsed();
                if (pastTime > 0) {
                    // Elapsed milliseconds become seconds, e.g. 3000 ms is posted as 3.0f with the
                    // course label; zero elapsed posts nothing.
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
        return R.layout.fragment_syvazo_review;
    }

    @Override
    public void onDestroyView() {
        // No handler posts exist in this fragment, so only the player needs freeing.
        releasePlayer();
        super.onDestroyView();
    }

    /**
     * Nulling the player turns later stopPlayer calls into no-ops and makes playWordAudio fail
     * silently.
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

    private void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    private void showPrelude() {
        // Nothing waits for the prelude to finish; back and complete check the view's visibility
        // instead.
        introduceView.show(SyvaZoType.review, course.prelude, new LoadingListener() {
            @Override
            public void onLoadingFinished() {

            }
        });
    }


    @OnClick(R.id.funlearnreview_btn_again)
    public void onAgainClicked() {
        completeReview();
    }

    @OnClick(R.id.syvazo_bar_back)
    public void onBackClicked() {
        // Back is ignored while the prelude view is visible; in the dialog only the left button
        // acts, and it exits.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        new SyvaZoBackDialog(mActivity, R.drawable.ic_syvazo_back_title, R.drawable.ic_syvazo_back_exit, R.drawable.ic_syvazo_back_continue, new SyvaZoBackDialog.ActionListener() {
            @Override
            public void onLeftClick() {
                exitReview();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

    @OnClick(R.id.funlearnreview_btn_complete)
    public void onCompleteBackClicked() {
        // Same prelude gate as back, but it exits at once with no dialog.
        if (introduceView.getVisibility() == View.VISIBLE) {
            return;
        }
        exitReview();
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

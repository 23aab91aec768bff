/*
 * Started through launch, which packs the topic, session, list position, title and lesson id into
 * extras; onCreate reads them back into fields, wires the back, again and next buttons, and then
 * calls loadScore. loadScore asks the read service once for the session's mark and fills the star
 * and score views. Both choice buttons finish this screen before posting their event, so the event
 * is handled while this screen is already closing.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.ReadResultBean;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import app.event.IndexHolder;
import app.event.PositionHolder;
import app.util.ToastUtil;

/**
 * Result of one follow-up reading topic: the session's mark from the server (stars and score).
 * "Again" reopens the same topic and "next" the topic after it (not on the last one), through the
 * IndexHolder / PositionHolder events that the reading list handles.
 */
public class FollowUpReadingResultActivity extends UIBaseActivity {

    private boolean lastItem;
    private int topicId;
    private String sessionId;
    private int position;
    private String videoTitle;
    private int smallLessonId;

    private View progress;
    private TextView starText;
    private TextView scoreText;

    /**
     * A null context makes this a silent no-op. The extra keys here, including "isLastItem" and
     * "small_less_id", must stay identical to the ones onCreate reads, or the values fall back to
     * their defaults.
     */
    public static void launch(Context context, boolean lastItem, int topicId, String sessionId,
                              int position, String videoTitle, int smallLessonId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FollowUpReadingResultActivity.class);
        intent.putExtra("isLastItem", lastItem);
        intent.putExtra("topicId", topicId);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("position", position);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("small_less_id", smallLessonId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_reading_result);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        // Missing extras give false, 0 or null; a missing sessionId stays null and is passed to
        // the mark request that way.
        lastItem = getIntent().getBooleanExtra("isLastItem", false);
        topicId = getIntent().getIntExtra("topicId", 0);
        sessionId = getIntent().getStringExtra("sessionId");
        position = getIntent().getIntExtra("position", 0);
        videoTitle = getIntent().getStringExtra("videoTitle");
        smallLessonId = getIntent().getIntExtra("small_less_id", 0);

        progress = findViewById(R.id.pbar_network_error_loading);
        starText = findViewById(R.id.read_result_star);
        scoreText = findViewById(R.id.read_result_score);
        ((TextView) findViewById(R.id.read_result_title)).setText(videoTitle);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        // Again and next both carry the same position; only the event type, IndexHolder or
        // PositionHolder, tells the receiver which action to take.
        findViewById(R.id.read_result_again).setOnClickListener(v -> {
            IndexHolder holder = new IndexHolder();
            holder.index = position;
            finish();
            EventBus.getDefault().post(holder);
        });
        View next = findViewById(R.id.read_result_next);
        // On the last topic the next button is gone, so a PositionHolder is never posted from the
        // final topic.
        next.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        next.setOnClickListener(v -> {
            PositionHolder holder = new PositionHolder();
            holder.position = position;
            finish();
            EventBus.getDefault().post(holder);
        });
        loadScore();
    }

    /**
     * The progress view is hidden again on both success and failure, so it cannot stay visible
     * after the request ends.
     */
    private void loadScore() {
        progress.setVisibility(View.VISIBLE);
        Api.getReadServiceStatic().getSessionMarkScore(sessionId, topicId).enqueue(new BaseApiListener<ReadResultBean>() {
            @Override
            public void onApiSuccess(ReadResultBean result) {
                progress.setVisibility(View.GONE);
                // A null result leaves the star and score views as they were in the layout.
                if (result == null) {
                    return;
                }
                // Builds three characters, filled for each index below the star count: a star of 2
                // gives ★★☆, 0 gives ☆☆☆, and anything above 3 still gives ★★★.
                StringBuilder stars = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    stars.append(i < result.getStar() ? '★' : '☆');
                }
                starText.setText(stars);
                // The score is formatted through the follow_result_score string resource, so its
                // wording and layout come from resources.
                scoreText.setText(getString(R.string.follow_result_score, result.getScore()));
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                progress.setVisibility(View.GONE);
                ToastUtil.showMessage(error.getMessage());
            }
        });
    }
}

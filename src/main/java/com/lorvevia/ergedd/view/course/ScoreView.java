/*
 * Shows a title and a rating of up to three stars. setScore turns a score and a maximum into a
 * star count by splitting the maximum into three equal integer bands: a zero or negative score
 * lights no stars, and each band reached lights one more. The views come from the inflated layout
 * through ButterKnife during construction.
 */
package com.lorvevia.ergedd.view.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class ScoreView extends FrameLayout {
    @BindView(R.id.viewscore_title)
    public TextView titleView;
    @BindView(R.id.viewscore_first)
    public ImageView firstStartView;
    @BindView(R.id.viewscore_second)
    public ImageView secondStartView;
    @BindView(R.id.viewscore_third)
    public ImageView thirdStartView;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /**
     * Called from the constructor; the four fields are null until it has run.
     */
    public final void bindViews() {
        View view = inflate(getContext(), R.layout.view_score_layout, this);
        ButterKnife.bind(this, view);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setScore(int score, int maxScore) {
        // The score is tested first, so a non-positive score shows no stars whatever maxScore is.
        if (score <= 0) {
            firstStartView.setImageResource(R.drawable.ic_course_score_unselect);
            secondStartView.setImageResource(R.drawable.ic_course_score_unselect);
            thirdStartView.setImageResource(R.drawable.ic_course_score_unselect);
        } else {
            // Three stars, each covering a third of the maximum score
            int step = maxScore / 3;
            // Integer division sets the bands: with maxScore 10, step is 3, so scores 1 to 3 give
            // one star, 4 to 6 give two, and 7 or more give three. With maxScore below 3, step is
            // 0 and any positive score lights all three; a score above maxScore also lights three.
            if (score <= step) {
                firstStartView.setImageResource(R.drawable.ic_course_score_select);
                secondStartView.setImageResource(R.drawable.ic_course_score_unselect);
                thirdStartView.setImageResource(R.drawable.ic_course_score_unselect);
            } else if (score <= step * 2) {
                firstStartView.setImageResource(R.drawable.ic_course_score_select);
                secondStartView.setImageResource(R.drawable.ic_course_score_select);
                thirdStartView.setImageResource(R.drawable.ic_course_score_unselect);
            } else {
                firstStartView.setImageResource(R.drawable.ic_course_score_select);
                secondStartView.setImageResource(R.drawable.ic_course_score_select);
                thirdStartView.setImageResource(R.drawable.ic_course_score_select);
            }
        }
    }
}

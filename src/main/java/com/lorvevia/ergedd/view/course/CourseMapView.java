/*
 * Draws a five-node course map and marks the current node with a bouncing indicator. Construction
 * inflates the layout and binds it through ButterKnife, which fills the annotated fields and
 * routes taps on the node images to the onStepNClicked methods. A caller passes four course
 * entries and a listener to setStepData, which sets the first four node icons from each entry's
 * label. It then calls startStepAnimation to move the indicator to a node and start the bounce,
 * and stopAnimation ends the bounce for good. Taps reach the listener as indices 0 to 4, the same
 * numbering updateStepIndicator uses.
 */
package com.lorvevia.ergedd.view.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.course.CourseModel;

import app.util.DensityUtils;
import app.core.base.widget.listener.OnNodeClickListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CourseMapView extends FrameLayout {
    @BindView(R.id.courseloading_step1_lay)
    public View step1Lay;
    @BindView(R.id.courseloading_step1_img)
    public ImageView step1ImgVeiw;
    @BindView(R.id.courseloading_step1_indicator)
    public ImageView step1Indicator;
    @BindView(R.id.courseloading_step2_lay)
    public View step2Lay;
    @BindView(R.id.courseloading_step2_img)
    public ImageView step2ImgVeiw;
    @BindView(R.id.courseloading_step2_indicator)
    public ImageView step2Indicator;
    @BindView(R.id.courseloading_step3_lay)
    public View step3Lay;
    @BindView(R.id.courseloading_step3_img)
    public ImageView step3ImgVeiw;
    @BindView(R.id.courseloading_step3_indicator)
    public ImageView step3Indicator;
    @BindView(R.id.courseloading_step4_lay)
    public View step4Lay;
    @BindView(R.id.courseloading_step4_img)
    public ImageView step4ImgVeiw;
    @BindView(R.id.courseloading_step4_indicator)
    public ImageView step4Indicator;
    @BindView(R.id.courseloading_step5_lay)
    public View step5Lay;
    @BindView(R.id.courseloading_step_indicator)
    public ImageView stepIndicator;

    /**
     * Created once in initView and shared by startStepAnimation, which runs it, and stopAnimation,
     * which cancels and nulls it; after stopAnimation the indicator still moves but no longer
     * bounces.
     */
    public Animation indicatorAnimation;

    /**
     * Set by setStepData; each click handler checks it for null, so taps before setStepData are
     * ignored.
     */
    public OnNodeClickListener stepListener;

    public CourseMapView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CourseMapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseMapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // Inflating into this view makes the layout's children children of the FrameLayout, and
        // ButterKnife.bind must come after it because it looks the ids up in the inflated tree.
        View view = inflate(getContext(), R.layout.view_course_map_layout, this);
        ButterKnife.bind(this, view);

        // Endless up-and-down bounce of the step indicator
        indicatorAnimation = new TranslateAnimation(0, 0, 0, 10);
        // The offsets are in pixels: the indicator moves 10 px down over 100 ms, REVERSE brings it
        // back, and a repeat count of -1 keeps this going until cancelled.
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setRepeatCount(-1);
        indicatorAnimation.setRepeatMode(Animation.REVERSE);
    }

    @OnClick(R.id.courseloading_step1_img)
    public void onStep1Clicked() {
        if (stepListener != null) {
            // Indices are zero-based: the first node reports 0, which matches case 0 in
            // updateStepIndicator.
            stepListener.onNodeClick(0);
        }
    }

    @OnClick(R.id.courseloading_step2_img)
    public void onStep2Clicked() {
        if (stepListener != null) {
            stepListener.onNodeClick(1);
        }
    }

    @OnClick(R.id.courseloading_step3_img)
    public void onStep3Clicked() {
        if (stepListener != null) {
            stepListener.onNodeClick(2);
        }
    }

    @OnClick(R.id.courseloading_step4_img)
    public void onStep4Clicked() {
        if (stepListener != null) {
            stepListener.onNodeClick(3);
        }
    }

    @OnClick(R.id.courseloading_step5_img)
    public void onStep5Clicked() {
        if (stepListener != null) {
            // The fifth node reports 4; setStepData never changes its image, so it keeps whatever
            // the layout gives it.
            stepListener.onNodeClick(4);
        }
    }

    public void stopAnimation() {
        if (indicatorAnimation != null) {
            // Nulling the field makes later startStepAnimation calls skip starting the animation.
            indicatorAnimation.cancel();
            indicatorAnimation = null;
        }
    }

    public void setStepData(List<CourseModel> dataList, OnNodeClickListener listener) {
        // Only a list of exactly four entries updates the icons and hides the indicator; null or
        // any other size leaves them as they are, but the listener below is still replaced.
        if (dataList != null && dataList.size() == 4) {
            step1ImgVeiw.setImageResource(getStepImageRes(dataList.get(0)));
            step2ImgVeiw.setImageResource(getStepImageRes(dataList.get(1)));
            step3ImgVeiw.setImageResource(getStepImageRes(dataList.get(2)));
            step4ImgVeiw.setImageResource(getStepImageRes(dataList.get(3)));
            stepIndicator.setVisibility(INVISIBLE);
        }
        // Replaced even when the data is rejected, so passing a null listener turns node clicks
        // off.
        stepListener = listener;
    }

    public void startStepAnimation(int currentStep) {
        // The 500 ms delay is posted on the view's message queue, so the indicator moves half a
        // second after the call; quick repeated calls each queue a move, and the position from the
        // last one is what stays.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStepIndicator(currentStep);
                if (indicatorAnimation != null) {
                    stepIndicator.startAnimation(indicatorAnimation);
                }
            }
        }, 500);
    }

    public final void updateStepIndicator(int currentStep) {
        // The cast requires the indicator's parent in the inflated layout to be a RelativeLayout,
        // otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) stepIndicator.getLayoutParams();
        // Both alignment rules are cleared first so the previous node's anchors do not remain when
        // the indicator moves; for an index outside 0 to 4 it is left with no alignment rules at
        // all.
        indicatorLayoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
        indicatorLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
        switch (currentStep) {
            case 0:
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.courseloading_step1_lay);
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.courseloading_step1_lay);
                // Steps 0, 2 and 4 sit 28 dp above their node's top edge, and steps 1 and 3 sit 98
                // dp below it; the first four are all shifted 93 dp right of the node's left edge.
                indicatorLayoutParams.leftMargin = DensityUtils.dp2px(93);
                indicatorLayoutParams.topMargin = DensityUtils.dp2px(-28);

                stepIndicator.setImageResource(R.drawable.ic_course_step_indicator_left);
                break;
            case 1:
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.courseloading_step2_lay);
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.courseloading_step2_lay);
                indicatorLayoutParams.leftMargin = DensityUtils.dp2px(93);
                indicatorLayoutParams.topMargin = DensityUtils.dp2px(98);

                stepIndicator.setImageResource(R.drawable.ic_course_step_indicator_left);
                break;
            case 2:
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.courseloading_step3_lay);
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.courseloading_step3_lay);
                indicatorLayoutParams.leftMargin = DensityUtils.dp2px(93);
                indicatorLayoutParams.topMargin = DensityUtils.dp2px(-28);

                stepIndicator.setImageResource(R.drawable.ic_course_step_indicator_left);
                break;
            case 3:
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.courseloading_step4_lay);
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.courseloading_step4_lay);
                indicatorLayoutParams.leftMargin = DensityUtils.dp2px(93);
                indicatorLayoutParams.topMargin = DensityUtils.dp2px(98);

                stepIndicator.setImageResource(R.drawable.ic_course_step_indicator_left);
                break;
            case 4:
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.courseloading_step5_lay);
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.courseloading_step5_lay);
                // The last node places the indicator 67 dp left of its left edge and uses the
                // right-facing image instead of the left-facing one.
                indicatorLayoutParams.leftMargin = DensityUtils.dp2px(-67);
                indicatorLayoutParams.topMargin = DensityUtils.dp2px(-28);

                stepIndicator.setImageResource(R.drawable.ic_course_step_indicator_right);
                break;
            default:
                break;
        }
        // Setting the params again requests a layout pass so the changed rules and margins take
        // effect.
        stepIndicator.setLayoutParams(indicatorLayoutParams);
    }

    /**
     * Maps a course entry's label to a node icon by exact, case-sensitive match on four labels;
     * any other label, including null, gives -1. courseModel itself must not be null because its
     * label is read directly.
     */
    public final int getStepImageRes(CourseModel courseModel) {
        if ("animation".equals(courseModel.label)) {
            return R.drawable.ic_course_step_animationtime;
        }
        if ("explain".equals(courseModel.label)) {
            return R.drawable.ic_course_step_spellexplain;
        }
        if ("follow".equals(courseModel.label)) {
            return R.drawable.ic_course_step_sentenceread;
        }
        if ("game".equals(courseModel.label)) {
            return R.drawable.ic_course_step_game;
        }
        return -1;
    }
}

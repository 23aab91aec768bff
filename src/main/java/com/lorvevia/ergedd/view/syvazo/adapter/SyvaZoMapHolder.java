/*
 * Shows one step as an icon chosen from the model's label. It also shows an indicator that is
 * visible, and optionally flashing, only on the selected step. bind keeps the model and position
 * so a tap on the icon can report them.
 */
package com.lorvevia.ergedd.view.syvazo.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;

import app.util.AppUtils2;
import app.core.common.dialog.funlearn.callback.FunLearnStepListener;

import org.jetbrains.annotations.NotNull;

public class SyvaZoMapHolder extends RecyclerView.ViewHolder {

    public SyvaZoModel model;

    public int position;

    public FunLearnStepListener listener;

    @BindView(R.id.funlearnmap_step_indicator)
    public ImageView stepIndicator;

    @BindView(R.id.funlearnmap_step_img)
    public ImageView stepImg;

    public SyvaZoMapHolder(@NonNull @NotNull View view, FunLearnStepListener listener) {
        super(view);
        this.listener = listener;
        // ButterKnife.bind fills stepIndicator and stepImg, so it must run before bind is called.
        ButterKnife.bind(this, view);
    }

    /**
     * An unknown or null label falls back to the default map icon, because each comparison calls
     * equals on the literal.
     */
    public final int getIconResource(String label) {
        if ("animation".equals(label)) {
            return R.drawable.ic_syvazo_card_video;
        } else if ("learn_word".equals(label)) {
            return R.drawable.ic_syvazo_card_speaking;
        } else if ("test".equals(label)) {
            return R.drawable.ic_syvazo_card_quiz;
        } else if ("card".equals(label)) {
            return R.drawable.ic_syvazo_card_review;
        } else {
            return  R.drawable.ic_syvazo_map_default;
        }
    }

    public void bind(SyvaZoModel model, boolean isSelectedPos, int pos, boolean animating) {
        this.model = model;
        this.position = pos;
        stepImg.setImageResource(getIconResource(model.label));
        if (isSelectedPos) {
            stepIndicator.setVisibility(View.VISIBLE);
            if (animating) {
                stepIndicator.startAnimation(AppUtils2.createFlashAnimation(5, 800));
            }
        } else {
            // RecyclerView reuses holders, so an unselected row must clear any flash left from an
            // earlier binding as well as hide the indicator.
            stepIndicator.clearAnimation();
            stepIndicator.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.funlearnmap_step_img)
    public void onStepClicked(View v) {
        // The view is passed to AppUtils2.disableViewTwoSeconds before the callback. With no
        // listener, the tap does nothing more.
        AppUtils2.disableViewTwoSeconds(v);

        if (listener != null) {
            listener.onStepClick(model, position);
        }
    }

}

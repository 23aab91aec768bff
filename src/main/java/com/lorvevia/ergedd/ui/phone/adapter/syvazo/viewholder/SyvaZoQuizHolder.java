/*
 * Shows one two-choice quiz row: a prompt image with a horn, plus left and right answer images.
 * bind resets all answer marks, loads the images, and plays or stops the horn depending on
 * selection. Taps on the prompt or the horn replay it. Taps on either answer go through
 * onAnswerSelected, which compares the tapped side with the checked index and either marks the
 * result or reports the miss. Each outcome reaches the shared SyvaZoListener when one is set.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;

import app.syvazo.listener.SyvaZoListener;
import app.util.AppUtils2;
import app.util.ImageLoader;
import app.util.TextUtil;

public class SyvaZoQuizHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_funlearnquiz_title_content)
    public ImageView titleContentView;

    @BindView(R.id.item_funlearnquiz_title_horn)
    public ImageView titleHornView;

    @BindView(R.id.item_funlearnquiz_left_content)
    public ImageView leftContentView;

    @BindView(R.id.item_funlearnquiz_left_lay)
    public View leftLayView;

    @BindView(R.id.item_funlearnquiz_left_result)
    public ImageView leftResultView;

    @BindView(R.id.item_funlearnquiz_right_content)
    public ImageView rightContentView;

    @BindView(R.id.item_funlearnquiz_right_lay)
    public View rightLayView;

    @BindView(R.id.item_funlearnquiz_right_result)
    public ImageView rightResultView;

    /**
     * Set on each bind, so listener calls report the item and row this holder currently shows.
     */
    public int position;
    public SyvaZoSource source;

    public SyvaZoListener listener;

    public SyvaZoQuizHolder(@NonNull View itemView, SyvaZoListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    /**
     * Holders are recycled, so the state left by an earlier answer (disabled horn, visible result
     * icons, selected background) is cleared before the new item is drawn. flag is true only for
     * the adapter's selected row.
     */
    public void bind(SyvaZoSource source, boolean flag, int position) {
        this.source = source;
        this.position = position;
        titleHornView.setEnabled(true);
        leftResultView.setVisibility(View.GONE);
        rightResultView.setVisibility(View.GONE);
        leftLayView.setBackgroundResource(R.drawable.ic_syvazo_quiz_normal_bg);
        rightLayView.setBackgroundResource(R.drawable.ic_syvazo_quiz_normal_bg);

        loadImage(titleContentView, this.source.word_en);

        // Both choice images show only when choose has exactly two entries; otherwise both are
        // hidden.
        if (this.source.choose == null || this.source.choose.size() != 2) {
            leftContentView.setVisibility(View.GONE);
            rightContentView.setVisibility(View.GONE);
        } else {
            leftContentView.setVisibility(View.VISIBLE);
            rightContentView.setVisibility(View.VISIBLE);
            loadImage(leftContentView, this.source.choose.get(0));
            loadImage(rightContentView, this.source.choose.get(1));
        }

        if (flag) {
            playHornAnimation();
        } else {
            stopHornAnimation();
        }
    }

    public void playHornAnimation() {
        startHornAnimation();
        if (listener != null) {
            listener.onSourceSelected(source);
        }
    }

    public final void onAnswerSelected(int index) {
        // The correct side comes from parsing source.checked, where 0 means left and 1 means
        // right. For example, with checked "1", a tap on the right marks right correct and left
        // wrong, disables the horn and reports progress. A tap on the left only calls
        // onSourceCompleted and changes nothing on screen.
        int answerIndex = TextUtil.parseIntSafe(source.checked);
        if (index != answerIndex) {
            if (listener != null) {
                listener.onSourceCompleted(source);
            }
        } else {
            titleHornView.setEnabled(false);
            leftResultView.setVisibility(View.VISIBLE);
            rightResultView.setVisibility(View.VISIBLE);
            if (answerIndex == 0) {
                leftLayView.setBackgroundResource(R.drawable.ic_syvazo_quiz_select_bg);
                leftResultView.setImageResource(R.drawable.ic_syvazo_quiz_correct);
                rightLayView.setBackgroundResource(R.drawable.ic_syvazo_quiz_normal_bg);
                rightResultView.setImageResource(R.drawable.ic_syvazo_quiz_wrong);
            } else {
                leftLayView.setBackgroundResource(R.drawable.ic_syvazo_quiz_normal_bg);
                leftResultView.setImageResource(R.drawable.ic_syvazo_quiz_wrong);
                rightLayView.setBackgroundResource(R.drawable.ic_syvazo_quiz_select_bg);
                rightResultView.setImageResource(R.drawable.ic_syvazo_quiz_correct);
            }

            if (listener != null) {
                listener.onSourceProgress(source, position);
            }
        }
    }

    /**
     * The tag check skips reloading when the view already holds this URL; images are stretched
     * with FIT_XY.
     */
    public final void loadImage(ImageView imageView, String url) {
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(url)) {
            return;
        }
        imageView.setTag(url);
        ImageLoader.loadImageScaled(url, imageView, ImageView.ScaleType.FIT_XY);
    }

    /**
     * AnimationDrawable.start has no effect while the animation is running, so stopping first
     * makes each call restart the horn from its first frame. The cast assumes the horn's drawable
     * is an AnimationDrawable.
     */
    public final void startHornAnimation() {
        AnimationDrawable anim = (AnimationDrawable) titleHornView.getDrawable();
        if (anim != null) {
            anim.stop();
            anim.start();
        }
    }

    public final void stopHornAnimation() {
        AnimationDrawable anim = (AnimationDrawable) titleHornView.getDrawable();
        if (anim != null) {
            anim.stop();
        }
        titleHornView.setImageResource(R.drawable.syvazo_horn_anim);
    }

    /**
     * Bound to both the prompt image and the horn. It replays the horn and reports the item on
     * every tap, whereas bind reports only for the selected row.
     */
    @OnClick({R.id.item_funlearnquiz_title_content, R.id.item_funlearnquiz_title_horn})
    public void onHornClicked(View v) {
        AppUtils2.disableViewTwoSeconds(v);
        startHornAnimation();
        if (listener != null) {
            listener.onSourceSelected(source);
        }
    }

    /**
     * The left area is answer index 0 and the right area is index 1 for onAnswerSelected.
     */
    @OnClick(R.id.item_funlearnquiz_left_lay)
    public void onLeftLayClicked(View v) {
        AppUtils2.disableViewTwoSeconds(v);
        onAnswerSelected(0);
    }

    @OnClick(R.id.item_funlearnquiz_right_lay)
    public void onRightLayClicked(View v) {
        AppUtils2.disableViewTwoSeconds(v);
        onAnswerSelected(1);
    }

}

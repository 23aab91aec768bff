/*
 * Horizontal spacing for a list of steps: the first item gets a leading inset and each later item
 * a fixed gap on its left. When centered, the inset is half the space left over after all steps
 * and gaps. That value is computed once in the constructor from dimension resources and the longer
 * side of the screen.
 */
package com.lorvevia.ergedd.view.syvazo;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

import app.util.DensityUtils;

import org.jetbrains.annotations.NotNull;

public class SyvaZoItemDecoration extends RecyclerView.ItemDecoration {

    private int stepMargin;
    private int stepWidth;
    private int stepSpace;
    private int startOffset;
    private boolean centered;
    private int lastIndex;

    public SyvaZoItemDecoration(Context context, int count, boolean centered) {
        this.centered = centered;
        this.lastIndex = count - 1;
        this.stepSpace = (int) context.getResources().getDimension(R.dimen.dimen_syvazo_step_space);
        this.stepWidth = (int) context.getResources().getDimension(R.dimen.dimen_syvazo_step_width);
        this.stepMargin = (int) context.getResources().getDimension(R.dimen.dimen_syvazo_step_margin);
        int screenWidth = getScreenWidth();
        // Example: a longer side of 1920, three steps 300 wide and gaps of 60 give (1920 - 120 -
        // 900) / 2 = 450. If the steps need more than the screen width, the result is negative.
        this.startOffset = (screenWidth - stepSpace * lastIndex - stepWidth * count) / 2;
    }

    private int getScreenWidth() {
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.getScreenHeight();
        if (height > width)
            return height;
        else
            return width;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION (-1) falls to the else branch and gets the normal gap.
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == 0) {
            if (centered)
                outRect.set(startOffset, 0, 0, 0);
            else
                outRect.set(stepMargin, 0, 0, 0);
        } else {
            outRect.set(stepSpace, 0, 0, 0);
        }
    }
}

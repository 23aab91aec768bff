/*
 * Shows one plan card with a title and a description, and highlights the card whose data is marked
 * selected. A bottom warning appears only on the last row. bind sets every view state in both
 * branches, so recycled rows carry nothing over, and a row click goes to an ItemBinder with the
 * bound data and position.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PlanDataBean;
import com.lorvevia.ergedd.view.CommonTextView;

import app.course.listener.ItemBinder;
import app.tracking.ViewClickTracker;

public class PlanViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout bgLayout;
    public final CommonTextView titleText;
    public final CommonTextView contentText;
    public final CommonTextView bottomWarnText;

    public PlanViewHolder(@NonNull View itemView) {
        super(itemView);
        bgLayout = itemView.findViewById(R.id.baby_level_item_bg);
        titleText = itemView.findViewById(R.id.baby_level_text);
        contentText = itemView.findViewById(R.id.baby_level_content_text);
        bottomWarnText = itemView.findViewById(R.id.bab_level_bottom_warn);
    }

    public void bind(PlanDataBean data, int position, ItemBinder listener, int count) {
        // With count 5 only position 4 shows the warning. With count 0 no position matches, so the
        // warning stays hidden.
        if (position == count - 1) {
            bottomWarnText.setVisibility(View.VISIBLE);
        } else {
            bottomWarnText.setVisibility(View.GONE);
        }
        // Selection flips both the background's selected state and the text colours: white text on
        // the selected card, black title and grey description otherwise.
        if (data.isSelected) {
            bgLayout.setSelected(true);
            titleText.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
            contentText.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
        } else {
            bgLayout.setSelected(false);
            titleText.setTextColor(itemView.getContext().getResources().getColor(R.color.black));
            contentText.setTextColor(itemView.getContext().getResources().getColor(R.color.color_494949));
        }
        titleText.setText(data.title);
        contentText.setText(data.desc);
        // The listener is replaced on every bind, so it always reports the latest data and
        // position. It is skipped when the binder is null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                if (listener != null) {
                    listener.bindItem(itemView, data, position);
                }
            }

        });
    }
}

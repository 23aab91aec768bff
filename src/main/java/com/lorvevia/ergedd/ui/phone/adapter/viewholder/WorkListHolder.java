/*
 * Binds one saved work row: its picture, per-row padding and three actions. Tapping the picture or
 * the see label calls onItemClicked with the bound work and position. Share calls
 * onItemPrimaryAction and delete calls onItemSecondaryAction. Every action is skipped when no
 * listener was given, as happens with the View constructor.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.color.bean.WorkResponseModel;
import com.lorvevia.ergedd.ui.phone.adapter.WorkListAdapter;

import app.util.DensityUtils;
import app.util.ImageLoader;

public class WorkListHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_work_img)
    public ImageView workImgView;
    @BindView(R.id.item_work_see)
    public TextView seeView;
    @BindView(R.id.item_work_share)
    public TextView shareView;
    @BindView(R.id.item_work_delete)
    public TextView deleteView;
    public WorkListAdapter.OnWorkActionListener listener;
    public WorkResponseModel work;
    public int position;

    public WorkListHolder(Context context, ViewGroup parent, WorkListAdapter.OnWorkActionListener
            listener) {
        this(LayoutInflater.from(context).inflate(R.layout.item_view_work, parent, false));
        this.listener = listener;
    }

    public WorkListHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * A null work returns before anything changes, leaving the previous binding's fields and
     * listeners in place. Only position 0 gets a 16dp top inset; all rows get 16dp sides and an
     * 8dp bottom. Padding goes on the item view of the holder argument.
     */
    public void bindData(RecyclerView.ViewHolder holder, WorkResponseModel work, int position) {
        if (work == null) return;
        this.position = position;
        this.work = work;
        Context content = holder.itemView.getContext();
        if (position == 0) {
            holder.itemView.setPadding(DensityUtils.dp2px(content,
                    16.0f), DensityUtils.dp2px(content, 16.0f), DensityUtils.dp2px(content,
                    16.0f), DensityUtils.dp2px(content, 8.0f));
        } else {
            holder.itemView.setPadding(DensityUtils.dp2px(content,
                    16.0f), DensityUtils.dp2px(content, 0.0f), DensityUtils.dp2px(content,
                    16.0f), DensityUtils.dp2px(content, 8.0f));
        }
        ImageLoader.loadImageWithPlaceholder(work.url, workImgView, true, R.drawable
                .default_audeo_image_square);
        seeView.setOnClickListener(detailClickListener);
        workImgView.setOnClickListener(detailClickListener);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemPrimaryAction(work);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemSecondaryAction(work);
            }
        });
    }

    /**
     * This one shared listener reads the work and position fields at click time, so it reports
     * whatever was bound last. The share and delete listeners instead capture the work passed to
     * their bindData call.
     */
    public final View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClicked(workImgView, work, position);
        }
    };
}

/*
 * Shows one square item in a three-column grid of child-song entries and forwards taps to an
 * ItemClickListener. bind sets the item's side margins by column so the outer columns get a wider
 * edge, then loads the thumbnail. The load is skipped when the view's tag already holds the same
 * URL.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;

import core.shared.app.ui.phone.adapter.listener.ItemClickListener;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class ChildSongTopItemViewHolder extends RecyclerView.ViewHolder {
    public int smallMargin = DensityUtils.dp2px(8.0F);
    public int largeMargin = DensityUtils.dp2px(16.0F);
    public View rootView;
    public ItemClickListener listener;
    /**
     * Becomes true on the first bind, so the layout's own left and right margins are captured
     * once, before any bind overwrites them.
     */
    private boolean marginsSaved;
    private int defaultLeftMargin;
    private int defaultRightMargin;
    @BindView(R.id.itemchildsongtop_left)
    public ImageView mLeftView;

    public ChildSongTopItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

    private void onItemClick(final ChildSongBannerItemModel model, View view) {
        if (listener != null) {
            listener.onItemClick(model);
        }
    }

    public void bind(ChildSongBannerItemModel model, int index) {
        // The cast needs the item to sit in a GridLayoutManager; any other layout params type
        // fails here.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) rootView.getLayoutParams();
        if (!marginsSaved) {
            defaultLeftMargin = layoutParams.leftMargin;
            defaultRightMargin = layoutParams.rightMargin;
            marginsSaved = true;
        }

        // Index 0 gets 16 dp on the left and the layout's right margin. Index 4 gets 8 dp on both
        // sides. Index 5 gets the layout's left margin and 16 dp on the right. A negative index
        // falls through to the last case.
        if (index % 3 == 0) {
            layoutParams.leftMargin = largeMargin;
            layoutParams.rightMargin = defaultRightMargin;
        } else if (index % 3 == 1) {
            layoutParams.leftMargin = layoutParams.rightMargin = smallMargin;
        } else {
            layoutParams.leftMargin = defaultLeftMargin;
            layoutParams.rightMargin = largeMargin;
        }

        // Setting the params again makes the view apply the changed margins on the next layout
        // pass.
        rootView.setLayoutParams(layoutParams);


        loadImage(model.thumb, mLeftView);
        rootView.setOnClickListener(v -> onItemClick(model, v));
    }

    public ChildSongTopItemViewHolder(Context context, ViewGroup parent, ItemClickListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.item_child_song_top_item, parent, false));
        this.listener = listener;
    }

    public final void loadImage(String url, final ImageView imageView) {
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            // 如果本次的缩略图和上一次加载的缩略图是同一张，就不用重新加载了
            return;
        }
        imageView.setTag(url);

        ImageLoader.loadImageWithPlaceholder(url, imageView, true, R.drawable.default_audeo_image_square);
}
}

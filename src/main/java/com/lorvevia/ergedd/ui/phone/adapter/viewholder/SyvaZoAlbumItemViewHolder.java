/*
 * Renders one album entry in a two-column grid: cover, title, description, a VIP badge, and a
 * continue marker for history items. ButterKnife fills the views and wires the main layout's click
 * to onItemClicked, which passes the item from the latest bind to the listener. The cover is
 * reloaded only when the image tag differs from the requested URL.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumItem;

import app.course.listener.SyvaZoItemClickListener;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class SyvaZoAlbumItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemfunlearnalbumitem_image)
    public ImageView mImageView;
    @BindView(R.id.itemfunlearnalbumitem_continue_lay)
    public View mContinueLayView;
    @BindView(R.id.itemfunlearnalbumitem_name)
    public TextView mNameView;
    @BindView(R.id.itemfunlearnalbumitem_desc)
    public TextView mDescView;

    @BindView(R.id.iv_vip_sign)
    public ImageView ivVipSign;

    /**
     * Set to the same view the base class holds, so it shadows ViewHolder.itemView with an
     * identical reference.
     */
    public View itemView;
    public SyvaZoAlbumItem item;

    /**
     * Both margins are converted from dp once, when the holder is created.
     */
    public int smallMargin = DensityUtils.dp2px(4f);
    public int largeMargin = DensityUtils.dp2px(16f);

    public SyvaZoItemClickListener listener;

    public SyvaZoAlbumItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public SyvaZoAlbumItemViewHolder(Context context, ViewGroup parent, SyvaZoItemClickListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.item_funlearnalbum_item, parent, false));
        this.listener = listener;
    }

    public void bind(SyvaZoAlbumItem item, int position) {

        this.item = item;

        // Two-column grid: the outer side of each column gets the larger margin
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Position 0 gets 16 dp on the left and 4 dp on the right; position 1 gets 4 dp on the
        // left and 16 dp on the right. The cast requires the RecyclerView to use a
        // GridLayoutManager.
        if (position % 2 == 0) {
            params.leftMargin = largeMargin;
            params.rightMargin = smallMargin;
        } else {
            params.leftMargin = smallMargin;
            params.rightMargin = largeMargin;
        }
        // The badge shows only when getVip is the string "1" and the item is not history; history
        // rows show the continue marker instead.
        ivVipSign.setVisibility("1".equals(item.getVip()) && !this.item.isHistory() ? View.VISIBLE : View.GONE);
        loadCover(this.item.getCover(), mImageView);
        mNameView.setText(this.item.getTitle());
        mDescView.setText(this.item.getDescription());

        mContinueLayView.setVisibility(this.item.isHistory() ? View.VISIBLE : View.GONE);

    }

    public final void loadCover(String videoName, ImageView videoImage) {
        // Uses the same tag check as the header: an equal URL skips loading, while a new or null
        // URL loads with the default video image as placeholder.
        if (videoImage.getTag() == null || videoImage.getTag().equals(videoName) == false) {
            videoImage.setTag(videoName);
            ImageLoader.loadImageWithPlaceholder(videoName,
                    videoImage, true, R.drawable.default_video_image);
        }
    }

    @OnClick(R.id.itemfunlearnalbumitem_main_lay)
    public void onItemClicked() {
        // Receives the item from the most recent bind.
        if (listener != null) {
            listener.onSyvaZoItemClick(item);
        }
    }

}

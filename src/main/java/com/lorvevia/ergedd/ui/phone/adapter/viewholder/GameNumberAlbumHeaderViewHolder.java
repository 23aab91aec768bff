/*
 * Shows the header of a game album: cover, subtitle, tag, hot field and description, all taken
 * from one GameNumber. bind fills the five views in one pass and needs a non-null item. The cover
 * goes through loadCover, which keeps the last requested url in the image view's tag so a repeated
 * bind of the same album does not restart the load.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.game.GameNumber;

import app.util.ImageLoader;

public class GameNumberAlbumHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemgamenumberalbumheader_image)
    public ImageView mImageView;
    @BindView(R.id.itemgamenumberalbumheader_name)
    public TextView mNameView;
    @BindView(R.id.itemgamenumberalbumheader_label)
    public TextView mLabelView;
    @BindView(R.id.itemgamenumberalbumheader_hot)
    public TextView mHotView;
    @BindView(R.id.itemgamenumberalbumheader_desc)
    public TextView mDescView;

    public GameNumberAlbumHeaderViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_gamenumberalbum_header, parent, false));
    }

    public GameNumberAlbumHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Text views are set on every call, unlike the cover, which may skip.
     */
    public void bind(GameNumber item) {
        loadCover(item.cover, mImageView);
        mNameView.setText(item.sub_title);
        mLabelView.setText(item.tag);
        mHotView.setText(item.hot);
        mDescView.setText(item.description);
    }

    public final void loadCover(String url, ImageView imageView) {
        // skip reloading when the view already shows this url
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        // The tag is set before loading, so the next bind with the same url returns early. A null
        // url never matches, because the check needs a non-null tag: binding with a null url
        // stores null and loads again each time.
        imageView.setTag(url);
        ImageLoader.loadImageWithPlaceholder(url, imageView, true, R.drawable.default_video_vertical_image);
    }
}

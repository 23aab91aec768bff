/*
 * Shows an album's header: cover, subtitle, tag, hot text and description. The views are filled by
 * ButterKnife.bind through the generated binding class. The cover is reloaded only when the image
 * view's tag shows a different URL was last requested.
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
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbum;

import app.util.ImageLoader;

public class SyvaZoAlbumHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemfunlearnalbumheader_image)
    public ImageView mImageView;
    @BindView(R.id.itemfunlearnalbumheader_name)
    public TextView mNameView;
    @BindView(R.id.itemfunlearnalbumheader_label)
    public TextView mLabelView;
    @BindView(R.id.itemfunlearnalbumheader_hot)
    public TextView mHotView;
    @BindView(R.id.itemfunlearnalbumheader_desc)
    public TextView mDescView;

    public SyvaZoAlbumHeaderViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind finds the matching _ViewBinding class, which assigns the annotated
        // fields. The fields are null until this call returns.
        ButterKnife.bind(this, itemView);
    }

    public SyvaZoAlbumHeaderViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_funlearnalbum_header, parent, false));
    }

    public void bind(SyvaZoAlbum album) {
        loadCover(album.cover, mImageView);
        mNameView.setText(album.sub_title);
        mLabelView.setText(album.tag);
        mHotView.setText(album.hot);
        mDescView.setText(album.description);
    }

    public final void loadCover(String coverUrl, ImageView coverImageView) {
        // The tag remembers the last requested URL, so rebinding the same album skips a reload. A
        // null URL never matches, because the tag is then null or equals returns false, so it is
        // requested every time.
        if(coverImageView.getTag() == null || coverImageView.getTag().equals(coverUrl) == false){
            coverImageView.setTag(coverUrl);
            ImageLoader.loadImageWithPlaceholder(coverUrl,
                    coverImageView, true, R.drawable.default_video_vertical_image);
        }
    }

}

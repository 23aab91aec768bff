/*
 * Binds an album search result: its name, a track-count line, a cropped cover, an optional
 * divider, and a tag icon for type 2. The views are injected by ButterKnife in the constructor,
 * which fills the annotated fields through the generated SearchAlbumHolder_ViewBinding.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;

import app.util.ImageLoader;

public class SearchAlbumHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_item_category_list_name)
    public TextView albumName;
    @BindView(R.id.tv_item_category_list_counts)
    public TextView counts;
    @BindView(R.id.rcniv_item_category_list_image)
    public RoundedImageView mAlbumImage;
    @BindView(R.id.view_item_category_list_divier)
    public View divider;
    @BindView(R.id.album_tag)
    public ImageView albumTag;

    public SearchAlbumHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bind(Album album, boolean showDivider) {
        albumName.setText(album.getName());
        counts.setText("共" + album.getResource_count() + "首");
        loadImage(mAlbumImage, album.getImage());
        // INVISIBLE rather than GONE keeps the divider's space, so rows have the same height with
        // or without it.
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
        // Both branches set visibility, so a row recycled from a type-2 album does not keep its
        // tag icon.
        if (album.getType() == 2) {
            albumTag.setImageResource(R.drawable.icon_iqiyi_logo);
            albumTag.setVisibility(View.VISIBLE);
        } else {
            albumTag.setVisibility(View.GONE);
        }
    }

    /**
     * The tag remembers the last cover URL requested, so an unchanged URL is not reloaded on
     * rebind; a null URL never matches and is always requested.
     */
    public final void loadImage(ImageView image, String url) {
        if (image.getTag() != null && image.getTag().equals(url)) {
            return;
        } else {
            image.setTag(url);
            ImageLoader.loadCropImage(url, image);
        }
    }
}

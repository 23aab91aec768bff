/*
 * Binds the header of a course album page: cover image, subtitle, tag, hot text and description,
 * all read from one CourseAlbum. Its view fields are filled by ButterKnife through
 * CourseAlbumHeaderViewHolder_ViewBinding when the View constructor runs.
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
import com.lorvevia.ergedd.data.course.CourseAlbum;

import app.util.ImageLoader;

public class CourseAlbumHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemcoursealbumheader_image)
    public ImageView mImageView;
    @BindView(R.id.itemcoursealbumheader_name)
    public TextView mNameView;
    @BindView(R.id.itemcoursealbumheader_label)
    public TextView mLabelView;
    @BindView(R.id.itemcoursealbumheader_hot)
    public TextView mHotView;
    @BindView(R.id.itemcoursealbumheader_desc)
    public TextView mDescView;

    public CourseAlbumHeaderViewHolder(Context context, ViewGroup parent) {
        // Inflates item_coursealbum_header without attaching it, since RecyclerView adds the item
        // view itself.
        this(LayoutInflater.from(context).inflate(R.layout.item_coursealbum_header, parent, false));
    }

    public CourseAlbumHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(CourseAlbum album) {
        // album must not be null; its fields are read directly.
        loadCover(album.cover, mImageView);
        mNameView.setText(album.sub_title);
        mLabelView.setText(album.tag);
        mHotView.setText(album.hot);
        mDescView.setText(album.description);
    }

    public final void loadCover(String imageUrl, ImageView imageView) {
        // An unchanged cover URL on the tag skips the reload, so rebinding the same album does not
        // request the image again.
        if (imageView.getTag() != null && imageView.getTag().equals(imageUrl)) {
            return;
        } else {
            imageView.setTag(imageUrl);
        }
        ImageLoader.loadImageWithPlaceholder(imageUrl, imageView, true, R.drawable.default_video_vertical_image);
    }
}

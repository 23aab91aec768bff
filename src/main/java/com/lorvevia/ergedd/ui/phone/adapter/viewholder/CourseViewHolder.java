/*
 * Binds one course row from a CourseAlbumModel: name, description, a visible divider and a cropped
 * cover image. Tapping the row opens the album's URL through UrlUtils. It also records a
 * course.click event on the given page with the name and a 1-based position.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.course.CourseAlbumModel;
import com.lorvevia.ergedd.data.track.TrackerBE;

import app.router.UrlUtils;
import app.util.EventTracker;
import app.util.ImageLoader;

import java.util.Map;

public class CourseViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverView;

    public TextView nameView;
    public TextView descView;
    public View dividerView;

    public CourseViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_course_list, parent, false));
    }

    public CourseViewHolder(View view) {
        super(view);
        coverView = (ImageView) itemView.findViewById(R.id.itemcourse_image);
        nameView = (TextView) itemView.findViewById(R.id.itemcourse_name);
        descView = (TextView) itemView.findViewById(R.id.itemcourse_desc);
        dividerView = itemView.findViewById(R.id.itemcourse_divier);
    }

    public void bind(int postion, CourseAlbumModel album, String pageName) {
        nameView.setText(album.getName());
        descView.setText(album.getDescription());
        // Set to visible on every bind, whatever state a recycled holder was left in.
        dividerView.setVisibility(View.VISIBLE);
        loadImage(album.getCover(), coverView);
        itemView.setOnClickListener(v -> {
            UrlUtils.openUrl(album.getUrl());
            // The name is read from the model at tap time, and position + 1 is reported, so the
            // first row counts as 1.
            Map<String, Object> data = new TrackerBE.Builder().add("name", album.getName()).add("position", postion + 1).build();
            EventTracker.track(pageName, "course.click", data);

        });
    }

    public final void loadImage(String url, final ImageView imageView) {
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            // 如果本次的缩略图和上一次加载的缩略图是同一张，就不用重新加载了
            return;
        }
        // The tag is set before loading, so the next bind with the same URL returns early.
        imageView.setTag(url);

        ImageLoader.loadCropImage(url, imageView);
    }
}

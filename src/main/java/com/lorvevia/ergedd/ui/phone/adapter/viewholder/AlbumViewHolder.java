package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.track.TrackerBE;

import app.util.PlayHelper;
import app.util.EventTracker;
import app.util.RegionUtil;
import app.util.ImageLoader;

import java.util.Map;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverView;
    public TextView nameView;
    public TextView countsView;
    public TextView descView;
    public TextView infoView;
    public View albumLayout;
    public View dividerView;
    public ImageView tagView;
    public ImageView chooseView;

    public AlbumViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the view to parent itself and parent
        // only supplies layout params.
        this(LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false));
    }

    public AlbumViewHolder(View view) {
        super(view);
        countsView = (TextView) itemView.findViewById(R.id.tv_item_category_list_counts);
        nameView = (TextView) itemView.findViewById(R.id.tv_item_category_list_name);
        descView = (TextView) itemView.findViewById(R.id.tv_item_category_list_desc);
        albumLayout = itemView.findViewById(R.id.item_tablet_ablum_lay);
        dividerView = itemView.findViewById(R.id.view_item_category_list_divier);
        coverView = (RoundedImageView) itemView.findViewById(R.id.rcniv_item_category_list_image);
        infoView = (TextView) itemView.findViewById(R.id.album_info);
        tagView = (ImageView) itemView.findViewById(R.id.album_tag);
        chooseView = itemView.findViewById(R.id.item_tablet_video_choose);

    }

    public void bind(Context context, int postion, Album album, String pv) {

        // Both conditions must hold to hide the row: a sensitive flag of 1 in an unrestricted
        // region still shows it, and so does any other flag value in a restricted one.
        if (RegionUtil.isCopyrightRestricted() && album.isCopyright_sensitive() == 1) {
            // GONE plus the early return leaves the other views and the click listener as an
            // earlier bind set them, but none of them can be seen while the row is hidden.
            itemView.setVisibility(View.GONE);
            return;
        }

        // A recycled holder may have been hidden by an earlier bind of a restricted album, so
        // visibility is set back here.
        itemView.setVisibility(View.VISIBLE);
        final String name = album.getName();
        int count = album.getResource_count();
        nameView.setText(name);
        countsView.setText("共" + count + "首");
        dividerView.setVisibility(View.VISIBLE);
        setImage(album.getImage());
        itemView.setOnClickListener(v -> {
            PlayHelper.playAlbum(context, album);

            // Position is reported 1-based, so an adapter position of 0 is tracked as 1.
            Map<String, Object> data = new TrackerBE.Builder().add("name", name).add("position", postion + 1).build();
            EventTracker.track(pv, "album.click", data);

        });

        infoView.setVisibility(View.VISIBLE);
        tagView.setVisibility(View.VISIBLE);
    }


    public void setImage(String url) {
        loadImage(coverView, url);
    }

    public final void loadImage(ImageView imageView, String url) {
        // Binding "a.jpg" twice in a row loads it once. The check needs a non-null tag, so a null
        // URL never matches and loads again on every call.
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }

        imageView.setTag(url);
        ImageLoader.loadCropImage(url,imageView);
    }
}

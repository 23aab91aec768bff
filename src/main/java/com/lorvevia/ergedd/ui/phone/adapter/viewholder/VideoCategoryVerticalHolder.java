/*
 * Category row holding an icon and a nested vertical list of videos. The five-argument constructor
 * inflates the given layout, binds views, and wires a VideoCategoryVerticalListAdapter set up with
 * the tab and source names into the inner RecyclerView; bind then supplies a VideoCategoryModel's
 * video list and icon.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.VideoCategoryModel;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCategoryVerticalListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import app.util.ImageLoader;

/**
 * T is not checked at compile time; bind casts it to VideoCategoryModel and throws
 * ClassCastException for any other non-null type.
 */
public class VideoCategoryVerticalHolder<T> extends RecyclerView.ViewHolder {

    @BindView(R.id.ai_video_lay)
    public View ai_video_lay;

    @BindView(R.id.ai_video_album_icon)
    public ImageView iconView;

    @BindView(R.id.ai_video_collection_list)
    public RecyclerView recyclerView;

    public VideoCategoryVerticalListAdapter adapter;
    public WrapContentLinearLayoutManager layoutManager;
    public Activity activity;

    public VideoCategoryVerticalHolder(Activity activity, ViewGroup parent, int resource, String mCurrentTabName,String sourceName) {
        this(LayoutInflater.from(activity).inflate(resource, parent, false));

        this.activity = activity;

        adapter = new VideoCategoryVerticalListAdapter(activity);

        // Stable ids must be set before setAdapter, since RecyclerView rejects the change once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        adapter.setTabName(mCurrentTabName);
        adapter.setKey(sourceName);

        layoutManager = new WrapContentLinearLayoutManager(this.activity,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

    }

    public VideoCategoryVerticalHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(T t, int position) {
        VideoCategoryModel model = (VideoCategoryModel) t;
        // A null model hides the whole row; the next non-null bind makes it visible again.
        if (model == null) {
            ai_video_lay.setVisibility(View.GONE);
            return;
        } else if (ai_video_lay.getVisibility() == View.GONE) {
            ai_video_lay.setVisibility(View.VISIBLE);
        }

        String imageUrl = model.image;
        if (TextUtils.isEmpty(imageUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            loadIcon(iconView, imageUrl);
        }

        // One adapter lives for the holder's lifetime, so each bind replaces its list rather than
        // building a new adapter.
        adapter.setVideos(model.videos);
    }

    public final void loadIcon(ImageView imageView, String imageUrl){
        // The URL kept in the view tag skips reloading when a recycled row is bound to the same
        // icon again.
        if(imageView.getTag() != null && imageView.getTag().equals(imageUrl)){
            return;
        }

        imageView.setTag(imageUrl);
        ImageLoader.loadImage(imageUrl,iconView,false);
    }

}

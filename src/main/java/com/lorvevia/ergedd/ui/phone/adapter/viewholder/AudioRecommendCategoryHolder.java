/*
 * Fills a category card with a title and icon from an AudioCategoryModel, two AudioAlbumItemRow
 * rows over the category's playlists, and a "more" control. Both rows carry click-tracking names
 * built from the category name, plus channel, type 6 and the category id as key. Tapping "more"
 * posts a CategorySelectEvent on the default EventBus and records a tracking event.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

import app.event.CategorySelectEvent;
import app.util.EventTracker;
import app.util.DensityUtils;
import app.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioRecommendCategoryHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.row0)
    public AudioAlbumItemRow row0;

    @BindView(R.id.row1)
    public AudioAlbumItemRow row1;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(R.id.more)
    public View more;

    public AudioRecommendCategoryHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final AudioCategoryModel categoryModel) {
        // A missing model, missing playlists or an empty list returns before any view changes, so
        // a recycled holder keeps its old content.
        if (categoryModel == null || categoryModel.getPlaylists() == null || categoryModel.getPlaylists().size() == 0) {
            return;
        }

        row0.setPv("audio.home.selected");
        // Action names are the category name plus a fixed suffix, so two categories with the same
        // name report under one name.
        row0.setAc(categoryModel.getName() + ".album.click");
        row1.setPv("audio.home.selected");
        row1.setAc(categoryModel.getName() + ".album.click");

        row0.setChannel("original");
        row0.setType(6);
        row0.setKey(String.valueOf(categoryModel.getId()));
        row1.setChannel("original");
        row1.setType(6);
        row1.setKey(String.valueOf(categoryModel.getId()));

        title.setText(categoryModel.getName());
        String imageUrl = categoryModel.getImage();
        // The icon is requested at 28 by 26 dp, converted to pixels for the current screen.
        ImageLoader.loadImageWithSize(imageUrl, DensityUtils.dp2px(28.0F), DensityUtils.dp2px(26.0F),icon);
        // The playlists are copied into a new list, so the rows get a list separate from the
        // model's.
        List<AudioPlaylistModel> playlists = new ArrayList<>();
        for (AudioPlaylistModel model : categoryModel.getPlaylists()) {
            playlists.add(model);
        }
        // Same split as the album card: more than three playlists shows row1, bound from index 3,
        // and three or fewer hide it.
        if (playlists.size() <= 3) {
            row1.setVisibility(View.GONE);
        } else {
            row1.setVisibility(View.VISIBLE);
        }

        row0.bindItems(playlists, 0);

        if (playlists.size() > 3) {
            row1.bindItems(playlists, 3);
        }

        // The listener captures this bind's model, so each rebind replaces it with one for the new
        // category.
        more.setOnClickListener(v -> {
            EventBus.getDefault().post(new CategorySelectEvent(categoryModel));
            EventTracker.track("audio.home.selected", categoryModel.getName() + ".more.click");
        });
    }

}

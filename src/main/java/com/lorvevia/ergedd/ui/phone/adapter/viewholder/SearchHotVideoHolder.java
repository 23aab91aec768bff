/*
 * Renders a hot-video tile and binds its hot icon and name. The square image is sized once, at
 * construction, so that three tiles fit across the screen.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;

import app.util.DensityUtils;
import app.util.ImageLoader;

public class SearchHotVideoHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;

    public SearchHotVideoHolder(@NonNull View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.iv_image);
        title = itemView.findViewById(R.id.tv_title);

        // The cast requires the image's parent to be a LinearLayout; any other parent's params
        // would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        // Subtracts two 33dp margins and two 18dp gaps from the screen width and divides by three.
        // For example, a 1080px screen at density 3 gives (1080 - 198 - 108) / 3 = 258px. Integer
        // division drops any remainder.
        int width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(33.0F) * 2 - DensityUtils.dp2px(18.0F) * 2) / 3;
        layoutParams.width = layoutParams.height = width;
        image.setLayoutParams(layoutParams);
    }

    public void bind(Album album) {
        // There is no tag check here, so every bind requests the image again.
        ImageLoader.loadCropImage(album.hot_icon, image);
        title.setText(album.getName());
    }
}

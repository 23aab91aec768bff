/*
 * Shows one game in a list: the row comes from item_game_list, bind sets its padding by position,
 * loads the thumbnail cropped into the image, and a click opens the item's url through the router.
 * The context is stored from the constructor, while bind reads the context from the row view it is
 * given.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.game.GameResponseData;

import app.router.UrlUtils;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class GameListHolder extends RecyclerView.ViewHolder {

    public Context context;
    @BindView(R.id.item_game_list_img)
    public ImageView gamelistImgView;

    public GameListHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false), context);
    }


    public GameListHolder(@NonNull View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
    }

    public void bind(RecyclerView.ViewHolder holder, GameResponseData.GameResponseModel item, int position) {
        if (item == null) return;

        Context viewContext = holder.itemView.getContext();
        // Padding is set on every bind because a recycled row can move between the first slot and
        // later ones. Row 0 gets 16dp on top, every other row 0dp; all rows get 16dp left and
        // right and 8dp below.
        if (position == 0) {
            holder.itemView.setPadding(DensityUtils.dp2px(viewContext, 16), DensityUtils.dp2px(viewContext, 16),
                    DensityUtils.dp2px(viewContext, 16), DensityUtils.dp2px(viewContext, 8));
        } else {
            holder.itemView.setPadding(DensityUtils.dp2px(viewContext, 16), DensityUtils.dp2px(viewContext, 0),
                    DensityUtils.dp2px(viewContext, 16), DensityUtils.dp2px(viewContext, 8));
        }

        ImageLoader.loadCropImage(item.thumb, gamelistImgView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scheme = item.url;
                String id = item.id;
                // Only the url is used on click; nothing is tracked.
                UrlUtils.openUrl(scheme);
            }
        });

    }

}

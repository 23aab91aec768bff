/*
 * Shows one game card: the row comes from item_view_game, its image is sized once to the screen
 * width less 90dp, and bind loads the item's thumbnail cropped into it. A click opens the item's
 * scheme through the router, then branches on that scheme: one containing "/home/gameList" only
 * records a tracking event of type "all", while any other sends a click report to the game service
 * for the item id and records the id and title.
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
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;

import app.router.UrlUtils;
import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.ImageLoader;

public class GameItemHolder extends RecyclerView.ViewHolder {

    public Context context;
    public int imageWidth;
    @BindView(R.id.item_game_img)
    public ImageView gameImgView;

    public GameItemHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_view_game, parent, false), context);
    }

    public GameItemHolder(@NonNull View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        // For example, on a 1080px-wide screen where 90dp is 270px, the image is 810px wide.
        imageWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(90f);

        // The width is written into the params object the image view already holds, so it applies
        // when the row is laid out.
        ViewGroup.LayoutParams params = gameImgView.getLayoutParams();
        params.width = imageWidth;
    }

    /**
     * The click listener goes on the passed holder's row view, while the image goes into this
     * holder's view. A null item returns before both, so a recycled row keeps its previous image
     * and click target.
     */
    public void bind(RecyclerView.ViewHolder holder, final ChildSongBannerItemModel item, int position) {
        if (item == null) return;
        ImageLoader.loadCropImage(item.thumb, gameImgView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from opening, reporting or tracking is caught and dropped inside
                // the click.
                try {
                    final String id = item.id;
                    String scheme = item.scheme;
                    String title = item.title;
                    // The scheme is opened before the branch, so both kinds of card navigate first
                    // and track afterwards.
                    UrlUtils.openUrl(scheme);
                    if (scheme != null && scheme.contains("/home/gameList")) {
                        EventTracker.track("video.home", "card", new TrackerBE.Builder().add("type", "all").build());
                    } else {
                        String clickUrl = String.format(Constants.MATERIAL_CLICK, id);
                        // Both callbacks are empty, so neither success nor failure of the click
                        // report changes anything.
                        Api.getGameServiceStatic().request(clickUrl).enqueue(new BaseApiListener<Object>() {
                            @Override
                            public void onApiSuccess(@NonNull Object data) {

                            }

                            @Override
                            public void onApiFailure(@NonNull ApiErrorMessage error) {

                            }
                        });
                        EventTracker.track("video.home", "card", new TrackerBE.Builder().add("id", id).add("name", title).build());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}

/*
 * Shows one game in the games lobby list with a banner image, icon, name, optional flag image and
 * a play control. initViews looks up the views, registers this holder as click listener on the
 * banner, the play button and the play layout, and keeps the container's layout params. bind
 * stores the model and position, sets the top margin and loads images through loadImage, which
 * skips a url the view already holds. onClick opens a url from the stored model and reports the
 * click to the inherited itemClickListener.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.game.GamesLobbyData;

import app.router.UrlUtils;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GamesLobbyClickListener;
import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class GamesLobbyItemViewHolder extends BaseGameLobbyViewHolder<GamesLobbyData.GamesLobbyModel> {
    public GamesLobbyData.GamesLobbyModel model;
    public View containerView;
    public ImageView bannerIconView;
    public ImageView gameIconView;
    public View playView;
    public View playLayoutView;
    public TextView nameView;
    public ImageView flagView;
    /**
     * The position from the last bind; onClick does not read it.
     */
    public int position;
    public int itemSpacing;
    public RecyclerView.LayoutParams containerParams;

    public GamesLobbyItemViewHolder(@NotNull View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        containerView = view.findViewById(R.id.container_layout);
        bannerIconView = view.findViewById(R.id.game_banner_icon);
        flagView = view.findViewById(R.id.game_flag_img);
        playLayoutView = view.findViewById(R.id.ll_game_play);
        gameIconView = view.findViewById(R.id.game_icon);
        nameView = view.findViewById(R.id.game_name);
        playView = view.findViewById(R.id.game_play);
        bannerIconView.setOnClickListener(this);
        playView.setOnClickListener(this);
        playLayoutView.setOnClickListener(this);
        // The params object is kept so bind can change the top margin without looking it up again.
        containerParams = (RecyclerView.LayoutParams) containerView.getLayoutParams();
        itemSpacing = DensityUtils.dp2px(8f);
    }

    @Override
    public void bind(GamesLobbyData.GamesLobbyModel model, int position) {
        this.model = model;
        this.position = position;
        // The first row sits flush at the top; every later row is pushed down by 8dp from the one
        // above.
        int marginTop = position == 0 ? 0 : itemSpacing;
        containerParams.topMargin = marginTop;

        loadImage(bannerIconView,model.thumb,R.drawable.default_video_image);
        loadImage(gameIconView,model.icon,R.drawable.default_audeo_image_square);
        // A null name is shown as empty text.
        nameView.setText(AppUtils2.nullToEmpty(this.model.name));

        // The tag field holds an image url for the flag; an empty tag hides the flag, and the flag
        // view keeps its last tag, so showing the same flag again later skips the reload.
        if (TextUtils.isEmpty(model.tag)) {
            flagView.setVisibility(View.GONE);
        } else {
            flagView.setVisibility(View.VISIBLE);
            loadImage(flagView, model.tag, R.drawable.default_video_image);
        }
    }

    public final void loadImage(ImageView imageView, String url,@DrawableRes int placeHolder){
        // skip reloading when the view already shows this url
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        imageView.setTag(url);
        // A null url never matches the stored tag, so it reloads on every bind.
        ImageLoader.loadImageWithPlaceholder(url, imageView, true, placeHolder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A banner click opens banner_url and a click on the play button or play layout opens url;
        // in both cases the listener first gets onGameClick and then the matching specific call.
        if (id == R.id.game_banner_icon) {
            if(model!=null) {
                UrlUtils.openUrl(model.banner_url);
            }
            if(itemClickListener!=null) {
                // The model null check only guards opening the url, so the listener can be given a
                // null model before the first bind.
                itemClickListener.onGameClick(model);
                itemClickListener.onBannerClick(model);
            }
        } else if (id == R.id.game_play||id == R.id.ll_game_play) {
            if(model!=null) {
                UrlUtils.openUrl(model.url);
            }
            if(itemClickListener!=null){
                itemClickListener.onGameClick(model);
                itemClickListener.onPlayClick(model);
            }
        }
    }
}

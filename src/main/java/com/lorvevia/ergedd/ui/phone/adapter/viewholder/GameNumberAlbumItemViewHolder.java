/*
 * Shows one game in a two-column album grid: cover, title, description and a continue marker shown
 * for history items. bind stores the item, sets the row's side margins by column and fills the
 * views; a click on the main layout passes the stored item to the listener given at construction.
 * Only the three-argument constructor sets that listener, so a holder built from a view alone
 * ignores clicks.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.game.GameNumberItem;

import com.lorvevia.ergedd.ui.phone.adapter.listener.GameNumberClickListener;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class GameNumberAlbumItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemgamenumberalbumitem_image)
    public ImageView mImageView;
    @BindView(R.id.itemgamenumberalbumitem_continue_lay)
    public View mContinueLayView;
    @BindView(R.id.itemgamenumberalbumitem_name)
    public TextView mNameView;
    @BindView(R.id.itemgamenumberalbumitem_desc)
    public TextView mDescView;
    /**
     * Margins are converted to pixels once per holder, when it is created.
     */
    public int smallMargin = DensityUtils.dp2px(4f);
    public int largeMargin = DensityUtils.dp2px(16f);

    public GameNumberClickListener listener;
    /**
     * The item from the last bind, read again when the row is clicked.
     */
    public GameNumberItem item;
    public View rootView;

    public GameNumberAlbumItemViewHolder(Context context, ViewGroup parent, GameNumberClickListener li) {
        this(LayoutInflater.from(context).inflate(R.layout.item_gamenumberalbum_item, parent, false));
        listener = li;
    }

    public GameNumberAlbumItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(GameNumberItem item, int position) {
        this.item = item;
        // The cast needs the row to be laid out by a GridLayoutManager; any other layout params
        // throw here.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) rootView.getLayoutParams();
        // two-column grid: the outer side gets the large margin
        if (position % 2 == 0) {
            params.leftMargin = largeMargin;
            params.rightMargin = smallMargin;
        } else {
            params.leftMargin = smallMargin;
            params.rightMargin = largeMargin;
        }
        loadCover(this.item.getCover(), mImageView);
        mNameView.setText(this.item.getTitle());
        mDescView.setText(this.item.getDescription());
        // The continue marker is shown only for history items and hidden otherwise, so a recycled
        // row does not keep it.
        mContinueLayView.setVisibility(this.item.isHistory() ? View.VISIBLE : View.GONE);
    }

    public final void loadCover(String url, ImageView imageView) {
        // skip reloading when the view already shows this url
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        // The tag is set before loading so a repeat bind with the same url returns early; a null
        // url never matches and reloads each time.
        imageView.setTag(url);
        ImageLoader.loadImageWithPlaceholder(url, imageView, true, R.drawable.default_video_image);
    }

    @OnClick(R.id.itemgamenumberalbumitem_main_lay)
    public void onItemClicked() {
        // Before the first bind the item is null, and that null is passed on to the listener.
        if (listener != null) {
            listener.onItemClick(item);
        }
    }
}

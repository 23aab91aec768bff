/*
 * Binds one course card in a two-column grid: it sets outer margins by column, shows a VIP badge
 * and a continue marker, loads the cover, and forwards taps on the main layout to a
 * CourseItemClickListener with the card's adapter position. Views and the click handler are wired
 * by ButterKnife through CourseAlbumItemViewHolder_ViewBinding.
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
import com.lorvevia.ergedd.data.course.CourseAlbumItem;

import app.course.listener.CourseItemClickListener;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class CourseAlbumItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemcoursealbumitem_image)
    public ImageView mImageView;
    @BindView(R.id.itemcoursealbumitem_continue_lay)
    public View mContinueLayView;
    @BindView(R.id.itemcoursealbumitem_name)
    public TextView mNameView;
    @BindView(R.id.itemcoursealbumitem_desc)
    public TextView mDescView;
    @BindView(R.id.iv_vip_sign)
    public ImageView ivVipSign;

    public View rootView;
    /**
     * Margins in pixels, computed once per holder from 4 and 16 passed to DensityUtils.dp2px.
     */
    public int smallMargin = DensityUtils.dp2px(4.0F);
    public int largeMargin = DensityUtils.dp2px(16.0F);
    public CourseAlbumItem item;
    public CourseItemClickListener listener;
    public CourseAlbumItemViewHolder(Context context, ViewGroup parent, CourseItemClickListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.item_coursealbum_item, parent, false));
        // Only this constructor sets the listener; a holder built from the View constructor
        // ignores taps.
        this.listener = listener;
    }

    public CourseAlbumItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void bind(CourseAlbumItem item, int position) {
        this.item = item;
        // The root must be laid out by a GridLayoutManager, otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) rootView.getLayoutParams();
        // Even positions count as the left column: position 2 gets the 16 margin on the left and 4
        // on the right, and position 3 the reverse, so the outer edges are wide and the gap
        // between cards is narrow.
        if (position % 2 == 0) {
            layoutParams.leftMargin = largeMargin;
            layoutParams.rightMargin = smallMargin;
        } else {
            layoutParams.leftMargin = smallMargin;
            layoutParams.rightMargin = largeMargin;
        }
        // The badge needs a vip value of exactly "1" and is hidden on history cards; calling
        // equals on the literal also handles a null value.
        ivVipSign.setVisibility("1".equals(item.getVip()) && !item.isHistory() ? View.VISIBLE : View.GONE);
        loadCover(item.getCover(), mImageView);
        mNameView.setText(item.getTitle());
        mDescView.setText(item.getDescription());
        mContinueLayView.setVisibility(item.isHistory() ? View.VISIBLE : View.GONE);
    }

    public final void loadCover(String imageUrl, ImageView imageView) {
        if (imageView.getTag() != null && imageView.getTag().equals(imageUrl)) {
            return;
        } else {
            imageView.setTag(imageUrl);
        }
        ImageLoader.loadImageWithPlaceholder(imageUrl, imageView, true, R.drawable.default_video_image);
    }

    @OnClick(R.id.itemcoursealbumitem_main_lay)
    public void onItemClicked() {
        if (listener != null) {
            // getBindingAdapterPosition returns NO_POSITION (-1) when the card is no longer in the
            // adapter, and that value is passed on.
            listener.onCourseItemClick(item, getBindingAdapterPosition());
        }
    }
}

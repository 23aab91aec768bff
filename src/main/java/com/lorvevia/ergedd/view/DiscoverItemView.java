/*
 * Card view for one discover feed entry, inflated from a layout that must contain the looked-up
 * child ids. onFinishInflate() finds the children and fixes itemWidth. bindData() then stores the
 * position and fills the header texts and the media area from a DiscoverWorldBean. The media area
 * shows ImageFourLayout for type "1", VideoViewLayout for type "2", and neither otherwise. Photo
 * taps go to the listener at click time, but the video path copies the listener into statusView at
 * bind time, so setOnItemClickListener should come before bindData.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.dlna.util.Utils;
import com.lorvevia.ergedd.ui.phone.player.view.VideoStatusView;

import com.lorvevia.ergedd.ui.phone.adapter.listener.OnDiscoverItemClickListener;
import app.util.DensityUtils;
import app.util.ImageLoader;

public class DiscoverItemView extends ConstraintLayout implements View.OnClickListener {
    public ImageView avatarView;
    public TextView nameView, createTimeView, articleView;
    public TextView translateView;

    public VideoStatusView statusView;

    public ImageFourLayout photoLayout;
    public VideoViewLayout videoLayout;
    public View translateLayout;
    public TextView pointView;

    public OnDiscoverItemClickListener itemClickListener;

    /**
     * Adapter position of the bound entry; it is passed to the video layout and updated on every
     * bindData call.
     */
    public int position;

    /**
     * Screen width minus 32dp, the width given to the photo grid; for example, 1080px at density 3
     * gives 1080 - 96 = 984px.
     */
    public int itemWidth;
    public Context context;

    public DiscoverItemView(@NonNull Context context) {
        this(context, null);
    }

    public DiscoverItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    public final void findViews() {
        avatarView = findViewById(R.id.iv_head);
        nameView = findViewById(R.id.tv_name);
        createTimeView = findViewById(R.id.tv_create_at);
        createTimeView = findViewById(R.id.tv_create_at);
        articleView = findViewById(R.id.tv_article);
        translateView = findViewById(R.id.tv_translate);
        photoLayout = findViewById(R.id.fl_mul_pic);
        videoLayout = findViewById(R.id.video_layout);
        translateLayout = findViewById(R.id.layout_translate);
        pointView = findViewById(R.id.tv_point);

        itemWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(getContext(), 32.0F);

        // statusView is searched inside videoLayout, so the video layout must contain status_view
        // or the video path in bindMedia fails on a null view.
        statusView = videoLayout.findViewById(R.id.status_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void setModelData(DiscoverWorldBean bean) {

        bindHeader(bean);

        bindMedia(bean);

        bindFooter(bean);

    }

    public final void bindFooter(DiscoverWorldBean bean) {

    }

    public final void bindMedia(DiscoverWorldBean bean) {
        //类型 1图片；2视频
        if (String.valueOf(1).equals(bean.type)) {
            photoLayout.setVisibility(VISIBLE);
            videoLayout.setVisibility(GONE);
            // Width is set before the photo list, so computeSizes() already holds the final cell
            // sizes when setPhotoList lays the grid out.
            photoLayout.setWidth(itemWidth);
            // With a null or empty source, setPhotoList is not called and the grid keeps whatever
            // list it last had.
            if (bean.source != null && bean.source.size() > 0) {
                photoLayout.setPhotoList(bean.source);
            }

            // The lambda captures bean, so a tap reports the entry bound at that time together
            // with the tapped picture's index.
            photoLayout.setHomePhotoLayoutListener(position -> dispatchPhotoClick(bean, position));
        } else if (String.valueOf(2).equals(bean.type)) {
            photoLayout.setVisibility(GONE);
            videoLayout.setVisibility(VISIBLE);
            if (bean.source != null && bean.source.size() > 0) {
                videoLayout.bindData(bean,position);
                statusView.setOnItemClickListener(itemClickListener);
            }

        } else {
            photoLayout.setVisibility(GONE);
            videoLayout.setVisibility(GONE);
        }

    }

    public final void bindHeader(DiscoverWorldBean bean) {
        ImageLoader.loadImageWithPlaceholder(bean.avatar, avatarView, true,  R.drawable.icon_normal_avatar);
        // The separator dot between name and time is shown only when both texts are non-empty.
        if (!TextUtils.isEmpty(bean.username) && !TextUtils.isEmpty(bean.created_at)) {
            pointView.setVisibility(VISIBLE);
        } else {
            pointView.setVisibility(GONE);
        }
        nameView.setText(Utils.emptyIfNull(bean.username));
        createTimeView.setText(Utils.emptyIfNull(bean.created_at));
        articleView.setText(Utils.emptyIfNull(bean.article));
        articleView.setText(Utils.emptyIfNull(bean.article));
        // An empty or null trans hides the whole translation block rather than showing an empty
        // line.
        if (TextUtils.isEmpty(bean.trans)) {
            translateLayout.setVisibility(GONE);
        } else {
            translateLayout.setVisibility(VISIBLE);
            translateView.setText(Utils.emptyIfNull(bean.trans));
        }
    }

    private void dispatchPhotoClick(DiscoverWorldBean bean, int index) {
        // Taps arriving before a listener is set are ignored.
        if (itemClickListener != null) {
            itemClickListener.onImageClick(photoLayout, index, bean, null);
        }
    }


    public void bindData(DiscoverWorldBean bean, int position) {
        // A null bean leaves the previous content and position untouched.
        if (bean == null) {
            return;
        }
        this.position = position;
        setModelData(bean);
    }


    public void setOnItemClickListener(OnDiscoverItemClickListener listener) {
        itemClickListener = listener;
    }
}

/*
 * Sizes a video card for one feed item. The constructor inflates the card into this frame and
 * caches the player container, the cover image and their layout params. bindData then picks a
 * player height from the cover's height-to-width ratio, clamped between the two ratio constants,
 * and fits the cover inside that box while keeping its proportions. The player width is always
 * maxWidth, and only the height varies. After sizing, bindData hands the item to the status view.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.ui.phone.player.view.VideoStatusView;

import app.util.DensityUtils;

public class VideoViewLayout extends FrameLayout {
    public final Context context;
    public CardView playerContainer;
    public FrameLayout videoContainer;
    public VideoStatusView statusView;

    public FrameLayout.LayoutParams playerLayoutParams;
    public int maxWidth;

    /**
     * These are height divided by width: a cover flatter than MIN or taller than MAX is clamped to
     * that bound. Both fields are static and mutable, so changing one affects every instance.
     */
    public static float MIN_ASPECT_RATIO = 0.5625F;
    public static float MAX_ASPECT_RATIO = 1.3333F;
    public ImageView coverImage;
    public LayoutParams coverLayoutParams;

    public VideoViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as root attaches the layout's children here; initViews must follow because
        // its lookups need those children.
        FrameLayout.inflate(context, R.layout.item_discover_world_video, this);
        initViews();
    }

    public void initViews() {
        playerContainer = findViewById(R.id.player_container);
        playerLayoutParams = (LayoutParams) playerContainer.getLayoutParams();

        // Fixed at setup as screen width less 32dp, and the same for every item this view binds.
        maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(32.0F);
        statusView = findViewById(R.id.status_view);
        videoContainer = findViewById(R.id.video_container);
        // Looked up inside the status view, so the layout must nest rc_image under status_view.
        coverImage = statusView.findViewById(R.id.rc_image);
        coverLayoutParams = (LayoutParams) coverImage.getLayoutParams();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void bindData(DiscoverWorldBean bean, int position) {
        //进行视频播放器的尺寸计算
        int itemWidth;
        int itemHeight;

        int width = bean.video_cover_width;
        int height = bean.video_cover_height;
        // Missing or zero cover sizes fall to the outer else branch and get the MIN_ASPECT_RATIO
        // height.
        if (width > 0.0f && height > 0.0f) {
            //获取当前动态的实际比例
            float ratio = height * 1.0F / width;
            //实际比例是否在最小与最大比例之间
            if (ratio >= MIN_ASPECT_RATIO && ratio <= MAX_ASPECT_RATIO) {
                itemWidth = maxWidth;
                // Example: with maxWidth 1000, a 1920x1080 cover gives ratio 0.5625 and height
                // (int)(1000*0.5625) = 562.
                itemHeight = (int) (itemWidth * ratio);
            } else if (ratio <= MIN_ASPECT_RATIO) {
                //默认宽高比
                itemWidth = maxWidth;
                itemHeight = (int) (maxWidth * MIN_ASPECT_RATIO);
            } else if (ratio >= MAX_ASPECT_RATIO) {
                itemWidth = maxWidth;
                // Example: a 1080x1920 cover gives a ratio of about 1.78, so the height is clamped
                // to (int)(1000*1.3333) = 1333.
                itemHeight = (int) (maxWidth * MAX_ASPECT_RATIO);
            } else {
                itemWidth = maxWidth;
                itemHeight = (int) (maxWidth * ratio);
            }
        } else {
            itemWidth = maxWidth;
            itemHeight = (int) (maxWidth * MIN_ASPECT_RATIO);

        }

        //处理封面图的缩放问题
        int coverWidth = bean.video_cover_width;
        int coverHeight = bean.video_cover_height;

        // Cross-multiplying compares the player's width/height with the cover's without floats;
        // the smaller product shows which side limits the fit.
        int coverAreaWidth = itemWidth * coverHeight;
        int coverAreaHeight = itemHeight * coverWidth;

        int newCoverWidth;
        int newCoverHeight;
        //处理封面是否缩放超出问题
        if (coverWidth > 0 && coverHeight > 0 && coverAreaWidth < coverAreaHeight) {
            newCoverWidth = itemWidth;
            // Example: a 2000x500 cover in a 1000x562 box gives 500000 < 1124000, so the width is
            // 1000 and the height is 500000/2000 = 250.
            newCoverHeight = coverAreaWidth / coverWidth;
        } else if (coverWidth > 0 && coverHeight > 0 && coverAreaWidth > coverAreaHeight) {
            // Example: a 1080x1920 cover in a 1000x1333 box gives 1920000 > 1439640, so the height
            // is 1333 and the width is 1439640/1920 = 749.
            newCoverWidth = coverAreaHeight / coverHeight;
            newCoverHeight = itemHeight;
        } else {
            // Equal products, or no cover size, make the cover fill the player exactly.
            newCoverWidth = itemWidth;
            newCoverHeight = itemHeight;
        }

        //设置播放器的大小
        playerLayoutParams.width = itemWidth;
        playerLayoutParams.height = itemHeight;  //注意高度为里面的按比例的高度
        coverLayoutParams.width = newCoverWidth;
        coverLayoutParams.height = newCoverHeight;
        // Setting the params back requests a new layout; editing the fields alone would not.
        playerContainer.setLayoutParams(playerLayoutParams);
        coverImage.setLayoutParams(coverLayoutParams);

        statusView.bindData(bean, position);
    }
}

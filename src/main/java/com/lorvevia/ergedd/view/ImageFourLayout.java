/*
 * Grid of up to four rounded pictures inside a FrameLayout. Four RoundedImageViews are created
 * once and reused. setWidth() or the first onLayout() fixes layoutWidth and derives the cell sizes
 * through computeSizes(). setPhotoList() then places the first one to four URLs by giving each
 * view a size, a top/left margin offset and rounded outer corners, and hides the rest. A tap on
 * any of the four views reports that view's slot index to the OnPhotoClickListener, and
 * visibleViews holds the views shown by the last layout.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

import app.util.DensityUtils;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageFourLayout extends FrameLayout {
    public int width, height;
    public int layoutWidth;
    public int halfWidth, halfHeight, thirdWidth;
    public List<String> photoUrls;
    public LinkedList<RoundedImageView> photoViews;

    /**
     * Static, so each new instance recomputes them from its own context and all instances share
     * the latest values.
     */
    public static int cornerRadius;
    public static int gap;

    public OnPhotoClickListener homePhotoLayoutListener;
    public ArrayList<View> visibleViews = new ArrayList<>();

    public ImageFourLayout(Context context) {
        this(context, null);
    }

    public ImageFourLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageFourLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        photoUrls = new ArrayList<>();
        photoViews = new LinkedList<>();

        cornerRadius = DensityUtils.dp2px(context, 8.0F);
        gap = DensityUtils.dp2px(context, 2.0F);

        // Views are added once with default FrameLayout params, which the layout methods later
        // resize and offset through margins.
        for (int i = 0; i < 4; i++) {
            RoundedImageView v = new RoundedImageView(context);
            addView(v);
            v.setPadding(0, 0, 0, 0);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);


            photoViews.add(v);

            // finalI is copied because the anonymous listener can capture only an effectively
            // final value; view k always reports k.
            int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homePhotoLayoutListener != null) {
                        homePhotoLayoutListener.onPhotoClick(finalI);
                    }
                }
            });
        }
    }

    /**
     * 设置图片的显示
     */
    private void setShowImage(int len) {
        // Only the first len views are shown here; setHideImage hides from len onward, so calling
        // both with the same count leaves exactly len views visible.
        for (int i = 0; i < len; i++) {
            photoViews.get(i).setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置图片的隐藏
     */
    private void setHideImage(int len) {
        for (int i = len; i < photoViews.size(); i++) {
            photoViews.get(i).setVisibility(View.GONE);
        }
    }


    /**
     * The target size comes from the view's layout params, so callers assign lp.width and
     * lp.height before calling; corners are given as top-left, top-right, bottom-left,
     * bottom-right.
     */
    public final void loadImage(RoundedImageView imageView, String url, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        imageView.setCornerRadius(topLeft, topRight, bottomLeft, bottomRight);
        ImageLoader.loadImageWithOptions(url, imageView.getLayoutParams().width, imageView.getLayoutParams().height, "", "", imageView, ImageView.ScaleType.CENTER_CROP, true, R.drawable.default_video_image, 0, -1, -1);
    }

    /**
     * Height is width times 0.561, and the half and third sizes subtract the gaps first so the
     * cells plus gaps fill the width. For example, width 984 with gap 6 gives height 552,
     * halfWidth 489, halfHeight 273 and thirdWidth 324.
     */
    public final void computeSizes() {
        width = layoutWidth;//指定的宽度
        height = (int) ((width) * 0.561f);
        halfWidth = (width - gap) / 2;
        halfHeight = (height - gap) / 2;
        thirdWidth = (width - gap * 2) / 3;
    }

    /**
     * 设置组件的图片列表
     */
    public void setPhotoList(List<String> pics) {
        // A null list is treated as empty, so refreshLayout hides every picture.
        if (pics == null) {
            photoUrls = new ArrayList<>();
        } else {
            photoUrls = pics;
        }

        // If no width is known yet, all sizes are still 0 here; the first onLayout then fills
        // layoutWidth and reruns this layout.
        refreshLayout();
    }

    public final void refreshLayout() {
        int picCount = photoUrls.size();
        // More than four URLs are capped, so only the first four are shown.
        if (picCount > 4) {
            picCount = 4;
        }

        switch (picCount) {
            case 0:
                visibleViews.clear();
                setHideImage(0);
                break;
            case 1:
                layoutOne();
                break;
            case 2:
                layoutTwo();
                break;
            case 3:
                layoutThree();
                break;
            case 4:
                layoutFour();
                break;
        }
        // Sizes and margins were changed on the existing params objects, so a new layout pass is
        // requested to apply them.
        requestLayout();
    }

    public final void layoutOne() {
        visibleViews.clear();

        String url = photoUrls.get(0);

        // The single picture fills the whole width-by-height area with all four corners rounded.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoViews.get(0).getLayoutParams();
        lp.width = width;
        lp.height = height;

        loadImage(photoViews.get(0), url, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        setHideImage(1);
        setShowImage(1);

        visibleViews.add(photoViews.get(0));
    }

    public final void layoutTwo() {
        visibleViews.clear();

        for (int i = 0; i < 2; i++) {
            ImageView imgView = photoViews.get(i);
            visibleViews.add(imgView);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                    imgView.getLayoutParams();

            lp.width = halfWidth;
            lp.height = height;

            // The second cell is offset by halfWidth + gap; for example, halfWidth 489 and gap 6
            // start it at x = 495.
            lp.setMargins((halfWidth + gap) * i, 0, 0, 0);

            if (i == 0) {
                loadImage(photoViews.get(i), photoUrls.get(i), cornerRadius, 0, cornerRadius, 0);
            } else {
                loadImage(photoViews.get(i), photoUrls.get(i), 0, cornerRadius, 0, cornerRadius);
            }
        }

        setShowImage(2);
        setHideImage(2);
    }

    public final void layoutThree() {
        visibleViews.clear();
        for (int i = 0; i < 3; i++) {
            RoundedImageView imgView = photoViews.get(i);
            visibleViews.add(imgView);
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) imgView.getLayoutParams();

            // Three pictures: a full-height left cell and two half-height cells stacked on the
            // right, with only the grid's outer corners rounded.
            if (i == 0) {
                lp.width = halfWidth;
                lp.height = height;

                loadImage(imgView, photoUrls.get(i), cornerRadius, 0, cornerRadius, 0);
            } else if (1 == i) {
                lp.width = halfWidth;
                lp.height = halfHeight;

                lp.setMargins(halfWidth + gap, 0, 0, 0);
                loadImage(imgView, photoUrls.get(i), 0, cornerRadius, 0, 0);
            } else {
                lp.width = halfWidth;
                lp.height = halfHeight;

                lp.setMargins(halfWidth + gap, halfHeight + gap, 0, 0);
                loadImage(imgView, photoUrls.get(i), 0, 0, 0, cornerRadius);
            }
        }

        setShowImage(3);
        setHideImage(3);
    }

    public final void layoutFour() {
        visibleViews.clear();
        for (int i = 0; i < 4; i++) {
            RoundedImageView imgView = photoViews.get(i);
            visibleViews.add(imgView);
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) imgView.getLayoutParams();
            lp.width = halfWidth;
            lp.height = halfHeight;

            // Four equal cells in a 2x2 grid; each cell rounds only the corner that is also a
            // corner of the whole grid.
            if (i == 0) {
                lp.setMargins(0, 0, 0, 0);
                loadImage(imgView, photoUrls.get(i), cornerRadius, 0, 0, 0);
            } else if (i == 1) {
                lp.setMargins(halfWidth + gap, 0, 0, 0);
                loadImage(imgView, photoUrls.get(i), 0, cornerRadius, 0, 0);
            } else if (i == 2) {
                lp.setMargins(0, halfHeight + gap, 0, 0);
                loadImage(imgView, photoUrls.get(i), 0, 0, cornerRadius, 0);
            } else if (i == 3) {
                lp.setMargins(halfWidth + gap, halfHeight + gap, 0, 0);
                loadImage(imgView, photoUrls.get(i), 0, 0, 0, cornerRadius);
            }
        }

        setShowImage(4);
        setHideImage(4);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While layoutWidth is 0, the view's own laid-out width is used, so a grid that never got
        // setWidth still gets sizes; once layoutWidth is nonzero, this block no longer runs.
        if (layoutWidth == 0) {
            layoutWidth = right - left;
            computeSizes();
            refreshLayout();
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * 设置组件的当前宽度，用来计算各个图片的大小
     */
    public void setWidth(int width) {
        // Only the sizes are recomputed; they take effect on the next setPhotoList or
        // refreshLayout call.
        this.layoutWidth = width;
        computeSizes();
    }

    public void setHomePhotoLayoutListener(OnPhotoClickListener listener) {
        homePhotoLayoutListener = listener;
    }

    /**
     * Returns the live list, which the next refresh clears and refills.
     */
    public List<View> getViews() {
        return visibleViews;
    }

    //图片点击事件
    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }
}

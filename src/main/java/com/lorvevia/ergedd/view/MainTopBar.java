/*
 * Top bar for the main pages, inflated from its own layout. Some of its views are bound through
 * MainTopBar_ViewBinding, while the right icon and album text are looked up directly.
 * updateForState sets the logo, age text and avatar for the page at a position. The left icon's
 * click goes through a tracker to a listener the page sets, and the right icon's listener is set
 * straight on the view. updateAlbums cycles through recommended albums beside the right icon, with
 * albumIndex remembering the last one shown. release clears the page's listeners.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Device;

import java.util.List;

import app.util.AgeUtils;
import app.tracking.ViewClickTracker;

public class MainTopBar extends RelativeLayout {

    public OnClickListener leftClickListener;

    @BindView(R.id.age_text)
    public TextView age;

    @BindView(R.id.iv_left)
    public ImageView ivLeft;

    @BindView(R.id.ll_left)
    public View leftLayoutView;

    @BindView(R.id.iv_fragment_video_logo)
    public ImageView logo;

    @BindView(R.id.tv_profile_edit)
    public TextView tvProfileEdit;

    /**
     * Looked up by findViewById in initView, not bound by the generated binding.
     */
    public ImageView ivRight;

    /** Beside the right (search) icon: one album to search for, the next each time updateAlbums runs. */
    public TextView albumText;

    /**
     * Index of the album last shown. It starts at -1, so the first updateAlbums call shows index
     * 0.
     */
    public int albumIndex = -1;

    /**
     * Constructor context, used for string lookups.
     */
    public Context context;

    public MainTopBar(Context context) {
        this(context, null);
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this view, then binds it. The binding must run before any update
     * method, because those methods use the bound fields.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_top_bar, this);
        ButterKnife.bind(this);
        ivRight = findViewById(R.id.iv_right);
        albumText = findViewById(R.id.tv_top_bar_album);
    }

    /**
     * Position 0 sets the logo, white age text and the video avatars. Position 1 changes nothing.
     * Position 2 shows the profile edit text and a settings icon. Any other value does nothing.
     */
    public void updateForState(int position) {
        switch (position) {
            case 0:
                logo.setImageResource(R.drawable.phone_app_logo);
                age.setTextColor(getResources().getColor(R.color.white));
                updateAvatar(R.drawable.icon_video_avatar_normal,
                        R.drawable.icon_video_avatar_boy,
                        R.drawable.icon_video_avatar_girl);
                break;
            case 1:
                break;
            case 2:
                tvProfileEdit.setVisibility(VISIBLE);
                tvProfileEdit.setTextColor(getResources().getColor(R.color.color_318286));
                ivLeft.setImageResource(R.drawable.phone_main_setting);
                break;
        }
    }

    /**
     * Gender 1 picks the boy avatar, 0 the girl avatar, and anything else the default. A birthday
     * of 0 or less shows "？" as the age. With no current device, the default avatar and "？" are
     * shown.
     */
    public final void updateAvatar(@androidx.annotation.DrawableRes int defaultDrawable, @DrawableRes int boyDrawable, @DrawableRes int girlDrawable) {
        Device device = Device.getCurrent();
        if (device == null) {
            ivLeft.setImageResource(defaultDrawable);
            age.setText(context.getString(R.string.age, "？"));
            return;
        }
        // With no birthday and no known gender, this gives the same result the checks below would
        // give, and returns early.
        if (device.getBirthday() <= 0 && device.getGender() != 1 && device.getGender() != 0) {
            ivLeft.setImageResource(defaultDrawable);
            age.setText(context.getString(R.string.age, "？"));
            return;
        }

        if (device.getBirthday() > 0) {
            age.setText(AgeUtils.getAgeText(device.getBirthday()));
        } else {
            age.setText(context.getString(R.string.age, "？"));
        }

        if (device.getGender() == 1) {
            ivLeft.setImageResource(boyDrawable);
        } else if (device.getGender() == 0) {
            ivLeft.setImageResource(girlDrawable);
        } else {
            ivLeft.setImageResource(defaultDrawable);
        }
    }

    @OnClick(R.id.ll_left)
    public void onLeftIconClick(View view) {
        ViewClickTracker.onClick(view);
        if (leftClickListener != null) {
            leftClickListener.onClick(view);
        }
    }

    public void setLeftIconListener(OnClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Taps on the right icon (shown by setIcon).
     */
    public void setRightIconListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    /** Redraws the bar for the page at this position, e.g. after the baby's info changed. */
    public void refresh(int position) {
        updateForState(position);
    }

    /** Shows the right icon; index 0 is the only icon slot of the bar. */
    public void setIcon(int index, @DrawableRes int icon) {
        ivRight.setImageResource(icon);
        ivRight.setVisibility(VISIBLE);
    }

    /** Drops the page's listeners when its view goes away. */
    public void release() {
        // albumText keeps its own listener, which after this forwards taps to an icon that has no
        // listener.
        leftClickListener = null;
        ivRight.setOnClickListener(null);
    }

    /** Shows the next of these albums beside the search icon (taps on it go to the icon). */
    public void updateAlbums(List<Album> albums) {
        // With an empty list, the text shown before stays as it is.
        if (albums.isEmpty()) {
            return;
        }
        // Wraps around. With 3 albums, calls show 0, 1, 2, 0, and the modulo keeps the index in
        // range even if the list shrinks.
        albumIndex = (albumIndex + 1) % albums.size();
        albumText.setText(context.getString(R.string.search_recommend_span_name, albums.get(albumIndex).getName()));
        albumText.setOnClickListener(v -> ivRight.performClick());
        albumText.setVisibility(VISIBLE);
    }

    public void setLeftLayoutViewVisibility(int visibility) {
        leftLayoutView.setVisibility(visibility);
    }

    /** The bar's centre image (the video tab's logo), which the older audio tab hides. */
    public View getBanner() {
        return logo;
    }
}

/*
 * Binds the home screen's top section: a row holding a promotional banner and a square grade
 * entry, an age-setting avatar with the grade text, a VIP purchase button, and a four-column
 * category grid. The constructor sizes the banner and grade images from the screen and wires every
 * click handler once; refresh later supplies the banner image, its link, the grade and the
 * categories. The banner click reads linkUrl at click time, so it uses whatever refresh stored
 * last. Category taps go through TopCategoryAdapter's list and open VideoAlbumActivity via
 * startAlbumActivity.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Category;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyAgeActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.TopCategoryAdapter;
import com.lorvevia.ergedd.ui.phone.fragment.GradeFragment;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import app.event.GradeEntryEvent;
import app.router.UrlUtils;
import app.state.AppState;
import app.course.listener.ViewClickListener;
import app.util.DensityUtils;
import app.util.DeviceInfo;
import app.util.ImageLoader;


import java.util.List;

public class HomeHolder extends RecyclerView.ViewHolder {
    public RecyclerView categoryList;
    public TopCategoryAdapter categoryAdapter;
    public ImageView settingImage;
    public CommonTextView gradeText;
    public ImageView vipBuyImage;
    public LinearLayout settingLayout;
    public RoundedImageView topGradeImage;
    public RoundedImageView topBannerImage;
    /**
     * Target of the banner click; set by refresh and may be empty, in which case a click opens
     * nothing.
     */
    public String linkUrl;
    public HomeHolder(View view) {
        super(view);
        categoryList = view.findViewById(R.id.rcyCategory);
        settingLayout = view.findViewById(R.id.grade_setting_layout);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catalog tail is recorded before opening the picker; the grade entry click
                // later reads it back for tracking.
                AppState.instance.setCatalogTail("home");
                SelectBabyAgeActivity.start(itemView.getContext(), 0, null, "home_age");
            }
        });
        settingImage = view.findViewById(R.id.grade_setting);
        gradeText = view.findViewById(R.id.grade_text);
        vipBuyImage = view.findViewById(R.id.vip_buy);
        vipBuyImage.setOnClickListener(new VipBuyClickListener(this, view));

        // The banner takes 224/324 of the row, the grade entry is a square filling the rest
        int screenW = Math.min(DeviceInfo.getScreenWidth(itemView.getContext()), DeviceInfo.getScreenHeight(itemView.getContext())) - DensityUtils.dp2px(16f) * 2 - DensityUtils.dp2px(4f);
        int width = 224;
        // The multiplication is done before the division. For screenW = 1000 this gives
        // imageW = 691 and imageH = 309.
        int imageW = width * screenW / 324;

        // The grade square takes whatever the banner leaves, so banner width, square width and the
        // 4dp gap always add up to the available width.
        int imageH = (screenW) - imageW;
        topGradeImage = view.findViewById(R.id.top_grade);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageH, imageH);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // This 4dp margin is the gap that was already subtracted from screenW.
        lp.leftMargin = DensityUtils.dp2px(4f);
        topGradeImage.setLayoutParams(lp);
        topGradeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted and the pending tag set on every tap; the extra "before"
                // tracking event fires only while no baby age has been set.
                EventBus.getDefault().post(new GradeEntryEvent());
                TrackSdk.onEvent("home_show", "home_click", null, "gradeentry", "gradeentry", null, null);
                GradeFragment.Companion.updatePendingTag("homebanner");
                if (!Device.isSetAga()) {
                    TrackSdk.onEvent("learn_show_before", "learn_click_before", null, "homebanner", AppState.instance.getCatalogTail());
                }
            }
        });
        topBannerImage = view.findViewById(R.id.top_banner);
        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(imageW, imageH);
        bannerLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Anchoring the banner left of the grade square keeps the two images side by side on one
        // row.
        bannerLp.addRule(RelativeLayout.LEFT_OF, R.id.top_grade);

        topBannerImage.setLayoutParams(bannerLp);
        topBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    UrlUtils.openUrl(linkUrl);
                }
                // The last view is recorded even when there is no link to open.
                AppState.instance.setLastView("banner");
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 4);
        categoryList.setLayoutManager(gridLayoutManager);
        categoryAdapter = new TopCategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.itemClickListener = new ViewClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position indexes the adapter's current category list, so the list must not
                // change between binding and the click.
                int id = categoryAdapter.categories.get(position).id;
                String name = categoryAdapter.categories.get(position).name;
                boolean game = categoryAdapter.categories.get(position).show_game;
                HomeHolder.this.startAlbumActivity(view.getContext(),id, name, game);
                // Tracking uses a 1-based index, so the first category (position 0) is reported as
                // "1".
                int index = position + 1;
                TrackSdk.onEvent("home_show", "home_click", null, String.valueOf(index), "diamond", "catalog_"+id+"_"+name, null);
                AppState.instance.setLastView("diamond");
                AppState.instance.setIndex(index);
            }
        };
    }

    /**
     * Passes the category id, name and show-game flag as extras under the keys VideoAlbumActivity
     * reads.
     */
    public final void startAlbumActivity(Context context, int id, String name, boolean showGame) {
        Intent intent = new Intent(context, VideoAlbumActivity.class);
        intent.putExtra("PARAMS_CATEGORY_ID", id);
        intent.putExtra("PARAMS_CATEGORY_NAME", name);
        intent.putExtra("PARAMS_CATEGORY_SHOW_GAME", showGame);
        context.startActivity(intent);
    }

    /**
     * Same mapping as the grade card: gender 1 shows the boy icon, 0 the girl icon, and a missing
     * device or any other value the neutral icon.
     */
    public final void updateGenderAvatar() {
        Device current = Device.getCurrent();
        if (current == null) {
            settingImage.setImageResource(R.drawable.icon_video_avatar_normal);
        } else {
            if (current.getGender() == 1 || current.getGender() == 0) {
                if (current.getGender() == 1) {
                    settingImage.setImageResource(R.drawable.icon_video_avatar_boy);
                } else if (current.getGender() == 0) {
                    settingImage.setImageResource(R.drawable.icon_video_avatar_girl);
                } else {
                    settingImage.setImageResource(R.drawable.icon_video_avatar_normal);
                }
            } else {
                settingImage.setImageResource(R.drawable.icon_video_avatar_normal);
            }
        }
    }

    /**
     * linkUrl is always replaced, even with null. An empty grade or banner URL, or a null or empty
     * category list, leaves the previous content in place; the banner placeholder shows while the
     * image loads.
     */
    public void refresh(String bannerUrl, String link, String grade, List<Category> categories) {
        linkUrl = link;
        updateGenderAvatar();
        if (!TextUtils.isEmpty(grade)) {
            gradeText.setText(grade);
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            ImageLoader.loadImageWithPlaceholder(bannerUrl, topBannerImage, true, R.drawable.top_banner_icon);
        }
        if (categories != null && categories.size() != 0) {
            categoryAdapter.setCategories(categories);
        }
    }
}

/*
 * Builds the tab strip for VideoFragmentV3's category pager. It makes one title view for each
 * entry of the fragment's categories list, plus a single rounded line indicator. Each title
 * inflates an icon-and-text layout and swaps between its normal and active icon on select and
 * deselect, while enter and leave progress drive the text colour, bold and scale. The colours come
 * from the fragment's selectedColor and normalColor, so the fragment must set them before titles
 * are built. Clicks go to a TabClickListener that holds the tab's position.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AlbumCategory;

import app.core.common.util.ViewUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class CategoryNavigatorAdapter extends CommonNavigatorAdapter {
    final VideoFragmentV3 fragment;
    /**
     * Progress at or above this fraction gives the selected style on enter and the normal style on
     * leave, so at 0.5 the colour flips halfway through a swipe.
     */
    public float threshold = 0.5F;
    /**
     * Scale of an unselected title; entering interpolates from it to 1, so an enterPercent of 0.5
     * gives 0.83 + 0.17 × 0.5 = 0.915.
     */
    public float minScale = 0.83F;

    public CategoryNavigatorAdapter(VideoFragmentV3 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Read live from the fragment, so the tab count only follows a change to categories once
        // the navigator is notified.
        return fragment.categories.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setRoundRadius(UIUtil.dip2px(fragment.getHostActivity(), 4));
        // In exact mode the line keeps the fixed 16 dp width set below instead of following the
        // title width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(fragment.getHostActivity().getResources().getColor(R.color.color_FFCA8E));
        indicator.setLineWidth(UIUtil.dip2px(fragment.getHostActivity(), 16));
        indicator.setLineHeight(UIUtil.dip2px(fragment.getHostActivity(), 3));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int i) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        // Inflated without a parent; CommonPagerTitleView becomes its container through
        // setContentView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.indicator_home_item_layout, null);
        ImageView indicator_img = (ImageView) inflate.findViewById(R.id.indicator_img);
        ImageView indicator_select_img = (ImageView) inflate.findViewById(R.id.indicator_select_img);
        TextView indicator_text = (TextView) inflate.findViewById(R.id.indicator_text);
        AlbumCategory category = fragment.categories.get(i);
        indicator_text.setTextSize(14);
        indicator_text.setText(category.getName());
        ViewUtils.loadIcon(category.icon, indicator_img, false);
        ViewUtils.loadIcon(category.active_icon, indicator_select_img, true);
        // Every title starts with the normal icon, and onSelected swaps in the active one.
        indicator_select_img.setVisibility(View.GONE);
        indicator_img.setVisibility(View.VISIBLE);
        titleView.setContentView(inflate);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            // tab becomes current: show the active icon
            @Override
            public void onSelected(int index, int totalCount) {
                indicator_img.setVisibility(View.GONE);
                indicator_select_img.setVisibility(View.VISIBLE);
            }

            // tab scrolls in: highlight the title and grow it towards full size
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                if (enterPercent >= threshold) {
                    indicator_text.setTextColor(fragment.selectedColor);
                    indicator_text.getPaint().setFakeBoldText(true);
                } else {
                    indicator_text.setTextColor(fragment.normalColor);
                    indicator_text.getPaint().setFakeBoldText(false);
                }
                try {
                    indicator_text.setScaleX(minScale + (1 - minScale) * enterPercent);
                    indicator_text.setScaleY(minScale + (1 - minScale) * enterPercent);
                } catch (Exception e) {

                }
            }

            // tab stops being current: show the normal icon
            @Override
            public void onDeselected(int index, int totalCount) {
                indicator_img.setVisibility(View.VISIBLE);
                indicator_select_img.setVisibility(View.GONE);
            }

            // tab scrolls out: restore the normal title and shrink it
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                if (leavePercent >= threshold) {
                    indicator_text.setTextColor(fragment.normalColor);
                    indicator_text.getPaint().setFakeBoldText(false);
                } else {
                    indicator_text.setTextColor(fragment.selectedColor);
                    indicator_text.getPaint().setFakeBoldText(true);
                }
                try {
                    // Leaving scales from 1 down to minScale, so a leavePercent of 1 gives 1 +
                    // (0.83 − 1) × 1 = 0.83.
                    indicator_text.setScaleX(1 + (minScale - 1) * leavePercent);
                    indicator_text.setScaleY(1 + (minScale - 1) * leavePercent);
                } catch (Exception e) {

                }
            }
        });
        // Each title gets its own listener holding its position i.
        titleView.setOnClickListener(new TabClickListener(this, i));
        return titleView;
    }
}

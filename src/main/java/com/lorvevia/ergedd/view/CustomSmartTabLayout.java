/*
 * Extends SmartTabLayout so tab titles change color and size with the pager. Selected and
 * unselected colors come from styled attributes, with fallbacks, and setViewPager stores the pager
 * that getTabCount and the restyling read. The wrapped page-change listener blends the colors of
 * the current and next title while a page scrolls. It restyles every tab when a page is selected,
 * then forwards each callback to the caller's listener.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * TabLayout
 */
public class CustomSmartTabLayout extends SmartTabLayout {

    /**
     * Never null after construction, because initColors fills in a fallback when the attribute is
     * missing. Only the default color is read, so per-state colors in the list have no effect.
     */
    public ColorStateList selectTextColor;
    public ColorStateList unselectTextColor;
    public ViewPager viewPager;
    /**
     * Last pixel offset passed to the wrapped onPageScrolled. It is stored whether or not colors
     * were blended, unless an exception skips it.
     */
    public int positionOffsetPixels;
    public CustomSmartTabLayout(Context context) {
        this(context, null);
    }


    public CustomSmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSmartTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context, attrs, defStyleAttr);
    }
    private int getSelectTextColor() {
        return this.selectTextColor.getDefaultColor();
    }

    private int getUnSelectTextColor() {
        return this.unselectTextColor.getDefaultColor();
    }

    /**
     * Returns 0 until setViewPager has supplied a pager with an adapter; CustomSmartTabStrip
     * checks this before drawing its indicator.
     */
    public int getTabCount() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            return viewPager.getAdapter().getCount();
        }
        return 0;
    }

    /**
     * 初始化选中和没选中的颜色
     */
    public final void initColors(Context context, AttributeSet attrs, int defStyleAttr) {
        // Indices 0 and 1 are positions in the CustomSmartTabLayout styleable array, so reordering
        // that declaration changes which attribute is read as selected and which as unselected.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSmartTabLayout, defStyleAttr, 0);
        this.selectTextColor = ta.getColorStateList(0);
        this.unselectTextColor = ta.getColorStateList(1);
        ta.recycle();
        if (this.selectTextColor == null) {
            this.selectTextColor = ColorStateList.valueOf(0xFCFFFFFF);
        }
        if (this.unselectTextColor == null) {
            this.unselectTextColor = ColorStateList.valueOf(0xFC9C9C9C);
        }
    }


    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // A null listener installs nothing, so color blending is active only when a listener is
        // passed here.
        if (listener == null) return;
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Previous and current scroll state, which onPageScrolled uses to decide whether to
            // blend colors.
            int currentState;
            int prevState;

            @Override
            public void onPageScrollStateChanged(int state) {
                prevState = currentState;
                currentState = state;
                listener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // Blending runs while idle or dragging, and while settling only if the state
                    // just before was dragging. onPageSelected overwrites prevState with SETTLING,
                    // so once a page is selected the settle animation stops blending and the
                    // colors set by updateTabStyles stay.
                    boolean updateText = currentState != ViewPager.SCROLL_STATE_SETTLING
                            || prevState == ViewPager.SCROLL_STATE_DRAGGING;
                    // An offset of 0 means the pager rests exactly on a page, which leaves the
                    // selection styles untouched.
                    if (updateText && positionOffset != 0) {
                        {
                            final View selectedTab = getTabAt(position);
                            try {
                                TextView tv_selected = (TextView) selectedTab.findViewById(R.id.tv_tab_title);
                                // blendARGB gives the selected color at ratio 0 and the unselected
                                // color at 1. At offset 0.25 the current title is three quarters
                                // selected color and the next title (ratio 0.75) one quarter; at
                                // 0.9 they have nearly swapped.
                                int newSelectedColor = ColorUtils.blendARGB(selectColorOf(CustomSmartTabLayout.this)
                                        , unselectColorOf(CustomSmartTabLayout.this), positionOffset);
                                tv_selected.setTextColor(newSelectedColor);
                                // On the last tab there may be no view at position + 1. Any
                                // exception here or from the retry in the catch falls to the outer
                                // catch, which skips the rest of the try, including storing
                                // positionOffsetPixels.
                                TextView tv_unselected = (TextView) getTabAt(position + 1).findViewById(R.id.tv_tab_title);
                                newSelectedColor = ColorUtils.blendARGB(selectColorOf(CustomSmartTabLayout.this)
                                        , unselectColorOf(CustomSmartTabLayout.this), 1.0f - positionOffset);
                                tv_unselected.setTextColor(newSelectedColor);
                            } catch (Exception ex) {
                                ((TextView) selectedTab.findViewById(R.id.tv_tab_title)).setTextColor(ColorUtils.blendARGB(selectColorOf(CustomSmartTabLayout.this)
                                        , unselectColorOf(CustomSmartTabLayout.this), positionOffset));
                                ((TextView) getTabAt(position + 1).findViewById(R.id.tv_tab_title)).setTextColor(ColorUtils.blendARGB(selectColorOf(CustomSmartTabLayout.this)
                                        , unselectColorOf(CustomSmartTabLayout.this), 1.0f - positionOffset));
                            }

                        }

                    }
                    CustomSmartTabLayout.this.positionOffsetPixels = positionOffsetPixels;
                } catch (Exception e) {
                }
                // Outside the try, so the caller's listener gets every scroll callback even when
                // styling fails.
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                prevState = ViewPager.SCROLL_STATE_SETTLING;
                updateTabStyles(CustomSmartTabLayout.this, position);
                listener.onPageSelected(position);
            }
        });
    }

    /**
     * Static bridges the anonymous listener uses to reach this layout's private styling and color
     * getters.
     */
    public static void updateTabStyles(CustomSmartTabLayout viewGroup, int position) {
        viewGroup.setSelectTabTvColorForVideo(position);
    }

    public static int selectColorOf(CustomSmartTabLayout viewGroup) {
        return viewGroup.getSelectTextColor();
    }

    public static int unselectColorOf(CustomSmartTabLayout viewGroup) {
        return viewGroup.getUnSelectTextColor();
    }

    /**
     * Sets the selected title to the selected color at 20 sp and every other title to the
     * unselected color at 14 sp, hides each tab's image and shows its text. Does nothing without a
     * pager and adapter.
     */
    private void setSelectTabTvColorForVideo(int currentItem) {
        // An exception on any tab, such as a missing tv_tab_title or tv_tab_img, ends the loop and
        // leaves later tabs unstyled.
        try {
            if (viewPager != null && viewPager.getAdapter() != null) {
                final int count = viewPager.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    final View tabView = getTabAt(i);
                    final TextView tabTv = (TextView) tabView.findViewById(R.id.tv_tab_title);
                    final ImageView tabIv = (ImageView) tabView.findViewById(R.id.tv_tab_img);
                    // Forces the Resources font scale back to 1 so the sp sizes below are not
                    // enlarged by the system font setting. This changes the configuration for
                    // everything using these Resources, and only the first pass through the loop
                    // has anything to update.
                    Configuration configuration = getResources().getConfiguration();
                    if (configuration.fontScale != 1) {//非默认值
                        configuration.fontScale = 1;
                        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                    }
                    if (currentItem == i) {
                        tabTv.setTextColor(getSelectTextColor());
                        tabTv.setTextSize(20f);
                    } else {
                        tabTv.setTextColor(getUnSelectTextColor());
                        tabTv.setTextSize(14f);
                    }
                    tabIv.setVisibility(GONE);
                    tabTv.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // The base class builds the tabs first. The field must be set before styling, because
        // setSelectTabTvColorForVideo and getTabCount read it. The pager's current item is
        // styled as selected.
        super.setViewPager(viewPager);
        this.viewPager = viewPager;
        setSelectTabTvColorForVideo(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setSelectedListener(CustomSmartTabLayout.OnSelectedListener listener) {
    }

    public void setSongIndex(ArrayList<CategoryTabBean> list) {
    }

    public interface OnSelectedListener {
    }
}

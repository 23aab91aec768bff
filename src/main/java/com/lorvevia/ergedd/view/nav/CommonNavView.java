/*
 * Builds a horizontal category tab bar from a tab layout and a separate indicator strip that both
 * follow one ViewPager. initView inflates and binds the views, keeps the strip's horizontal scroll
 * in step with the tab layout, and installs a page listener that moves the indicator and passes
 * each event on to an optional outside listener. setNabData must run with a list of
 * CategoryTabBean items before the tab layout creates tabs, because createTabView casts each item
 * to that type. Each tab is as wide as its measured name, but never narrower than 28 dp.
 */
package com.lorvevia.ergedd.view.nav;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.util.DensityUtils;
import app.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonNavView<T> extends LinearLayout {

    @BindView(R.id.smart_top_bar)
    public CustomSmartTabLayout mTabLayout;
    @BindView(R.id.smart_indicator)
    public CustomSmartTabStrip mIndicator;

    /**
     * Created in initView and used by setNabData to measure tab names at 16 dp.
     */
    public Paint textPaint;
    /**
     * Optional outside listener; each page callback below forwards to it only when it is non-null.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set by setNabData and indexed by position in createTabView and onPageSelected, so it must
     * cover every page index.
     */
    public List<T> items;

    public CommonNavView(Context context) {
        super(context);
        initView();
    }

    public CommonNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The item container gets the name's width, measured with the tab's own paint, or 28 dp if
     * that is wider, plus 5 dp margins on each side. For example, a 40 px name on a density-3
     * screen, where 28 dp is 84 px, gets a width of 84.
     */
    public View createTabView(ViewGroup container, int position) {
        View view = LayoutInflater.from(mTabLayout.getContext()).inflate(R.layout.smart_tab_text, container, false);
        TextView tab = (TextView) view.findViewById(R.id.tv_tab_title);
        LinearLayout tabItem = (LinearLayout) view.findViewById(R.id.tab_item);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        CategoryTabBean categoryTabBean = (CategoryTabBean) items.get(position);
        float textWidth = tab.getPaint().measureText(categoryTabBean.getName());
        // When the text is wider, the cast truncates its fractional width.
        params.width = (textWidth > DensityUtils.dp2px(28f)) ? (int) textWidth : DensityUtils.dp2px(28f);
        params.leftMargin = DensityUtils.dp2px(5f);
        params.rightMargin = DensityUtils.dp2px(5f);
        tabItem.setLayoutParams(params);
        tab.setText(((CategoryTabBean) items.get(position)).getName());
        return view;
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.smart_tab_bar, this);
        ButterKnife.bind(this);
        mIndicator.setSmartTabLayout(mTabLayout);
        // The strip is a separate view, so it copies the tab layout's horizontal scroll, with y
        // held at 0, to stay lined up under the tabs.
        mTabLayout.setOnScrollChangeListener(new SmartTabLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                mIndicator.scrollTo(x, 0);
            }
        });
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            public int mScrollState;

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                final int tabCount = mTabLayout.getTabCount();
                // Drops callbacks whose position is outside the current tab range, including any
                // that arrive while there are no tabs.
                if (tabCount == 0 || pos < 0 || pos >= tabCount) {
                    return;
                }

                mIndicator.onPageScrolled(pos, positionOffset);

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(pos, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator snaps only while the pager is idle, as after a direct jump; during
                // a drag, onPageScrolled already moves it.
                if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicator.onPageScrolled(position, 0f);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
                CategoryTabBean tabBean = (CategoryTabBean) items.get(position);
                // Each selection sets the tab layout, the strip and the tab layout's parent to a
                // white background.
                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                mIndicator.setBackgroundColor(getResources().getColor(R.color.white));
                ((ViewGroup) mTabLayout.getParent()).setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
                // The argument here is the scroll state, kept for the idle check in
                // onPageSelected.
                mScrollState = pos;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(pos);
                }
            }
        };
        mTabLayout.setOnPageChangeListener(onPageChangeListener);
        setVisibility(VISIBLE);
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtils.dp2px(16f));
        textPaint.setAntiAlias(true);
    }

    public CustomSmartTabLayout getTabLayout() {
        return mTabLayout;
    }

    public void setNabData(List<T> categoryTabs) {
        // A null or empty list is ignored, which leaves the earlier items and tab provider in
        // place.
        if (categoryTabs == null || categoryTabs.size() == 0) {
            return;
        }
        // The list is stored by reference, so later changes to it show up in tab lookups.
        items = categoryTabs;
        int allWidth = 0;
        // Adds up the width of each CategoryTabBean name, counting each as at least 28 dp; other
        // item types add nothing.
        for (int position = 0; position < categoryTabs.size(); position++) {
            if (categoryTabs.get(position) instanceof CategoryTabBean) {
                CategoryTabBean categoryTabBean = (CategoryTabBean) categoryTabs.get(position);
                float textWidth = textPaint.measureText(categoryTabBean.getName());
                textWidth = (textWidth > DensityUtils.dp2px(28f)) ? textWidth : DensityUtils.dp2px(28f);
                allWidth += (int) textWidth;
            }
        }
        if (allWidth <= 0 || allWidth <= (DeviceInfo.getScreenWidth(getContext()) - mTabLayout.getPaddingLeft() - mTabLayout.getPaddingRight())) {
            DeviceInfo.getScreenWidth(getContext());
            mTabLayout.getPaddingLeft();
            mTabLayout.getPaddingRight();
            categoryTabs.size();
        }
        // Tabs keep their own widths instead of taking equal shares of the bar.
        mTabLayout.setDistributeEvenly(false);

        // Both views get the same list, so it must be an ArrayList or these casts throw.
        mTabLayout.setSongIndex((ArrayList) items);
        mIndicator.setSongIndex((ArrayList) items);
        // The tab layout asks this provider for each tab, which hands the work to createTabView.
        mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                return CommonNavView.this.createTabView(container, position);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Passing null stops forwarding.
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnTabClickListener(SmartTabLayout.OnTabClickListener tabClickListener) {
        mTabLayout.setOnTabClickListener(tabClickListener);
    }

    public void setViewPager(ViewPager viewPager) {
        // The tab layout reports this pager's page events to the listener installed in initView.
        mTabLayout.setViewPager(viewPager);
    }
}

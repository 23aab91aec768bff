/*
 * Handles a tap on one category tab. It updates the world pages' visibility while currentIndex
 * still holds the old tab, then moves the pager, plays the tab sound and records the click.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;

import com.lorvevia.ergedd.R;

import app.util.EventTracker;
import app.util.SoundEffects;

public class TabClickListener implements View.OnClickListener {
    private final CategoryNavigatorAdapter owner;
    private final int index;

    public TabClickListener(CategoryNavigatorAdapter owner, int i) {
        this.owner = owner;
        index = i;
    }

    @Override
    public void onClick(View view) {
        owner.fragment.notifyWorldFragments(index);
        owner.fragment.viewPager.setCurrentItem(index);
        SoundEffects.play(R.raw.tab_top);
        EventTracker.track("video.home", "categroy.click");
    }
}
